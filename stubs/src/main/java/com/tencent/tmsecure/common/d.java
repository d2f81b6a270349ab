// Stand-in for the TMS SDK's logger, tagged with the class that owns it.
package com.tencent.tmsecure.common;

public class d {

	private final String tag;

	public d(Class<?> owner) {
		tag = owner.getSimpleName();
	}
}
