/*
 * A LinearLayout subclass that adds no behaviour; both constructors only pass their arguments to
 * the superclass.
 */
package com.tencent.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CleaningView extends LinearLayout {

    public CleaningView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CleaningView(Context context) {
        super(context);
    }
}
