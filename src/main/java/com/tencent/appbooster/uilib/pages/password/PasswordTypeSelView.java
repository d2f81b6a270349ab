/*
 * Lets the user choose between two password types by tapping one of two panels. The chosen panel
 * gets the selected background and a visible check mark, while the other gets the unselected
 * background and a hidden mark. The field type holds 1 or 2 to match, and tapping the next button
 * passes it to the TypeSelListener. init wires the views and listeners, then preselects type 2
 * when AppConfigDao reports popup type 2, and type 1 for any other value. init must run before any
 * tap, while the listener may be set at any time.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;

import app.assistant.AppHolder;

public class PasswordTypeSelView extends RelativeLayout {

    private TypeSelListener listener;
    private ImageView bgLayer1, bgLayer2;
    private ImageView check1, check2;
    private View layout1, layout2;

    // 1：第一种密码类型，2：第二种密码类型
    private int type = 1;

    public PasswordTypeSelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PasswordTypeSelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordTypeSelView(Context context) {
        super(context);
    }

    /**
     * Takes a string resource id for the next button's label.
     */
    public void setBtnName(int resId) {
        ((Button) findViewById(R.id.nextBtn)).setText(resId);
    }

    /**
     * true selects the first panel and type 1; false selects the second panel and type 2. Both
     * branches update every visual element, so the visuals never disagree with type.
     */
    private void selectType(boolean isNum) {
        if (isNum) {
            bgLayer1.setImageDrawable(AppHolder.appContext.getResources().getDrawable(R.drawable.pwd_type_sel_bg));
            bgLayer2.setImageDrawable(AppHolder.appContext.getResources().getDrawable(R.drawable.pwd_type_unsel_bg));
            check1.setVisibility(View.VISIBLE);
            check2.setVisibility(View.INVISIBLE);
            type = 1;
        } else {
            bgLayer1.setImageDrawable(AppHolder.appContext.getResources().getDrawable(R.drawable.pwd_type_unsel_bg));
            bgLayer2.setImageDrawable(AppHolder.appContext.getResources().getDrawable(R.drawable.pwd_type_sel_bg));
            check1.setVisibility(View.INVISIBLE);
            check2.setVisibility(View.VISIBLE);
            type = 2;
        }
    }

    public void init() {
        bgLayer1 = (ImageView) findViewById(R.id.under_layer_1);
        bgLayer2 = (ImageView) findViewById(R.id.under_layer_2);
        check1 = (ImageView) findViewById(R.id.checked1);
        check2 = (ImageView) findViewById(R.id.checked2);

        // Sets the same state that selectType(true) would; the preselection at the end of init may
        // replace it.
        bgLayer1.setImageDrawable(AppHolder.appContext.getResources().getDrawable(R.drawable.pwd_type_sel_bg));
        bgLayer2.setImageDrawable(AppHolder.appContext.getResources().getDrawable(R.drawable.pwd_type_unsel_bg));
        check1.setVisibility(View.VISIBLE);
        check2.setVisibility(View.INVISIBLE);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);

        layout1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectType(true);
            }
        });

        layout2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                selectType(false);
            }
        });

        findViewById(R.id.nextBtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Taps made before a listener is set are ignored rather than queued.
                if (listener != null) {
                    listener.nextType(type);
                }
            }
        });

        // Any stored popup type other than 2, including unset values, falls back to type 1.
        if (AppConfigDao.getInstance().getPopupType() == 2) {
            selectType(false);
        } else {
            selectType(true);
        }
    }

    public void setPasswordTypeSelListener(TypeSelListener l) {
        listener = l;
    }

    public interface TypeSelListener {
        public void nextType(int type);
    }
}
