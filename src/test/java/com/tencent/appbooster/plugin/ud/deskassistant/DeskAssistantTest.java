package com.tencent.appbooster.plugin.ud.deskassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.ud.deskassistant.customview.PaneView;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.PluginInstaller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.assistant.ServiceBridge;
import app.assistant.TaskItem;

@RunWith(RobolectricTestRunner.class)
public class DeskAssistantTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityManager am;
    private ServiceBridge bridge;

    private List<View> windowViews() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private int setSwitch(boolean on) {
        Bundle in = new Bundle();
        in.putInt("todo", 7929859);
        in.putBoolean("DESK_ASSISTANT_SWITCH", on);
        int ret = bridge.callPlugin(121, in, new Bundle());
        ShadowLooper.idleMainLooper();
        return ret;
    }

    private static List<String> packages(ListAdapter adapter) {
        List<String> pkgs = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            pkgs.add(((TaskItem) adapter.getItem(i)).process.appInfo.packageName);
        }
        return pkgs;
    }

    private static void waitFor(Runnable idle, java.util.function.BooleanSupplier done) throws InterruptedException {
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
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 90001, new String[] {"com.example.game"}),
                new ActivityManager.RunningAppProcessInfo("com.example.notes", 90002, new String[] {"com.example.notes"})));
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        BackEngine engine = Robolectric.buildService(BackEngine.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        ShadowLooper.idleMainLooper();
        bridge = (ServiceBridge) ForePiManager.getInstance().getPlugin(119).lifecycle;
    }

    @Test
    public void switchOnShowsRunningAppsAndATapKillsOne() throws Exception {
        assertEquals(0, setSwitch(true));
        assertEquals(1, windowViews().size());
        final PaneView pane = windowViews().get(0).findViewById(R.id.task_pane_view);
        waitFor(ShadowLooper::idleMainLooper, () -> packages(pane.getAdapter()).size() == 2);
        assertEquals(Arrays.asList("com.example.game", "com.example.notes"), packages(pane.getAdapter()));

        // a tap on the first row kills that app and takes it off the list
        pane.getAdapter().getView(0, null, pane).performClick();
        assertEquals(Arrays.asList("com.example.notes"), packages(pane.getAdapter()));
        waitFor(ShadowLooper::idleMainLooper, () -> "com.example.game".equals(shadowOf(am).getBackgroundPackage()));
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

        assertEquals(0, setSwitch(false));
        assertTrue(windowViews().isEmpty());
    }

    @Test
    public void aTapBesideThePanelClosesItAndTellsOfTheSwitchOnce() {
        setSwitch(true);
        windowViews().get(0).performClick();
        assertTrue(windowViews().isEmpty());
        assertEquals(app.getString(R.string.DeskAssisCloseSettingTipMsg), ShadowToast.getTextOfLatestToast());

        setSwitch(false);
        setSwitch(true);
        windowViews().get(0).performClick();
        assertTrue(windowViews().isEmpty());
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
