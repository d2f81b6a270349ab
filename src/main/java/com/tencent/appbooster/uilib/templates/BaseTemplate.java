/*
 * Builds a page as a RelativeLayout with a title bar pinned to the top, content placed below it by
 * addContentView, and optional overlays. The right title button forwards clicks to the current
 * Callback, whose onClick reaches onAction through onSelectAllClick. setContentView swaps the
 * content under the title for another view until restoreContentView swaps it back, and
 * addCenterView keeps one centred overlay. The button methods are empty hooks here.
 */
package com.tencent.appbooster.uilib.templates;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;

import java.util.List;

import app.assistant.PageTemplate;

/**
 * Page template with a title bar (back button, title, one action button) over a relative root.
 * The action button shows a Callback: its text, or a select-all toggle drawn from its checked
 * flag. Subclasses place the content and may add a bottom bar; the constructor adds no content.
 */
public abstract class BaseTemplate extends PageTemplate {

	/** The title-bar action; onClick, onSelectAllClick and onAction are one event under three names. */
	public static class Callback {
		/**
		 * When null, the button label comes from checked instead.
		 */
		public String text;
		public Drawable icon;
		public boolean checked;
		public int selectType;
		public int showType;
		public Object extra;

		public void onClick(View view) {
			onSelectAllClick(view);
		}

		public void onSelectAllClick(View view) {
			onAction(view);
		}

		public void onAction(View view) {
		}
	}

	protected LayoutInflater inflater;

	protected RelativeLayout rootLayout;

	protected View titleView;

	private SecCommonTitleLayout titleLayout;

	private Callback action;

	private View extraView;

	/**
	 * The content child hidden by setContentView, shown again on restore.
	 */
	private View replacedContent;

	/**
	 * The view shown in the content's place, set and cleared together with replacedContent;
	 * replacedContent alone stays null when there was no content to hide.
	 */
	private View contentReplacement;

	public BaseTemplate(final Context context, String title, boolean backEnabled, Callback callback) {
		super(context);
		inflater = LayoutInflater.from(context);
		rootLayout = new RelativeLayout(context);
		rootLayout.setBackgroundColor(context.getResources().getColor(R.color.common_sub_page_backage_color));
		titleLayout = new SecCommonTitleLayout(context);
		titleLayout.setId(R.id.title_common_layout);
		titleView = titleLayout;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rootLayout.addView(titleLayout, params);
		// A null title becomes an empty string, so pageTitle is not null after construction.
		setTitleText(title != null ? title : "");
		titleLayout.setLeftBtnVisible(backEnabled);
		// Back finishes the Activity only when the page was built with one; otherwise the left
		// button has no handler until setBackClickListener.
		if (context instanceof Activity) {
			titleLayout.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((Activity) context).finish();
				}
			});
		}
		titleLayout.setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// action is read at click time, so a later setSelectAllAction changes what this
				// listener calls.
				if (action != null) {
					action.onClick(v);
				}
			}
		});
		setSelectAllAction(callback);
	}

	@Override
	protected void addContentView(View content) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Content sits below the title by id, which is the rule setContentView searches for.
		params.addRule(RelativeLayout.BELOW, titleView.getId());
		rootLayout.addView(content, params);
	}

	@Override
	protected View getRootView() {
		return rootLayout;
	}

	public void setTitleText(String title) {
		pageTitle = title;
		titleLayout.setTitleText(title);
	}

	/** Shows the callback on the title-bar action button; null hides the button. */
	public void setSelectAllAction(Callback callback) {
		action = callback;
		titleLayout.setRightBtnVisible(callback != null);
		if (callback != null) {
			String label = callback.text != null ? callback.text
					: mContext.getString(callback.checked ? R.string.uilib_unselect_all : R.string.uilib_select_all);
			titleLayout.rightButton.setText(label);
			titleLayout.rightButton.setCompoundDrawablesWithIntrinsicBounds(callback.icon, null, null, null);
		}
	}

	public void setSelectAllCallback(Callback callback) {
		setSelectAllAction(callback);
	}

	public void updateAction(Callback callback) {
		setSelectAllAction(callback);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		titleLayout.setLeftOnClickListener(listener);
	}

	public void setBackOnClickListener(View.OnClickListener listener) {
		setBackClickListener(listener);
	}

	/** Puts a view over the middle of the page, replacing the previous one. */
	public void addCenterView(View view) {
		removeExtraView();
		extraView = view;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centred in the whole root, title bar included.
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		rootLayout.addView(view, params);
	}

	public void showExtraView(View view) {
		addCenterView(view);
	}

	public void removeExtraView() {
		if (extraView != null) {
			rootLayout.removeView(extraView);
			extraView = null;
		}
	}

	public void removeCenterView() {
		removeExtraView();
	}

	/** Shows the view in the content's place (the content is hidden until restoreContentView). */
	public void setContentView(View view) {
		// Undoing an earlier swap first keeps at most one replacement and removes it, so the
		// search below cannot pick it up.
		restoreContentView();
		RelativeLayout.LayoutParams params = null;
		for (int i = 0; i < rootLayout.getChildCount(); i++) {
			View child = rootLayout.getChildAt(i);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
			// The first non-title child below the title is the content, while a centre view lacks
			// that rule and is skipped. Its params are copied so the replacement takes the same
			// place and size.
			if (child != titleView && lp.getRules()[RelativeLayout.BELOW] == titleView.getId()) {
				replacedContent = child;
				params = new RelativeLayout.LayoutParams(lp);
				break;
			}
		}
		if (replacedContent != null) {
			replacedContent.setVisibility(View.GONE);
		} else {
			// With no content yet, the view goes below the title at full size, and
			// restoreContentView only removes it.
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, titleView.getId());
		}
		contentReplacement = view;
		rootLayout.addView(view, params);
	}

	public void showContentView(View view) {
		setContentView(view);
	}

	public void restoreContentView() {
		if (contentReplacement != null) {
			rootLayout.removeView(contentReplacement);
			contentReplacement = null;
		}
		if (replacedContent != null) {
			replacedContent.setVisibility(View.VISIBLE);
			replacedContent = null;
		}
	}

	/** Bottom buttons; templates with a bottom bar draw them, null or empty hides the bar. */
	public void setButtons(List<DialogButton> buttons) {
	}

	/**
	 * setButtons is empty in this class, so this and the other aliases act only where a subclass
	 * overrides it.
	 */
	public void setBottomButtons(List<DialogButton> buttons) {
		setButtons(buttons);
	}

	public void updateBottomItems(List<DialogButton> buttons) {
		setButtons(buttons);
	}

	/** Takes the bottom bar away. */
	public void removeBottomView(List<DialogButton> buttons) {
		// The list passed in is ignored; null is always forwarded.
		setButtons(null);
	}
}
