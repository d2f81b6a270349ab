/*
 * Every method ends in open, which wraps the path in a file Uri and sends ACTION_VIEW through
 * QQSecureApplication's context. When no app handles the type, open gives up without any error
 * reaching the caller.
 */
package app.assistant;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.tencent.appbooster.server.base.QQSecureApplication;

import java.io.File;

/**
 * Opens a file in another app (ACTION_VIEW) with the given kind of content.
 */
public class FileOpener {

	public static void openImage(String path) {
		open(path, "image/*");
	}

	public static void openAudio(String path) {
		open(path, "audio/*");
	}

	public static void openVideo(String path) {
		open(path, "video/*");
	}

	public static void openDocument(String path) {
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(AppResourceUtil.getExtension(path));
		open(path, type != null ? type : "*/*");
	}

	public static void open(String path, String mimeType) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
		// NEW_TASK is needed because the activity is started from an application context, not an
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			QQSecureApplication.getContext().startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			// no app takes this kind of file
		}
	}
}
