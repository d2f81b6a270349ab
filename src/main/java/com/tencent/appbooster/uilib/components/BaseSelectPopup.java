package com.tencent.appbooster.uilib.components;

import android.content.Context;
import android.os.Handler;
import android.view.View;

/**
 * Dialog of options; the subclass builds the view and reports the choice through mHandler.
 */
public abstract class BaseSelectPopup extends BaseDialog {

	protected Handler mHandler;

	protected int currentMode;

	public BaseSelectPopup(Context context, Handler handler, int currentMode) {
		super(context);
		this.mHandler = handler;
		this.currentMode = currentMode;
		setContentView(createView());
	}

	public abstract View createView();
}
