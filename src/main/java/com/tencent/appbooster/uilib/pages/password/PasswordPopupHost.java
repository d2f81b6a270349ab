/*
 * The one callback a popup calls from its dismiss listener.
 */
package com.tencent.appbooster.uilib.pages.password;

/**
 * Owner of a password popup; told when the popup has closed.
 */
public interface PasswordPopupHost {
    public void onDismiss();
}
