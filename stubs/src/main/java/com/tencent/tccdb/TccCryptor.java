// Stand-in for the TMS SDK's request body cipher: passes the bytes through, the same on both ends.
package com.tencent.tccdb;

import android.content.Context;

public final class TccCryptor {

	public static byte[] encrypt(Context context, byte[] data, byte[] key) {
		return data;
	}

	public static byte[] decrypt(Context context, byte[] data, byte[] key) {
		return data;
	}
}
