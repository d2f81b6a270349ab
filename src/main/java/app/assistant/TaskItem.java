/*
 * List model that pairs a running process entity with its whitelist state and a lazily loaded
 * icon. All fields are public and set by callers.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

import com.tencent.appbooster.model.RunningProcessEntity;

/**
 * A running app in the desk assistant's task list. inRunningList is false for a whitelisted (grey)
 * app; icon stays null until its icon has loaded.
 */
public class TaskItem extends PaneItem {
	public RunningProcessEntity process;
	public boolean inRunningList;
	public Drawable icon;

	public TaskItem(RunningProcessEntity process) {
		this.process = process;
	}
}
