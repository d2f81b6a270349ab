/*
 * Keeps a rolling board of at most three text lines. Each pushString appends a line, drops the
 * oldest beyond the limit, rewrites the whole text and slides it up by one line height over 200
 * ms. prepare caps the view at three lines and empties it.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * Rolling text board: shows the last lines pushed, the newest at the bottom, rolling up one line
 * on each push.
 */
public class ScrollBoardView extends TextView {
    private static final int MAX_LINES = 3;
    /**
     * Oldest line first, so removeFirst drops the line that leaves the top.
     */
    private final LinkedList<String> lines = new LinkedList<String>();

    public ScrollBoardView(Context context) {
        super(context);
    }

    public ScrollBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void reset() {
        lines.clear();
        clearAnimation();
        setText("");
    }

    public void prepare() {
        setMaxLines(MAX_LINES);
        reset();
    }

    public void pushString(String line) {
        lines.add(line);
        while (lines.size() > MAX_LINES) {
            lines.removeFirst();
        }
        StringBuilder sb = new StringBuilder();
        for (String s : lines) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(s);
        }
        setText(sb.toString());
        // Starts one line height below and moves to 0, so the new text rolls up into place.
        TranslateAnimation roll = new TranslateAnimation(0, 0, getLineHeight(), 0);
        roll.setDuration(200);
        startAnimation(roll);
    }
}
