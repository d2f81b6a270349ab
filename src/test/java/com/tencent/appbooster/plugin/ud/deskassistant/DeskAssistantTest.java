/*
 * Tests the floating desk assistant window. A shadow ActivityManager reports per-process memory,
 * and setUp installs two labelled apps, lists them as running processes, launches the main screen
 * and takes the ServiceBridge held by plugin 119. The tests switch the assistant on, either from
 * the settings row or by a direct plugin 121 call, and find its window among the WindowManager's
 * views by the task pane inside it. They then tap entries or the window, and check the pane's
 * list, the package killed, and the toasts shown.
 */
package com.tencent.appbooster.plugin.ud.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.main.MainHost;
import com.tencent.appbooster.plugin.main.SettingsTest;
import com.tencent.appbooster.plugin.ud.deskassistant.customview.PaneView;
import com.tencent.appbooster.server.fore.ForePiManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.assistant.ServiceBridge;

/**
 * Registers the memory shadow so that every ActivityManager in these tests answers
 * getProcessMemoryInfo with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeskAssistantTest.ProcessMemory.class)
public class DeskAssistantTest {

    /** The device's part: what each process holds, the game (pid 90001) 117 MB. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                infos[i].dalvikPss = pids[i] == 90001 ? 117 * 1024 : 20 * 1024;
            }
            return infos;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityManager am;
    private Activity main;
    private ServiceBridge bridge;

    /** The desk assistant's windows; the activities have theirs too. */
    private List<View> windowViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The shadow's list is copied so that removeIf does not change it, and the filter drops
        // the activities' windows, which have no task pane.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews());
        views.removeIf(v -> v.findViewById(R.id.task_pane_view) == null);
        return views;
    }

    private int setSwitch(boolean on) {
        Bundle in = new Bundle();
        // 7929859 is 0x790003, the set command HostTest uses; the main looper is idled so the
        // window's addition or removal has happened before the caller asserts.
        in.putInt("todo", 7929859);
        in.putBoolean("DESK_ASSISTANT_SWITCH", on);
        int ret = bridge.callPlugin(121, in, new Bundle());
        ShadowLooper.idleMainLooper();
        return ret;
    }

    private static List<String> names(PaneView pane) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pane.getChildCount(); i++) {
            // Every pane child is expected to hold a da_app_name TextView.
            names.add(((TextView) pane.getChildAt(i).findViewById(R.id.da_app_name)).getText().toString());
        }
        return names;
    }

    /** A finger down and up on the middle of the view. */
    private static void tap(View window, View target) {
        int[] at = new int[2];
        // The location is relative to the window, so a 200x80 target at (100, 40) is hit at (200,
        // 80).
        target.getLocationInWindow(at);
        float x = at[0] + target.getWidth() / 2f;
        float y = at[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point 50 ms apart make a click; they are sent to the window root
        // so the normal hit test reaches the target.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void waitFor(Runnable idle, java.util.function.BooleanSupplier done) throws InterruptedException {
        // Tries up to 500 times with a 10 ms sleep and an idle each, about 5 s in all; on timeout
        // it returns quietly and the caller's assert reports the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle.run();
        }
    }

    @Before
    public void setUp() {
        for (String pkg : new String[] {"com.example.game", "com.example.notes"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // The labels "Game" and "Notes" are the names the pane is expected to show.
            info.applicationInfo.nonLocalizedLabel = pkg.endsWith("game") ? "Game" : "Notes";
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Pids 90001 and 90002 match the memory shadow, which gives the game its 117 MB.
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 90001, new String[] {"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.notes", 90002, new String[] {"com.example.notes"})));
        main = MainHost.launch();
        bridge = (ServiceBridge) ForePiManager.getInstance().getPlugin(119).lifecycle;
    }

    @Test
    public void switchedOnInSettingsItListsTheRunningAppsByNameAndATapClosesOne() throws Exception {
        MainHost.click(main, R.id.main_btn_setting);
        View settings = MainHost.openStarted().getWindow().getDecorView();
        MainHost.idle(100);
        SettingsTest.row(settings, "Floating window").performClick();
        MainHost.idle(0);
        assertEquals(1, windowViews().size());
        View window = windowViews().get(0);
        final PaneView pane = window.findViewById(R.id.task_pane_view);
        // The pane fills after the window appears, so the test waits until both apps are listed.
        waitFor(ShadowLooper::idleMainLooper, () -> pane.getChildCount() == 2);
        assertEquals(Arrays.asList("Game", "Notes"), names(pane));

        // a tap on Game closes it: it leaves the list, is killed and the toast tells what it freed
        tap(window, pane.getChildAt(0));
        assertEquals(Arrays.asList("Notes"), names(pane));
        // The shadow records the package passed to a background kill, and the kill may happen
        // after the tap returns.
        waitFor(ShadowLooper::idleMainLooper, () -> "com.example.game".equals(shadowOf(am).getBackgroundPackage()));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // The 117.00 MB comes from the memory shadow's figure for pid 90001.
        assertEquals("Closed 1 app, freed 117.00 MB", ShadowToast.getTextOfLatestToast());

        assertEquals(0, setSwitch(false));
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void aTapBesideThePanelClosesItAndTellsOfTheSwitchOnce() {
        setSwitch(true);
        // A click on the window root, not on the pane, counts as a tap beside the panel.
        windowViews().get(0).performClick();
        assertTrue(windowViews().isEmpty());
        assertEquals(app.getString(R.string.DeskAssisCloseSettingTipMsg), ShadowToast.getTextOfLatestToast());

        setSwitch(false);
        setSwitch(true);
        windowViews().get(0).performClick();
        assertTrue(windowViews().isEmpty());
        // A single toast after the second close shows that the switch tip is given only once.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
