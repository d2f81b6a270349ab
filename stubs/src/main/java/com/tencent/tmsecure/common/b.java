// Stand-in for the TMS SDK's module base: p(Context) creates the module, a(b) attaches a sub-module it owns.
package com.tencent.tmsecure.common;

import android.content.Context;

import java.util.ArrayList;

public abstract class b {

	private final ArrayList<b> modules = new ArrayList<b>();

	public int BO() {
		return 0;
	}

	public abstract void p(Context context);

	protected void a(b module) {
		modules.add(module);
	}
}
