/*
 * Lays out a page with the inherited title and content plus a bottom bar of option buttons. The
 * constructor inflates the bar, pins it to the bottom of rootLayout, looks up its buttons and
 * passes the given list to setButtons. addContentView places page content between the title view
 * and that bar, and setButtons can be called again later to change which buttons show.
 */
package com.tencent.appbooster.uilib.templates;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;

import java.util.List;

public class CommonOptionTemplate extends BaseTemplate {

	private View btnTwoArea = null;
	private Button btnSingle = null;
	private Button btnLeft = null;
	private Button btnRight = null;
	/**
	 * Field initializers run only after the BaseTemplate constructor returns, so this relies on
	 * inflater already being set there, and optionBar is still null while that constructor runs.
	 */
	private View optionBar = inflater.inflate(R.layout.layout_common_option_template_bar, null);

	public CommonOptionTemplate(Context context, String title, boolean backEnabled, Callback callback, List<DialogButton> pButtons) {
		super(context, title, backEnabled, callback);
		RelativeLayout.LayoutParams titParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		titParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootLayout.addView(optionBar, titParams);
		btnTwoArea = optionBar.findViewById(R.id.btn_two_area);
		btnSingle = (Button)optionBar.findViewById(R.id.btn_single);
		btnLeft = (Button)optionBar.findViewById(R.id.btn_left);
		btnRight = (Button)optionBar.findViewById(R.id.btn_right);
		setButtons(pButtons);
	}

	@Override
	protected void addContentView(View content) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		params.addRule(RelativeLayout.BELOW, titleView.getId());

		// Anchoring below the title and above the option bar keeps the filled content in the band
		// between them instead of under either one.
		params.addRule(RelativeLayout.ABOVE, optionBar.getId());
		rootLayout.addView(content, params);
	}
	
	/**
	 * Picks a layout by list size: null or empty hides every button, one entry uses the single
	 * button, and two or more fill left and right from the first two entries, ignoring the rest.
	 * For example, three entries show entry 0 on the left and entry 1 on the right.
	 */
	public void setButtons(List<DialogButton> pBtns) {
		if (pBtns == null || pBtns.size() == 0) {
			btnSingle.setVisibility(View.GONE);
			btnTwoArea.setVisibility(View.GONE);
		} else {
			if (pBtns.size() == 1) {
				btnTwoArea.setVisibility(View.GONE);
				btnSingle.setVisibility(View.VISIBLE);
				btnSingle = DialogButton.bindButton(btnSingle, pBtns.get(0));
			} else {
				btnTwoArea.setVisibility(View.VISIBLE);
				btnSingle.setVisibility(View.GONE);
				btnLeft = DialogButton.bindButton(btnLeft, pBtns.get(0));
				btnRight = DialogButton.bindButton(btnRight, pBtns.get(1));
			}
		}

	}
}
