/*
 * Runs the app inside Robolectric the way the launcher and Android would. launch sets the process
 * list, binds BackEngine and builds QuickLoadActivity; start also delivers the services the app
 * starts, until the back engine reports it has loaded. Tests act on pages with click, scan and
 * clean, and bring up each page an action starts with openStarted. They advance time with idle or
 * with waitFor, which mixes real sleeps for worker threads with looper time for the main thread.
 * Services are created once per class and kept in a static map, and main holds the controller from
 * the last launch.
 */
package com.tencent.appbooster.plugin.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.PluginComponent;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.base.QuickLoadActivity;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForeService;
import com.tencent.appbooster.server.fore.PluginInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.assistant.BasePage;

/** The app as the launcher starts it, and the pages its taps start, for the main-screen tests. */
public final class MainHost {

    /**
     * Holds one Service per class, built and created on first use. Nothing here clears it, so
     * later tests reuse the same instances.
     */
    private static final HashMap<Class<?>, Service> services = new HashMap<Class<?>, Service>();

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The launched main activity, for Android's part of its end. */
    static ActivityController<QuickLoadActivity> main;

    /** Installs the plug-ins, binds the back engine and launches the main page in its ":fore" process. */
    public static Activity launch() {
        keepCrashesToThisApp();
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        // A copy of the current list, so entries set earlier stay, except any with this pid.
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>(am.getRunningAppProcesses());
        list.removeIf(p -> p.pid == android.os.Process.myPid());
        // This process goes first, named "<package>:fore".
        list.add(0, new ActivityManager.RunningAppProcessInfo(app().getPackageName() + ":fore",
                android.os.Process.myPid(), null));
        shadowOf(am).setProcesses(list);
        bindBackEngine();
        // setup takes the activity through create, start and resume until it is visible.
        main = Robolectric.buildActivity(QuickLoadActivity.class, new Intent()).setup();
        return main.get();
    }

    /**
     * A thread this app leaves running past its test fails on the next app's start-up, and what its
     * crash handler then finishes is the next test's. On a device each app is a process of its own.
     */
    private static void keepCrashesToThisApp() {
        Application app = app();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Each launch wraps whatever handler is in place at that moment. A crash is forwarded to
        // it only while the application that was current at that launch is still current;
        // otherwise it is just printed.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            if (ActivityThread.currentApplication() == app) {
                handler.uncaughtException(t, e);
            } else {
                e.printStackTrace();
            }
        });
    }

    /** The installed plug-ins and the fore bound to the back engine, as the app's start leaves them. */
    public static void bindBackEngine() {
        // Plug-ins are installed before the engine is bound and started.
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        Service engine = service(BackEngine.class);
        // Every bindService to the BackEngine component now receives this engine's binder.
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        // Runs the work the start posted to the main looper.
        idle(0);
    }

    /** A cloud command as the back hands it on to plug-in 115: the fore service started with it (id 4). */
    public static void cloudCommand(Bundle command) {
        Intent intent = new Intent(app(), ForeService.class).putExtras(command);
        intent.putExtra("f.s.st.id", 4).putExtra("plugin.request.id", 115).putExtra("todo", 0x730001);
        // Builds a new ForeService for each command instead of taking one from the services map.
        Robolectric.buildService(ForeService.class, intent).create().startCommand(0, 1);
        idle(0);
    }

    /** The app's processes as the device lists them (the launcher's activity runs in ":fore"). */
    static void processes(String... names) {
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        for (String name : names) {
            // All entries share this process's pid. With no names the list is empty.
            list.add(new ActivityManager.RunningAppProcessInfo(name, android.os.Process.myPid(), null));
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(list);
    }

    /**
     * The app as Android starts it: launched on a device with free storage, and each service it
     * starts created once and handed its intents, until the back engine has loaded its plug-ins.
     */
    public static Activity start() throws Exception {
        // The same block count is given for total, free and available, so the data partition reads
        // as entirely free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 262144, 262144);
        Activity main = launch();
        boolean backLoaded = false;
        // At most 500 rounds of 100 ms looper time and 10 ms sleep. The activity is returned even
        // if the back never signals it has loaded.
        for (int i = 0; i < 500 && !backLoaded; i++) {
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedService()) != null) {
                ResolveInfo ri = app().getPackageManager().resolveService(intent, 0);
                if (ri != null) {
                    // The start id counts the rounds from 1. An intent that no service resolves is
                    // dropped.
                    service(Class.forName(ri.serviceInfo.name)).onStartCommand(intent, 0, i + 1);
                    // An intent with b.s.st.id 5 marks the back as loaded and ends the loop after
                    // this round.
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
    public static Activity openStarted() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // With no component, the action string is used as the activity's class name. If nothing
        // was started, a NullPointerException follows.
        String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(cls), intent).setup().get();
    }

    static int startedPage() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // Pops the next started activity and returns its pivid, or 0 when nothing was started or
        // it carries no pivid.
        return intent == null ? 0 : intent.getIntExtra("pivid", 0);
    }

    static BasePage page(Activity activity) {
        // The activity must be a PluginComponent.
        return ((PluginComponent) activity).getPage();
    }

    public static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        v.performClick();
        idle(0);
    }

    public static void idle(long ms) {
        // Advances the main looper's clock by ms, running each task as it falls due; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** External storage, mounted, for the files a test puts on the device. */
    static File storage() {
        // Storage is set as mounted before its directory is handed out.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Environment.getExternalStorageDirectory();
    }

    static File write(File root, String path, int size) throws Exception {
        File file = new File(root, path);
        // Parent folders are made as needed. The file holds size zero bytes, so 0 gives an empty
        // file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /** The boost button, then the scan on plug-in 145's threads until the cleanable size shows. */
    static void scan(Activity main) throws Exception {
        click(main, R.id.btn_boost);
        waitFor(() -> main.findViewById(R.id.rl_stateclean).getVisibility() == View.VISIBLE);
    }

    /** The tap on the round button that cleans, then the result page with its cards. */
    static void clean(Activity main) throws Exception {
        click(main, R.id.qsv_scanning);
        waitFor(() -> main.findViewById(R.id.rl_statefinish).getVisibility() == View.VISIBLE);
        // 2.5 s more looper time after the finish state shows, for the work the result page posts.
        idle(2500);
    }

    /** Lets the app's threads and the main looper run until done, at most about 10 s. */
    static void waitFor(BooleanSupplier done) throws Exception {
        // Up to 1000 rounds of 10 ms sleep plus 10 ms looper time. It returns without failing on
        // timeout, so callers assert afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    static void install(String pkg, String label, long cacheSize) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_INSTALLED marks the package as installed. The cache size goes into PackageStats,
        // which the boost counts as the package's internal cache.
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cacheSize;
        shadowOf(app().getPackageManager()).addPackage(info, stats);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The result card of that name on the screen. */
    static View card(Activity main, String name) {
        // Lets pending work run first. Only the list's current child views are searched, so a card
        // off screen is not found.
        idle(100);
        ListView cards = main.findViewById(R.id.slideview);
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView title = cards.getChildAt(i).findViewById(R.id.name);
            if (title != null && name.equals(title.getText().toString())) {
                return cards.getChildAt(i);
            }
        }
        throw new AssertionError("no card " + name);
    }
}
