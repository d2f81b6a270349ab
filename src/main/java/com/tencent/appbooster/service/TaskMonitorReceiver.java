package com.tencent.appbooster.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class TaskMonitorReceiver extends BroadcastReceiver{

	/**
	 * Every broadcast received, whatever its action, re-checks the current top task.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		TaskWatcher.getInstance().checkTopTask();
	}
}
