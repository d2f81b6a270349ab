package com.tencent.appbooster.plugin.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.PluginComponent;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.base.QuickLoadActivity;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.PluginInstaller;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.assistant.BasePage;

/** The app as the launcher starts it, and the pages its taps start, for the main-screen tests. */
public final class MainHost {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the plug-ins, binds the back engine and launches the main page. */
    public static Activity launch() {
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        BackEngine engine = Robolectric.buildService(BackEngine.class).create().get();
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        idle(0);
        return Robolectric.buildActivity(QuickLoadActivity.class, new Intent()).setup().get();
    }

    /** Android's part of the last startActivity: the host activity of that page comes up. */
    @SuppressWarnings("unchecked")
    public static Activity openStarted() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup().get();
    }

    static int startedPage() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? 0 : intent.getIntExtra("pivid", 0);
    }

    static BasePage page(Activity activity) {
        return ((PluginComponent) activity).getPage();
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle(0);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
