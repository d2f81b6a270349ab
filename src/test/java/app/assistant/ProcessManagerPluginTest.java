package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.appbooster.plugin.main.MainHost;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.FreshProcess;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.PluginInstaller;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProcessManagerPluginTest {

    private Application app;
    /**
     * The lifecycle of plug-in 119, cast to the bridge through which every request to plug-in 148
     * goes. It is set afresh in each setUp.
     */
    private ServiceBridge bridge;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshProcess.reset();
        // the device runs this app and two user apps in the background
        List<ActivityManager.RunningAppProcessInfo> procs = new ArrayList<>();
        // This app's own entry. The kill-all test expects it to be absent from the killed list.
        procs.add(process(app.getPackageName(), 0));
        procs.add(process("com.example.game", 90001));
        procs.add(process("com.example.notes", 90002));
        // Set before the plug-ins are installed and the engine is bound.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(procs);
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        BackEngine engine = Robolectric.buildService(BackEngine.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        // Delivers the posted bind callback before plug-in 119 is looked up.
        ShadowLooper.idleMainLooper();
        bridge = (ServiceBridge) ForePiManager.getInstance().getPlugin(119).lifecycle;
        // plug-in state lives on between tests: forget earlier kills and whitelist entries
        request(0x940004, null, true);
        // Takes notes off the user whitelist by sending the flag false. Tests that need it
        // whitelisted set it again themselves.
        request(0x94000f, "com.example.notes", false);
    }

    /**
     * Sends a synchronous request to plug-in 148 and fails the test unless the return code is 0.
     * pkg may be null, as the reset request shows. The output bundle is returned for the caller to
     * read.
     */
    private Bundle request(int todo, String pkg, boolean whitelist) {
        Bundle in = new Bundle();
        in.putInt("todo", todo);
        in.putString("pkgname", pkg);
        in.putBoolean("is_user_whitelist_app", whitelist);
        Bundle out = new Bundle();
        assertEquals(0, bridge.sendRequest(148, in, out));
        return out;
    }

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid) {
        return new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[] {pkg});
    }

    /** Sends kill-all (todo 0x940002, no list) to plug-in 148; returns the packages reported killed. */
    private List<String> killAll() throws InterruptedException {
        final List<String> killed = new ArrayList<>();
        // A one-element array lets the anonymous callback set the flag, since the locals it
        // captures must be effectively final.
        final boolean[] finished = new boolean[1];
        PluginHandlerCallback cb = new PluginHandlerCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                // what 4 carries one killed package in PKG_NAME, and what 2 marks the end. Any
                // other message is ignored but still reported as handled by returning true.
                if (msg.what == 4) {
                    killed.add(msg.getData().getString("PKG_NAME"));
                } else if (msg.what == 2) {
                    finished[0] = true;
                }
                return true;
            }
        };
        Bundle in = new Bundle();
        in.putInt("todo", 0x940002);
        // The request travels on the callback's bundle rather than as an argument. Registering the
        // callback with plug-in 148 starts the kill.
        cb.setBundle(in);
        assertEquals(0, bridge.registerCallback(148, 1, cb));
        // Polls up to 500 times 10 ms, about five seconds, idling the main looper each round so
        // callbacks posted there run. The assert after it fails the test on timeout.
        for (int i = 0; i < 500 && !finished[0]; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(finished[0]);
        return killed;
    }

    /** The host activity's views once the page's loads ran. */
    private static View shown(Activity activity) throws InterruptedException {
        // Twenty rounds of a 20 ms sleep and a main looper idle, about 400 ms, let the page's
        // loads post back before the views are returned.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return activity.getWindow().getDecorView();
    }

    private View openKillPage() throws Exception {
        // 9633793 >>> 16 is 147, the plug-in asked to start the page. MainHost.openStarted then
        // builds the activity the host was asked to start.
        bridge.startPluginActivity(new PluginIntent(9633793), false);
        return shown(MainHost.openStarted());
    }

    @Test
    public void switchingAnAppOffInTheWhitelistFreesItForTheKillPage() throws Exception {
        PageRowsTest.install("com.example.game", "Game");
        PageRowsTest.install("com.example.notes", "Notes");
        request(0x94000f, "com.example.notes", true);
        View killPage = openKillPage();
        // With notes whitelisted, the page lists it apart from the apps suggested to close, so the
        // Others header counts 1.
        assertTrue(PageRowsTest.texts(killPage).contains("Others (1)"));

        // the title button opens the whitelist, where Notes is switched off
        AppLockTest.rowOf(killPage, "Whitelist").performClick();
        View whitelist = shown(MainHost.openStarted());
        AppLockTest.rowOf(whitelist, "Notes").performClick();

        // The page is opened afresh, so its headers reflect the switch: both apps are suggested to
        // close and no Others group is shown.
        List<String> shownAgain = PageRowsTest.texts(openKillPage());
        assertTrue(shownAgain.toString(), shownAgain.contains("Suggested to close (2)"));
        assertFalse(shownAgain.contains("Others (1)"));
    }

    @Test
    public void killPageButtonClosesTheCheckedAppsAndShowsCloseAgain() throws Exception {
        PageRowsTest.install("com.example.game", "Game");
        PageRowsTest.install("com.example.notes", "Notes");
        View killPage = openKillPage();
        // The button label carries the checked count. It is 2 here because both user apps start
        // checked.
        AppLockTest.rowOf(killPage, "Close(2)").performClick();
        // Closing finishes later, so this waits up to about five seconds for any toast before
        // checking its text.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Closed 2 apps"));
        // nothing is checked now: the button reads "Close" again, disabled
        assertFalse(AppLockTest.rowOf(killPage, "Close").isEnabled());
    }

    @Test
    public void aRecordedAppTappedTwiceOnTheKillPageKeepsTheLastChoice() throws Exception {
        PageRowsTest.install("com.example.game", "Game");
        PageRowsTest.install("com.example.notes", "Notes");
        // an earlier session's close left Notes unchecked: the plug-in recorded that choice
        request(0x940010, "com.example.notes", true);
        View notes = AppLockTest.rowOf(openKillPage(), "Notes");
        notes.performClick();
        for (int i = 0; i < 500 && !request(0x94000e, "com.example.notes", false).getBoolean("is_user_whitelist_app"); i++) {
            Thread.sleep(10);
        }
        // checked again: Notes is to be closed after all
        notes.performClick();
        // The second wait is shorter, about one second. The assert after it decides the test: the
        // plug-in must keep the last tap's choice.
        for (int i = 0; i < 100 && request(0x94000e, "com.example.notes", false).getBoolean("is_user_whitelist_app"); i++) {
            Thread.sleep(10);
        }
        assertFalse(request(0x94000e, "com.example.notes", false).getBoolean("is_user_whitelist_app"));
    }

    @Test
    public void killAllStopsBackgroundAppsButNotItself() throws Exception {
        // The killed list follows the order of the faked process list, and this app's own entry is
        // left out.
        assertEquals(Arrays.asList("com.example.game", "com.example.notes"), killAll());
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow keeps only the last package passed to killBackgroundProcesses, so notes,
        // killed last, is the one left.
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void userWhitelistKeepsAppAlive() throws Exception {
        request(0x94000f, "com.example.notes", true);
        assertEquals(Arrays.asList("com.example.game"), killAll());
        assertEquals(Arrays.asList("com.example.notes"),
                request(0x940019, null, true).getStringArrayList("get_all_white_list_app"));
    }
}
