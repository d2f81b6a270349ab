/*
 * Builds shared WindowManager.LayoutParams presets for floating windows, all in one static
 * initializer that runs when the class is first used. The fields are static, and all but
 * activeParams and transparentParams are final references. The objects themselves stay mutable, so
 * a caller that edits a preset changes it for every later user of that field. activeParams starts
 * null, and nothing in this class assigns it. Building topOffsetParams needs the application
 * context to convert dips into pixels, so that context must be available when this class first
 * loads.
 */
package com.tencent.appbooster.dao;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.tencent.appbooster.server.base.QQSecureApplication;

import app.assistant.DisplayUtil;

public class FloatWindowParams {

	public static WindowManager.LayoutParams activeParams;
	public static final WindowManager.LayoutParams defaultParams = new WindowManager.LayoutParams();

	public static WindowManager.LayoutParams transparentParams;

	public static final WindowManager.LayoutParams baseCopyParams;
	public static final WindowManager.LayoutParams topOffsetParams;
	public static final WindowManager.LayoutParams centerWrapParams;
	public static final WindowManager.LayoutParams centerParams;
	public static final WindowManager.LayoutParams centerTipParams;
	public static final WindowManager.LayoutParams inputParams;
	public static final WindowManager.LayoutParams fullScreenParams;
	public static final WindowManager.LayoutParams centerHintParams;
	static {
		// Base preset: anchored at the top-left corner, so x and y are offsets from that corner.
		// It is not focusable, so key input stays with the window underneath, and it is sized to
		// its content.
		defaultParams.gravity = Gravity.LEFT | Gravity.TOP;
		defaultParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		defaultParams.format = 1;
		defaultParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		defaultParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		defaultParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		
		transparentParams = new WindowManager.LayoutParams();
		// Full-screen transparent overlay. NOT_FOCUSABLE together with NOT_TOUCH_MODAL lets
		// touches outside the window reach the windows behind, and WATCH_OUTSIDE_TOUCH still
		// reports those touches to it as outside events. The two LAYOUT flags place it against the
		// whole screen rather than inside the decor insets.
		transparentParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSPARENT );
		transparentParams.gravity = defaultParams.gravity;
		transparentParams.alpha = 1.0f;
		
		// copyFrom runs after defaultParams is configured, so this takes its settings at that
		// moment into a separate object; later edits to defaultParams do not reach it.
		baseCopyParams = new WindowManager.LayoutParams();
		baseCopyParams.copyFrom(defaultParams);
		
		topOffsetParams = new WindowManager.LayoutParams();
		topOffsetParams.copyFrom(defaultParams);
		topOffsetParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// With TOP gravity, y is the distance from the top edge: 51 dp, converted to pixels for
		// the current display.
		topOffsetParams.y = DisplayUtil.dipToPx(QQSecureApplication.getContext(), 51f);
		
		centerWrapParams = new WindowManager.LayoutParams();
		centerWrapParams.gravity = Gravity.LEFT | Gravity.TOP;
		centerWrapParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		centerWrapParams.format = 1;
		centerWrapParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		centerWrapParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		centerWrapParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The window ends up centered; otherwise this matches defaultParams, including
		// NOT_FOCUSABLE.
		centerWrapParams.gravity = Gravity.CENTER;
		
		// Unlike centerWrapParams, this sets no NOT_FOCUSABLE flag, so a window using it can take
		// focus and key input. centerTipParams and centerHintParams are built the same way as
		// separate objects, so editing one leaves the others unchanged.
		centerParams = new WindowManager.LayoutParams();
		centerParams.gravity = Gravity.LEFT | Gravity.TOP;
		centerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		centerParams.format = 1;
		centerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		centerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		centerParams.gravity = Gravity.CENTER;
		
		centerTipParams = new WindowManager.LayoutParams();
		centerTipParams.gravity = Gravity.LEFT | Gravity.TOP;
		centerTipParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		centerTipParams.format = 1;
		centerTipParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		centerTipParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		centerTipParams.gravity = Gravity.CENTER;
		
		inputParams = new WindowManager.LayoutParams();
		inputParams.gravity = Gravity.CENTER;
		inputParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		inputParams.format = 1;
		inputParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		inputParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Focusable and full width. ADJUST_RESIZE makes the window resize, rather than be covered,
		// when the soft keyboard appears.
		inputParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		fullScreenParams = new WindowManager.LayoutParams();
		fullScreenParams.gravity = Gravity.LEFT | Gravity.TOP;
		fullScreenParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		fullScreenParams.format = 1;
		// Covers the whole screen, with FLAG_FULLSCREEN hiding the status bar, and stays
		// non-focusable.
		fullScreenParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		fullScreenParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		fullScreenParams.height = WindowManager.LayoutParams.MATCH_PARENT;
		
		centerHintParams = new WindowManager.LayoutParams();
		centerHintParams.gravity = Gravity.LEFT | Gravity.TOP;
		centerHintParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		centerHintParams.format = 1;
		centerHintParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		centerHintParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		centerHintParams.gravity = Gravity.CENTER;
	}
}
