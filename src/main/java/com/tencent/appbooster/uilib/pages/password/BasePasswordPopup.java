/*
 * Shows a password page full-screen and acts as that page's RegisterListener. The finish and
 * cancel chains of that interface end in onNext and onCancel here, and both dismiss the popup. The
 * dismiss listener then passes every close to the host, and subclasses handle the back key.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Full-screen popup around a password view. Finishing or leaving the view closes the popup, and
 * every close (also a touch outside) is reported to the host.
 */
public abstract class BasePasswordPopup extends PopupWindow implements RegisgerPage.RegisterListener {

    public BasePasswordPopup(final PasswordPopupHost host) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                host.onDismiss();
            }
        });
    }

    public abstract void onBackPress();

    @Override
    public void onNext() {
        dismiss();
    }

    @Override
    public void onCancel() {
        dismiss();
    }
}
