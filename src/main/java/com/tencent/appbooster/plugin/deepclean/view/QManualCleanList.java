/*
 * List view that both constructors style the same way: a 1-pixel divider and a white background,
 * rgb 255, 255, 255.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.tencent.appbooster.uilib.components.list.QListView;

public class QManualCleanList extends QListView {

    public QManualCleanList(Context context) {
        super(context);
        initStyle();
    }

    public QManualCleanList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initStyle();
    }

    private void initStyle() {
        // setDividerHeight takes pixels, so this is one pixel whatever the screen density.
        int _dividerHeight = 1;
        this.setDividerHeight(_dividerHeight);
        int _r = 255;
        int _g = 255;
        int _b = 255;
        this.setBackgroundColor(Color.rgb(_r, _g, _b));
    }
}
