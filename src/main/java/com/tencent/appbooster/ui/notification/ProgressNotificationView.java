package com.tencent.appbooster.ui.notification;

import android.widget.RemoteViews;

import com.tencent.appbooster.R;
import com.tencent.pluginsdk.PluginContext;

/**
 * Notification body with an icon, a title and a progress bar of 0 to 100.
 */
public class ProgressNotificationView {

	private int icon;
	private String title;
	private int percent;

	public ProgressNotificationView(int icon, String title, int percent) {
		this.icon = icon;
		this.title = title;
		this.percent = percent;
	}

	public RemoteViews build() {
		RemoteViews views = new RemoteViews(PluginContext.getApplicationContext().getPackageName(), R.layout.notify_progress_view);
		views.setImageViewResource(R.id.nt_left_icon, icon);
		views.setTextViewText(R.id.nt_title, title);
		views.setProgressBar(R.id.nt_progress, 100, percent, false);
		return views;
	}
}
