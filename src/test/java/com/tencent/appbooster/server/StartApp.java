/*
 * Starts the app the way Android would and reports what comes up, with no assertions. It fakes the
 * device (a ":fore" process entry for this pid, 1 GiB of free data storage, the back engine's
 * binder), launches the manifest's launcher activity, and then alternates delivering started
 * services with advancing the main looper. It prints which page and plugin are showing and every
 * visible text, then renders the screen to a PNG. Services are cached per class so that binding
 * and startService share one instance.
 */
package com.tencent.appbooster.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.PluginEntry;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForePiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Starts the app as Android would: the Application from the manifest, the launcher activity from
 * its default intent, in the activity's manifest process (":fore"); services the app starts or
 * binds are created and handed their intents or binder. Prints the texts on screen and writes
 * target/start-screen.png. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * One controller per service class, created on first use by service and shared by the bind and
     * start paths.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: a process named as the manifest says, 1 GB free storage
        ActivityManager.RunningAppProcessInfo proc = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":fore", android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(proc));
        // 262144 blocks of ShadowStatFs's 4096-byte block size make 1 GiB for total, free and
        // available space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        // binding the back engine gets its binder
        ServiceController<BackEngine> back = service(BackEngine.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackEngine.class),
                back.get().onBind(new Intent()));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Twenty rounds of delivering newly started services and then advancing the clock 500 ms,
        // 10 s in all, so services started from delayed work are delivered as well.
        for (int i = 0; i < 20; i++) {
            deliverStartedServices(app);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        ShadowLooper.idleMainLooper();

        // Falls back to the registry's page id when the launch intent has none; the top 16 bits
        // name the plugin.
        int pivid = launch.getIntExtra("pivid", ActivityRegistry.getPivId());
        PluginEntry entry = ForePiManager.getInstance().getPlugin(pivid >>> 16);
        System.out.println("launcher: " + cls.getSimpleName() + ", page 0x" + Integer.toHexString(pivid)
                + " of plug-in " + (pivid >>> 16) + " ("
                + (entry == null ? "not loaded" : entry.lifecycle.getClass().getSimpleName()) + "): "
                + (ActivityRegistry.getEngineInterface() == null ? "no page"
                        : ActivityRegistry.getEngineInterface().getClass().getSimpleName())
                + (activity.isFinishing() ? ", activity finished" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A fixed 480x800 measure and layout before drawing makes the view tree fill the bitmap;
        // native graphics mode makes draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private <T extends Service> ServiceController<T> service(Class<T> cls) {
        if (!services.containsKey(cls)) {
            services.put(cls, Robolectric.buildService(cls).create());
        }
        return (ServiceController<T>) services.get(cls);
    }

    /** Android's part of startService: create the service once, hand it each intent. */
    @SuppressWarnings("unchecked")
    private void deliverStartedServices(Application app) throws Exception {
        Intent intent;
        // Start ids count from 1 within each call and restart on the next call.
        int startId = 1;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName cn = intent.getComponent();
            // Implicit intents are resolved through the package manager, and ones that no service
            // matches are skipped.
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
                if (ri == null) {
                    continue;
                }
                cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            }
            Service s = service((Class<? extends Service>) Class.forName(cn.getClassName())).get();
            s.onStartCommand(intent, 0, startId++);
        }
    }

    private void printTexts(View v) {
        // Both INVISIBLE and GONE views are skipped together with everything under them.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text: " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
