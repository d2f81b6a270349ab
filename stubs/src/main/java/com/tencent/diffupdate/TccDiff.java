// Stand-in for the SDK's diff-update library: only its MD5 helper is used.
package com.tencent.diffupdate;

import java.security.MessageDigest;

public final class TccDiff {

	public static String getByteMd5(byte[] data) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
