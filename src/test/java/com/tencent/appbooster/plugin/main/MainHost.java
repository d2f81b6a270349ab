package com.tencent.appbooster.plugin.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.PluginComponent;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.base.QuickLoadActivity;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.PluginInstaller;

import java.time.Duration;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.assistant.BasePage;

/** The app as the launcher starts it, and the pages its taps start, for the main-screen tests. */
public final class MainHost {

    private static final HashMap<Class<?>, Service> services = new HashMap<Class<?>, Service>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the plug-ins, binds the back engine and launches the main page. */
    static Activity launch() {
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        Service engine = service(BackEngine.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        idle(0);
        return Robolectric.buildActivity(QuickLoadActivity.class, new Intent()).setup().get();
    }

    /**
     * The app as Android starts it: launched on a device with free storage, and each service it
     * starts created once and handed its intents, until the back engine has loaded its plug-ins.
     */
    public static Activity start() throws Exception {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        Activity main = launch();
        boolean backLoaded = false;
        for (int i = 0; i < 500 && !backLoaded; i++) {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                ResolveInfo ri = app().getPackageManager().resolveService(intent, 0);
                if (ri != null) {
                    service(Class.forName(ri.serviceInfo.name)).onStartCommand(intent, 0, i + 1);
                    backLoaded |= intent.getIntExtra("b.s.st.id", 0) == 5;
                }
            }
            idle(100);
            Thread.sleep(10);
        }
        return main;
    }

    private static Service service(Class<?> cls) {
        if (!services.containsKey(cls)) {
            services.put(cls, Robolectric.buildService(cls.asSubclass(Service.class)).create().get());
        }
        return services.get(cls);
    }

    /** Android's part of the last startActivity: the host activity of that page comes up. */
    @SuppressWarnings("unchecked")
    static Activity openStarted() throws Exception {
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

    static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle(0);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
