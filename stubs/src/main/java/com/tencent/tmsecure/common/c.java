// Stand-in for the TMS SDK's local service: p(Context) starts it, BP() gives its binder, BQ() stops it.
package com.tencent.tmsecure.common;

import android.content.Context;
import android.os.IBinder;

public abstract class c {

	protected Context mContext;

	public void p(Context context) {
		mContext = context;
	}

	public abstract IBinder BP();

	public void BQ() {
		mContext = null;
	}
}
