package com.tencent.appbooster.server.back;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Delivers an alarm set by BaseTmsComponent.scheduleAlarm: todo "p.id" with the caller's
 * extras goes to plugin "p.r.tp".
 */
public class BackTimerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle data = intent.getExtras();
		if (data == null) {
			return;
		}
		// Sets up the manager before getInstance is called, since the broadcast may be the first
		// thing this process runs.
		BackPiManager.init();
		data.putInt("todo", data.getInt("p.id"));
		BackPiManager.getInstance().sendRequest(-1, data.getInt("p.r.tp"), data, new Bundle());
	}
}
