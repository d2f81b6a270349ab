/*
 * The constructor builds the dialog, wires it and shows it, so callers only construct it. OK only
 * dismisses, and all the work is in the dismiss listener, so any way of closing also records the
 * prompt and sends onDone.
 */
package com.tencent.appbooster.plugin.main.pages.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;

/**
 * Root access prompt; it shows itself. When it closes, the main screen's prompt is recorded as
 * shown (if recordShown) and onDone, if any, is sent.
 */
public class RootDialog extends Dialog {

    public RootDialog(Context context, final boolean recordShown, final Message onDone) {
        super(context);
        setTitle(R.string.root_dialog_title);
        View content = LayoutInflater.from(context).inflate(R.layout.root_dialog, null);
        setContentView(content);
        content.findViewById(R.id.root_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Runs on every dismissal, including a back-key cancel, since cancelling a Dialog
        // dismisses it.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (recordShown) {
                    AppConfigDao.getInstance().setRootDlgState(1);
                }
                if (onDone != null) {
                    // The message needs a target Handler; sendToTarget throws on one without.
                    onDone.sendToTarget();
                }
            }
        });
        show();
    }
}
