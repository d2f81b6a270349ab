/*
 * Each stop of a subclass activity posts a background check to the foreground manager.
 */
package com.tencent.appbooster.server.base;

import android.app.Activity;

import com.tencent.appbooster.server.fore.ForeManager;

public abstract class BaseActivity extends Activity {
    @Override
    protected void onStop() {
        super.onStop();
        ForeManager.getInstance().postBackgroundCheck();
    }
}
