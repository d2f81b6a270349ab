/*
 * A plain FrameLayout with only the context constructor, so it can be built in code but not
 * inflated from XML.
 */
package com.tencent.pluginsdk;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A plugin view shown by DeskTopActivity outside the page stack.
 */
public class DesktopBaseView extends FrameLayout
{
    public DesktopBaseView(Context context) {
        super(context);
    }
}
