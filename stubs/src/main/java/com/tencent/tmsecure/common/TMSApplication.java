// Stand-in for the TMS SDK's application holder: hands out the running Application.
package com.tencent.tmsecure.common;

import android.app.ActivityThread;
import android.content.Context;

public final class TMSApplication {

	public static Context getApplicaionContext() {
		return ActivityThread.currentApplication();
	}
}
