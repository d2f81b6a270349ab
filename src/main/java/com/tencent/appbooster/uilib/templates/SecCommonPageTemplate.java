/*
 * Builds the same kind of page as a title bar plus a content frame, but hands the title bar to a
 * SecCommonTitleLayout and adds a bottom operation area holding up to three QOpButton buttons.
 * initViews inflates the layout, configures the title, sizes the operation area for the screen and
 * hides it. The area stays hidden until setButtons receives a non-empty list. Both constructors
 * then wire the title's left button to finish the given Activity, a listener that
 * setLeftOnClickListener can later replace.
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

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.QOpButton;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;

import java.util.List;

import app.assistant.AppHolder;
import app.assistant.PageTemplate;
import app.assistant.ScreenSize;

public class SecCommonPageTemplate extends PageTemplate {

	protected ViewGroup rootView;

	private FrameLayout contentLayout;

	protected LayoutInflater inflater;

	private boolean backEnabled;

	private View extraView;

	private View opArea;

	/**
	 * Looked up once in initViews, then reassigned with whatever DialogButton.bindOpButton returns
	 * each time setButtons binds them.
	 */
	private QOpButton btnOne = null;
	private QOpButton btnTwo = null;
	private QOpButton btnThree = null;

	/**
	 * Holds the title text, left and right buttons and divider line; every title-related method
	 * here forwards to it.
	 */
	private SecCommonTitleLayout titleLayout;

	public SecCommonPageTemplate(final Context context, final String title, final boolean backEnabled, final boolean rightEnabled, Activity activity, boolean isLine) {
		super(context);
		initViews(context, title, backEnabled, rightEnabled, isLine);
		setupBackButton(activity);
	}

	public SecCommonPageTemplate(final Context context, final String title, final boolean backEnabled, Activity activity) {
		super(context);
		initViews(context, title, backEnabled, false, true);
		setupBackButton(activity);
	}

	public void setWindowBackground(Drawable drawables) {
	}

	private void initViews(Context context, String title, boolean backEnabled, boolean rightEnabled, boolean isLine) {
		inflater = LayoutInflater.from(AppHolder.appContext);
		rootView = (ViewGroup) inflater.inflate(R.layout.layout_sec_page_template, null);
		this.pageTitle = title != null ? title : "";
		this.rootView.setBackgroundColor(AppHolder.appContext.getResources().getColor(R.color.common_sub_page_backage_color));
		this.contentLayout = (FrameLayout) this.rootView.findViewById(R.id.content_layout);
		this.titleLayout = (SecCommonTitleLayout) this.rootView.findViewById(R.id.title_common_layout);
		this.backEnabled = backEnabled;
		this.titleLayout.setLeftBtnVisible(backEnabled);
		this.titleLayout.setRightBtnVisible(rightEnabled);
		this.titleLayout.setLineVisible(isLine);
		this.titleLayout.setTitleText(this.pageTitle);
		btnOne = (QOpButton) rootView.findViewById(R.id.btn_one);
		btnTwo = (QOpButton) rootView.findViewById(R.id.btn_two);
		btnThree = (QOpButton) rootView.findViewById(R.id.btn_three);
		opArea = rootView.findViewById(R.id.op_area);
		// The height is adjusted before the area is hidden, so it is already right when setButtons
		// later shows it.
		adjustOpAreaHeight();
		opArea.setVisibility(View.GONE);
	}

	public void setRightOnClickListener(View.OnClickListener lis) {
		this.titleLayout.setRightOnClickListener(lis);
	}

	public void setLeftOnClickListener(View.OnClickListener lis) {
		this.titleLayout.setLeftOnClickListener(lis);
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

	/**
	 * Has the same effect as removeExtraView: it drops the view added by addCenterView, if there
	 * is one.
	 */
	public void removeCenterView() {
		removeExtraView();
	}

	/**
	 * 设置底部按钮的文字
	 */
	public void setButtonTexts(String oneText, String twoText, String twoText2) {
		// Each button is null-checked on its own, and its text is set whether or not the button is
		// currently shown.
		if (btnOne != null) {
			btnOne.setButtonText(oneText);
		}
		if (btnTwo != null) {
			btnTwo.setButtonText(twoText);
		}
		if (btnThree != null) {
			btnThree.setButtonText(twoText2);
		}
	}

	/**
	 * Changes only the enabled state; visibility stays under the control of setButtons.
	 */
	public void setBtnOneEnabled(boolean enabled) {
		if (btnOne != null) {
			btnOne.setEnabled(enabled);
		}
	}

	public void setBtnTwoEnabled(boolean enabled) {
		if (btnTwo != null) {
			btnTwo.setEnabled(enabled);
		}
	}

	public void setBtnThreeEnabled(boolean enabled) {
		if (btnThree != null) {
			btnThree.setEnabled(enabled);
		}
	}

	public void hideTitleLine() {
		this.titleLayout.setLineVisible(false);
	}

	public void showTitleLine() {
		this.titleLayout.setLineVisible(true);
	}

	public void setTitleText(String titleStr) {
		pageTitle = titleStr;
		this.titleLayout.setTitleText(titleStr);
	}

	/**
	 * 设置页面总返回按钮事件
	 */
	@Override
	protected void setupBackButton(final Activity activity) {
		// initViews set the left button's visibility from backEnabled, so the finishing listener
		// is attached only when that button shows.
		if (backEnabled) {
			titleLayout.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					activity.finish();
				}
			});
		}
	}

	// 针对特定屏幕调整底部操作区高度
	private void adjustOpAreaHeight() {
		// -1 means no override, so screens that are neither small nor large keep the layout's
		// height. Small screens get 127 and large screens 191, both assigned directly to
		// LayoutParams.height and therefore in pixels.
		int optionHeight = -1;
		if (ScreenSize.isSmallScreen()) {
			optionHeight = 127;
		} else if (ScreenSize.isLargeScreen()) {
			optionHeight = 191;
		}
		if (optionHeight > 0) {
			ViewGroup.LayoutParams layoutParams = opArea.getLayoutParams();
			layoutParams.height = optionHeight;
			opArea.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 设置底部的btn
	 */
	public void setButtons(List<DialogButton> pBtns) {
		// Picks by list size: null or empty hides the whole area. One, two, or three or more
		// entries show that many buttons, bound from the start of the list, so a list of five
		// binds entries 0 to 2 and ignores the rest.
		if (pBtns == null || pBtns.size() == 0) {
			this.opArea.setVisibility(View.GONE);
			btnOne.setVisibility(View.GONE);
			btnTwo.setVisibility(View.GONE);
			btnThree.setVisibility(View.GONE);
		} else {
			// The area itself has to be made visible here, because initViews leaves it GONE.
			this.opArea.setVisibility(View.VISIBLE);
			if (pBtns.size() == 1) {
				btnTwo.setVisibility(View.GONE);
				btnThree.setVisibility(View.GONE);
				btnOne.setVisibility(View.VISIBLE);
				btnOne = DialogButton.bindOpButton(btnOne, pBtns.get(0));
			} else if (pBtns.size() == 2) {// 两个按钮
				btnThree.setVisibility(View.GONE);
				btnOne.setVisibility(View.VISIBLE);
				btnTwo.setVisibility(View.VISIBLE);
				btnOne = DialogButton.bindOpButton(btnOne, pBtns.get(0));
				btnTwo = DialogButton.bindOpButton(btnTwo, pBtns.get(1));
			} else {// 三个按钮
				btnOne.setVisibility(View.VISIBLE);
				btnTwo.setVisibility(View.VISIBLE);
				btnThree.setVisibility(View.VISIBLE);
				btnOne = DialogButton.bindOpButton(btnOne, pBtns.get(0));
				btnTwo = DialogButton.bindOpButton(btnTwo, pBtns.get(1));
				btnThree = DialogButton.bindOpButton(btnThree, pBtns.get(2));
			}
		}

	}

	/**
	 * Delegates to setButtons, so menu buttons are placed in the same bottom operation area.
	 */
	public void setMenuButtons(List<DialogButton> pBtns) {
		setButtons(pBtns);
	}
}
