/*
 * Adds two view factories to the plugin lifecycle, each for a given host Activity: a content page
 * built from an id, and a desktop view built from an action id and a parameter Bundle.
 */
package com.tencent.pluginsdk;

import android.app.Activity;
import android.os.Bundle;

import app.assistant.BasePage;

public abstract interface PluginViewProvider extends PluginLifecycle
{
    BasePage createContentView(final int layoutResourceId, final Activity activity);
    
    DesktopBaseView createDesktopView(final int actionId, final Bundle param, final Activity activity);
}
