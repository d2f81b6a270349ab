/*
 * Gives the list a layout animation and plays it when startShow is called: each row slides up 200
 * pixels while fading in, over 300 ms.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

/**
 * Card list whose rows slide up and fade in one after another when shown.
 */
public class SlideCardListView extends ListView {

    public interface OnSlideListener {
    }

    public SlideCardListView(Context context) {
        super(context);
    }

    public SlideCardListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShow() {
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation slide = new TranslateAnimation(0, 0, 200, 0);
        set.addAnimation(slide);
        set.addAnimation(new AlphaAnimation(0, 1));
        set.setDuration(300);
        // A delay of 0.2 starts each row a fifth of the 300 ms, that is 60 ms, after the row
        // before it.
        setLayoutAnimation(new LayoutAnimationController(set, 0.2f));
        startLayoutAnimation();
    }
}
