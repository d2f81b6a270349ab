package com.tencent.appbooster.ui.notification;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.RemoteViews;

import com.tencent.appbooster.R;
import com.tencent.pluginsdk.PluginContext;

/**
 * Notification body with a title, a content line and the time; a state other than 0 shows the
 * content in the warning colour.
 */
public class StateNotificationView {

	private int leftIcon;
	private String title;
	private String content;
	private boolean showTime;
	private int state;

	public StateNotificationView(int leftIcon, String title, String content, boolean showTime, int state) {
		this.leftIcon = leftIcon;
		this.title = title;
		this.content = content;
		this.showTime = showTime;
		this.state = state;
	}

	public RemoteViews build() {
		RemoteViews views = new RemoteViews(PluginContext.getApplicationContext().getPackageName(), R.layout.notify_state_view);
		if (leftIcon > 0) {
			views.setImageViewResource(R.id.nt_left_icon, leftIcon);
		} else {
			views.setViewVisibility(R.id.nt_left_icon, View.GONE);
		}
		views.setTextViewText(R.id.nt_title, title);
		views.setTextViewText(R.id.nt_content, content);
		views.setTextColor(R.id.nt_content, PluginContext.getApplicationContext().getResources()
				.getColor(state == 0 ? R.color.notify_text_normal : R.color.notify_text_warn));
		if (showTime) {
			views.setTextViewText(R.id.nt_time, DateFormat.format("kk:mm", System.currentTimeMillis()));
		} else {
			views.setViewVisibility(R.id.nt_time, View.GONE);
		}
		return views;
	}
}
