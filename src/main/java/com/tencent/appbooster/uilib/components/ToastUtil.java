package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String text) {
		show(context, text, false);
	}

	public static void show(final Context context, final String text, final boolean longDuration) {
		// Workers ask for toasts too: they are shown on the main looper
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, text, longDuration);
				}
			});
			return;
		}
		Toast.makeText(context, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		show(context, text);
	}

	public static void showErrorToast(Context context, String text) {
		show(context, text);
	}
}
