/*
 * Needs only the flags: the base builds a title, a summary and an unclickable switch, and a row
 * click flips the model.
 */
package com.tencent.appbooster.uilib.components.item;

import android.content.Context;

import app.assistant.LockSwitchModel;

/**
 * Two-line row with a switch. A click flips the model's checked flag, then tells the listener.
 */
public class QDLSwitchItemView extends QAbsListRelativeItem<LockSwitchModel> {

    public QDLSwitchItemView(Context context) {
        super(context, TITLE_SUMMARY | SWITCH);
    }
}
