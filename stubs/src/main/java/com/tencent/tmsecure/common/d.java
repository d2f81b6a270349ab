// Stand-in for the TMS SDK's logger; the app only creates one, with the class that owns it.
package com.tencent.tmsecure.common;

public class d {

	public d(Class<?> owner) {
	}
}
