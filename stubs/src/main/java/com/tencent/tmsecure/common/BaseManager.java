// Stand-in for the TMS SDK's manager base: a manager is disabled until its implementation is attached.
package com.tencent.tmsecure.common;

import android.content.Context;

public abstract class BaseManager {

	private BaseManager impl;

	public abstract void onCreate(Context context);

	public int getType() {
		return 0;
	}

	public void attachImpl(BaseManager impl) {
		this.impl = impl;
	}

	public boolean isDisabled() {
		return impl == null;
	}
}
