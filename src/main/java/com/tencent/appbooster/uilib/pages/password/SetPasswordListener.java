/*
 * Told once the set-password popup has closed, whether or not registering finished.
 */
package com.tencent.appbooster.uilib.pages.password;

public interface SetPasswordListener {
    public void onFinish();
}
