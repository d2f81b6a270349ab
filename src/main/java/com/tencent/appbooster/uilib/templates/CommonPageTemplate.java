/*
 * Builds a secondary page from one inflated layout: a title bar with optional left and right
 * button areas and a divider line, a content frame filled through addContentView, and an optional
 * view centred over everything. Every constructor runs initViews first, because the other methods
 * use the views it looks up. The constructors that take an Activity then call setupBackButton,
 * which needs backEnabled already stored. What is set at construction can be changed later through
 * setRightButtonState, the click-listener setters and addCenterView or removeExtraView.
 */
package com.tencent.appbooster.uilib.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;

import app.assistant.AppHolder;
import app.assistant.PageTemplate;

public class CommonPageTemplate extends PageTemplate {

	protected ViewGroup rootView;

	private FrameLayout contentLayout;

	protected View titleLayout;

	private View lineView;

	private TextView titleText;

	private View leftButtonArea;

	private View rightButtonArea;

	/**
	 * These are this class's own codes 1 to 4 for setRightButtonState, not the View visibility
	 * constants. Passing View.VISIBLE, which is 0, falls to the default branch and changes
	 * nothing.
	 */
	public static final int VISIBLE = 0x01;

	public static final int INVISIBLE = 0x02;

	public static final int DISABLE = 0x03;

	public static final int ENABLE = 0x04;

	protected LayoutInflater inflater;

	/**
	 * Stored by initViews so that setupBackButton installs the finishing listener only when the
	 * back area is shown.
	 */
	private boolean backEnabled;

	/**
	 * The single view added by addCenterView, kept so it can be removed before a replacement is
	 * added; it is null when none is shown.
	 */
	private View extraView;

	public CommonPageTemplate(final Context context, final String title, final boolean backEnabled, final boolean rightEnabled) {
		super(context);
		initViews(context, title, backEnabled, rightEnabled, true);
	}

	public CommonPageTemplate(final Context context, final String title, final boolean backEnabled) {
		super(context);
		initViews(context, title, backEnabled, false, true);
	}

	public CommonPageTemplate(final Context context, final String title, final boolean backEnabled, final boolean rightEnabled, Activity activity, boolean isLine) {
		super(context);
		initViews(context, title, backEnabled, rightEnabled, isLine);
		setupBackButton(activity);
	}

	public CommonPageTemplate(final Context context, final String title, final boolean backEnabled, Activity activity) {
		super(context);
		initViews(context, title, backEnabled, false, true);
		setupBackButton(activity);
	}

	public void setWindowBackground(Drawable drawables) {
	}

	private void initViews(Context context, String title, boolean backEnabled, boolean rightEnabled, boolean isLine) {
		// Inflation uses the application context from AppHolder rather than the context argument.
		// The root is inflated with no parent, so getRootView hands out a detached view.
		inflater = LayoutInflater.from(AppHolder.appContext);
		rootView = (ViewGroup) inflater.inflate(R.layout.layout_sec_page_template, null);

		// A null title becomes an empty string, so pageTitle and the shown text are never null
		// after construction.
		this.pageTitle = title != null ? title : "";

		this.rootView.setBackgroundColor(AppHolder.appContext.getResources().getColor(R.color.common_sub_page_backage_color));

		this.titleLayout = this.rootView.findViewById(R.id.title_layout);
		this.contentLayout = (FrameLayout) this.rootView.findViewById(R.id.content_layout);
		this.titleText = (TextView) this.titleLayout.findViewById(R.id.title_text);
		this.titleText.setText(this.pageTitle);

		this.leftButtonArea = this.titleLayout.findViewById(R.id.left_button_area);
		this.rightButtonArea = this.titleLayout.findViewById(R.id.right_button_area);
		this.lineView = this.titleLayout.findViewById(R.id.line_id);

		this.backEnabled = backEnabled;
		// Disabled areas use GONE, not INVISIBLE, so they take no space in the title bar.
		int backViewVisibility = backEnabled ? View.VISIBLE : View.GONE;
		this.leftButtonArea.setVisibility(backViewVisibility);

		int rightViewVisibility = rightEnabled ? View.VISIBLE : View.GONE;
		this.rightButtonArea.setVisibility(rightViewVisibility);

		int lineVisibility = isLine ? View.VISIBLE : View.GONE;
		this.lineView.setVisibility(lineVisibility);
	}

	public void setTitleColor(int color) {
		if (this.titleLayout != null)
			this.titleLayout.setBackgroundColor(color);
	}

	/**
	 * VISIBLE and INVISIBLE change only visibility, while DISABLE and ENABLE change only the
	 * enabled flag, so each leaves the other untouched. INVISIBLE still keeps the area's space in
	 * the bar.
	 */
	public void setRightButtonState(int state) {
		switch (state) {
		case VISIBLE:
			rightButtonArea.setVisibility(View.VISIBLE);
			break;
		case INVISIBLE:
			rightButtonArea.setVisibility(View.INVISIBLE);
			break;
		case DISABLE:
			rightButtonArea.setEnabled(false);
			break;
		case ENABLE:
			rightButtonArea.setEnabled(true);
			break;
		default:
			break;
		}
	}

	public void setRightOnClickListener(View.OnClickListener lis) {
		this.rightButtonArea.setOnClickListener(lis);
	}

	public void setLeftOnClickListener(View.OnClickListener lis) {
		// Replaces any listener installed by setupBackButton, so calling this after construction
		// overrides the finishing behaviour.
		this.leftButtonArea.setOnClickListener(lis);
	}

	@Override
	protected void addContentView(View content) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		contentLayout.addView(content, params);
	}

	@Override
	protected View getRootView() {
		return rootView;
	}

	/**
	 * Removes the previous extra view first, so at most one centred view exists. Adding it at the
	 * last child index draws it above the title and content.
	 */
	public void addCenterView(View v) {
		removeExtraView();
		extraView = v;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootView.addView(v, rootView.getChildCount(), layoutParams);

	}

	public void removeExtraView() {
		if (extraView != null) {
			rootView.removeView(extraView);
			extraView = null;
		}
	}

	public void setTitleText(String titleStr) {
		pageTitle = titleStr;
		this.titleText.setText(titleStr);
	}

	/**
	 * 设置页面总返回按钮事件
	 */
	@Override
	protected void setupBackButton(final Activity activity) {
		// When backEnabled is false the left area is GONE and no listener is installed. Otherwise
		// a tap finishes the captured activity.
		if (backEnabled) {
			leftButtonArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.finish();
				}
			});
		}
	}

}
