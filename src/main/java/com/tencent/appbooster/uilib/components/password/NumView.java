/*
 * Builds a 4x3 keypad in code and collects digits into a buffer, reporting each step to a
 * NumListener: the new length after a digit or a delete, and the whole code once LENGTH digits are
 * in. Clicks are dropped until init sets a listener. A full buffer takes no more digits, so the
 * caller must call clear or init before the next code.
 */
package com.tencent.appbooster.uilib.components.password;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.appbooster.R;

/**
 * Keypad for a four-digit code: 1-9, then back (or forgot), 0 and delete. Keys are ignored while
 * this view is not clickable.
 */
public class NumView extends LinearLayout implements View.OnClickListener {

    public static final int LENGTH = 4;
    private static final String KEYS = "123456789";
    private NumListener listener;
    private final StringBuilder input = new StringBuilder();
    private Button leftKey;
    private Button deleteKey;
    private boolean forgotKey;

    public NumView(Context context) {
        this(context, null);
    }

    public NumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        // Twelve keys fill four rows of three, with a new weighted row at every third index, so
        // index 9 is the left key, 10 is 0 and 11 is delete.
        for (int i = 0; i < 12; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
            Button key = new Button(context);
            if (i < 9) {
                key.setText(String.valueOf(KEYS.charAt(i)));
            } else if (i == 9) {
                leftKey = key;
            } else if (i == 10) {
                key.setText("0");
            } else {
                deleteKey = key;
                key.setText(R.string.num_key_delete);
            }
            key.setOnClickListener(this);
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setClickable(true);
    }

    public void init(NumListener listener) {
        init(listener, 0);
    }

    /**
     * backType -3 turns the left key into "forgot password".
     */
    public void init(NumListener listener, int backType) {
        this.listener = listener;
        // Any other backType, including the default 0, gives a plain back key.
        forgotKey = backType == -3;
        leftKey.setText(forgotKey ? R.string.num_key_forgot : R.string.num_key_back);
        clear();
    }

    public void clear() {
        input.setLength(0);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The left key is handled before the clickable check, so back or forgot still reaches the
        // listener while the digit keys are blocked.
        if (v == leftKey) {
            if (forgotKey) {
                listener.numViewForgotPassword();
            } else {
                listener.numViewBack();
            }
        } else if (!isClickable()) {
            return;
        } else if (v == deleteKey) {
            if (input.length() > 0) {
                input.setLength(input.length() - 1);
                listener.numViewDelete(input.length());
            }
        } else if (input.length() < LENGTH) {
            // The digit is taken from the key's label, so the code consists of the characters
            // shown on the keys.
            input.append(((Button) v).getText());
            // E.g. the third digit reports 3 through numViewclick, while the fourth skips that
            // call and passes the four-character string instead.
            if (input.length() < LENGTH) {
                listener.numViewclick(input.length());
            } else {
                listener.numViewInputfinish(input.toString());
            }
        }
    }

    public interface NumListener {
        public void numViewDelete(int len);

        public void numViewBack();

        public void numViewclick(int len);

        public void numViewInputfinish(String code);

        public void numViewForgotPassword();
    }
}
