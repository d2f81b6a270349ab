// Stand-in for the TMS SDK's table of config file types: hj = file name of a type, hh = type of a
// file name, hk = types of a group (33554432 = all), aXi = all types. The names are this
// stand-in's own: "conf_<type>.dat".
package com.tencent.tmsecure.module.update;

public final class f {
	public static int[] aXi = { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 536870912 };

	public static String hj(int type) {
		for (int t : aXi) {
			if (t == type) {
				return "conf_" + type + ".dat";
			}
		}
		return null;
	}

	public static int hh(String name) {
		for (int t : aXi) {
			if (hj(t).equals(name)) {
				return t;
			}
		}
		return 0;
	}

	public static int hk(int group) {
		int mask = 0;
		if (group == 33554432) {
			for (int t : aXi) {
				mask |= t;
			}
		}
		return mask;
	}
}
