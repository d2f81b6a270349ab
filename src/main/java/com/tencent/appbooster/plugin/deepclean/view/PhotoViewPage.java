/*
 * Displays the layout_photo_view layout under a common title bar whose text is the literal string
 * "title"; beyond that it keeps BasePage behavior.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.os.Bundle;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.templates.CommonPageTemplate;

import app.assistant.BasePage;
import app.assistant.PageTemplate;

public class PhotoViewPage extends BasePage {

	public PhotoViewPage(Context context) {
		super(context, R.layout.layout_photo_view);
	}
	
	@Override  
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
	
	/**
	 * 构造顶部标题模板
	 */
	@Override
	public PageTemplate createTemplate() {
		return new CommonPageTemplate(mContext, "title", true, getActivity());
	}
	
	
}
