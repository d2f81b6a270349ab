/*
 * Intent for a plugin page: the constructor stores the view id as the "pivid" extra, and
 * setExitAnimation adds "exit.anim".
 */
package com.tencent.pluginsdk;

import android.content.Intent;

/**
 * An intent for a plugin page. The view id travels as the extra "pivid", so it survives
 * parcelling and pending intents.
 */
public class PluginIntent extends Intent
{
    public PluginIntent(int viewId) {
        putExtra("pivid", viewId);
    }

    public void setExitAnimation(int animation) {
        putExtra("exit.anim", animation);
    }
}
