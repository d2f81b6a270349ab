/*
 * Subclass of RootDialog that passes its arguments straight through, so it shows itself on
 * construction.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.content.Context;
import android.os.Message;

/**
 * The root prompt as the settings page opens it again.
 */
public class RootAccessDialog extends RootDialog {

    public RootAccessDialog(Context context, boolean recordShown, Message onDone) {
        super(context, recordShown, onDone);
    }
}
