// Stand-in for the TMS SDK's module base: p(Context) creates the module, a(b) attaches a sub-module
// it owns (the SDK's own bookkeeping; nothing here reads it).
package com.tencent.tmsecure.common;

import android.content.Context;

public abstract class b {

	public int BO() {
		return 0;
	}

	public abstract void p(Context context);

	protected void a(b module) {
	}
}
