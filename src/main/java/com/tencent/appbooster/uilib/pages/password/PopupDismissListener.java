/*
 * Adds nothing to PasswordPopupHost; it is a second name for it.
 */
package com.tencent.appbooster.uilib.pages.password;

public interface PopupDismissListener extends PasswordPopupHost {
}
