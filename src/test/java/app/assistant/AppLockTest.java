package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.uilib.pages.password.PasswordRegisterLoginTest;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.back.BackPiManager;
import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.base.StandardActivity;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.PluginInstaller;
import com.tencent.pluginsdk.PluginIntent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String PKG = "com.example.chat";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        shadowOf(app.getPackageManager()).installPackage(info);
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        BackEngine engine = Robolectric.buildService(BackEngine.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        idle(0);
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens the app-lock page 0xCD0001 and returns the checkbox of the app's row once loaded. */
    private CheckBox openLockPageRow() throws InterruptedException {
        Activity page = Robolectric.buildActivity(StandardActivity.class, new PluginIntent(0xCD0001)).setup().get();
        ListView list = (ListView) page.findViewById(R.id.app_list);
        for (int i = 0; i < 300 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            idle(0);
        }
        View row = list.getAdapter().getView(0, null, list);
        return (CheckBox) row.findViewById(R.id.app_check_box_id);
    }

    @Test
    public void lockingAnAppOnTheLockPageKeepsItLocked() throws Exception {
        CheckBox box = openLockPageRow();
        assertFalse(box.isChecked());
        box.performClick();
        assertTrue(AppLockManager.getInstance().isLocked(PKG));
        assertTrue(openLockPageRow().isChecked());

        // unlocking from another plug-in goes through 205 on the back side, as AppDetailPage does
        Bundle in = new Bundle();
        in.putInt("todo", 13434881);
        in.putStringArray("list_pkg_name", new String[] {PKG});
        in.putBoolean("lock_software_changed_with_db", true);
        in.putBoolean("lock_software_changed_key", false);
        assertEquals(0, BasePiManager.getInstance().handleBundleCall(-1, 205, 1, in, new Bundle()));
        assertFalse(openLockPageRow().isChecked());
    }

    private void top(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        idle(600);
    }

    @Test
    public void lockedAppOnTopAsksForThePasswordAndOpensWithIt() throws Exception {
        AppConfigDao.getInstance().setPopupType(1);
        AppConfigDao.getInstance().setNPackage(PasswordHasher.hash("1234"));
        openLockPageRow().performClick();
        // 205 loads anew on the back side, so its watcher runs on this test's looper
        BackPiManager.getInstance().unloadPlugins(new ArrayList<Integer>(Collections.singletonList(205)));
        BackPiManager.getInstance().getPlugin(205);
        top("com.android.launcher");
        assertNull(started(8060932));

        top(PKG);
        Intent unlock = started(8060932);
        assertEquals(PKG, unlock.getStringExtra("key_app_unlock_packagename"));
        Activity page = Robolectric.buildActivity(StandardActivity.class, unlock).setup().get();
        PasswordRegisterLoginTest.type(page.getWindow().getDecorView(), "4321");
        assertFalse(page.isFinishing());
        PasswordRegisterLoginTest.type(page.getWindow().getDecorView(), "1234");
        assertTrue(page.isFinishing());

        // lock time 15 s: leaving the app and coming back at once asks nothing
        Bundle mode = new Bundle();
        mode.putInt("todo", 13434885);
        mode.putInt("software_lock_mode", AppLockUtils.APPLOCK_TIMEOUT_15_SECOND);
        AppLockPlugin.getInstance().callFunction(205, mode, new Bundle());
        top("com.android.launcher");
        top(PKG);
        assertNull(started(8060932));
    }

    /** The next started activity showing page pivid, skipping others. */
    private Intent started(int pivid) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null && i.getIntExtra("pivid", 0) != pivid) {
        }
        return i;
    }

    @Test
    public void settingsSwitchAndLockTimeAreKeptByPlugin205() {
        Activity page = Robolectric.buildActivity(StandardActivity.class, new PluginIntent(8060930)).setup().get();
        View root = page.getWindow().getDecorView();
        rowOf(root, "App lock").performClick();
        rowOf(root, "Lock again after").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_select_2).performClick();
        idle(0);
        Bundle in = new Bundle();
        Bundle out = new Bundle();
        in.putInt("todo", 13434888);
        AppLockPlugin.getInstance().callFunction(205, in, out);
        assertFalse(out.getBoolean("software_lock_option"));
        in.putInt("todo", 13434886);
        AppLockPlugin.getInstance().callFunction(205, in, out);
        assertEquals(AppLockUtils.APPLOCK_TIMEOUT_30_SECOND, out.getInt("software_lock_mode"));
        ArrayList<View> label = new ArrayList<View>();
        root.findViewsWithText(label, "30 seconds", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, label.size());
    }

    /** The clickable row holding the text. */
    static View rowOf(View root, String text) {
        ArrayList<View> found = new ArrayList<View>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View v = found.get(0);
        for (View f : found) {
            if (((TextView) f).getText().toString().equals(text)) {
                v = f;
            }
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
