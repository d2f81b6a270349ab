package com.tencent.appbooster.ui.notification;

import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.appbooster.R;
import com.tencent.pluginsdk.PluginContext;

/**
 * Notification body of one line of text with an icon, from a resource or an image uri, on the left.
 */
public class IconNotificationView {

	private int iconRes;
	private Uri iconUri;
	private String content;

	public IconNotificationView(int leftIconRes, String content) {
		this.iconRes = leftIconRes;
		this.content = content;
	}

	public IconNotificationView(Uri leftImage, String content) {
		this.iconUri = leftImage;
		this.content = content;
	}

	public RemoteViews build() {
		RemoteViews views = new RemoteViews(PluginContext.getApplicationContext().getPackageName(), R.layout.notify_icon_view);
		if (iconUri != null) {
			views.setImageViewUri(R.id.nt_left_icon, iconUri);
		} else if (iconRes > 0) {
			views.setImageViewResource(R.id.nt_left_icon, iconRes);
		} else {
			views.setViewVisibility(R.id.nt_left_icon, View.GONE);
		}
		views.setTextViewText(R.id.nt_content, content);
		return views;
	}
}
