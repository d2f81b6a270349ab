package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.plugin.main.pages.component.RootDialog;
import com.tencent.appbooster.plugin.main.pages.component.SlidingMenu;

import java.io.File;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;

import app.assistant.BoostPage;
import app.assistant.RootStatementPage;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TemporaryFolder bin = new TemporaryFolder();

    @Test
    public void mainScreenComesUpAndMenuOpensItsPages() {
        Activity main = MainHost.launch();
        assertTrue(MainHost.page(main) instanceof BoostPage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_boost).getVisibility());
        // the title's menu button toggles the side menu
        ((ViewGroup) main.findViewById(R.id.main_title_view)).getChildAt(2).performClick();
        assertTrue(((SlidingMenu) main.findViewById(R.id.slidingMenu)).isMenuShowing());
        MainHost.click(main, R.id.main_btn_setting);
        assertEquals(0x770002, MainHost.startedPage());
        MainHost.click(main, R.id.main_btn_about);
        assertEquals(0x770007, MainHost.startedPage());
        // the app-lock entry puts a password view on the top layer
        MainHost.click(main, R.id.main_btn_applocker);
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.top_layer_layout)).getChildCount());
    }

    @Test
    @Config(shadows = MainScreenTest.SystemCacheClear.class)
    public void boostResultShowsCleanedAndLeft() throws Exception {
        File root = MainHost.storage();
        File log = MainHost.write(root, "Download/trace.log", 3000);
        File gameCache = MainHost.write(root, "Android/data/com.example.game/cache/c.bin", 2000);
        File marker = MainHost.write(root, "Movies/.nomedia", 0);
        File notes = MainHost.write(root, "Download/notes.txt", 100);
        File photo = MainHost.write(root, "tencent/MicroMsg/img/p.jpg", 5000);
        File empty = new File(root, "Old");
        empty.mkdirs();
        MainHost.install("com.example.game", "Game", 4096);
        MainHost.install("com.tencent.mm", "WeChat", 0);
        ActivityManager am = (ActivityManager) MainHost.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 4242, new String[] {"com.example.game"})));
        // memory in use that no app the boost closes holds: not left to clean
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 2L << 30;
        memory.availMem = 600L << 20;
        shadowOf(am).setMemoryInfo(memory);

        Activity main = MainHost.launch();
        MainHost.scan(main);
        // the log, the game's cache folder and its cache in internal storage: 9096 bytes
        assertEquals("9 KB", MainHost.text(main, R.id.tv_size) + " " + MainHost.text(main, R.id.tv_mb));
        assertTrue(log.exists());
        MainHost.clean(main);
        assertFalse(log.exists());
        assertFalse(gameCache.exists());
        assertFalse(empty.exists());
        assertTrue(marker.exists() && notes.exists() && photo.exists());
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("Cleaned: 8.88 KB", MainHost.text(main, R.id.tv_cleanedsize));
        // what waits for review: WeChat's picture and the user's own file
        assertEquals("Left to clean: 4.98 KB", MainHost.text(main, R.id.tv_junksize));
        assertEquals("4.88 KB", ((TextView) MainHost.card(main, "WeChat").findViewById(R.id.desc1)).getText().toString());
        assertEquals("100 B", ((TextView) MainHost.card(main, "My files").findViewById(R.id.desc1)).getText().toString());
    }

    /** The system's part of clearing every app's cache: it answers the app once done. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SystemCacheClear extends ShadowApplicationPackageManager {
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void firstBackOffersFeedbackThenLeavesAndTheMainActivityEnds() {
        Activity main = MainHost.launch();
        AppConfigDao.getInstance().setFirstExitFeedback(true);
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(AppConfigDao.getInstance().isFirstExitFeedback());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Android ends the finished activity; the page drops its registrations
        MainHost.main.pause().stop().destroy();
        MainHost.idle(0);
        assertTrue(main.isDestroyed());
    }

    @After
    public void tearDown() {
        System.clearProperty("appbooster.su.dirs");
    }

    @Test
    public void rootPromptShowsOnceAndWithSuTheRootRowOpensTheStatementPage() throws Exception {
        AppConfigDao.getInstance().setRootDlgState(0);
        Activity main = MainHost.launch();
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof RootDialog); i++) {
            Thread.sleep(50);
            MainHost.idle(10);
        }
        RootDialog prompt = (RootDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.root_dialog_ok).performClick();
        MainHost.idle(0);
        assertFalse(prompt.isShowing());
        assertEquals(1, AppConfigDao.getInstance().getRootDlgState());

        // su on the device: the settings' root row asks the back engine for the root status
        File su = new File(bin.newFolder("xbin"), "su");
        assertTrue(su.createNewFile() && su.setExecutable(true));
        System.setProperty("appbooster.su.dirs", su.getParent());
        MainHost.click(main, R.id.main_btn_setting);
        Activity settings = MainHost.openStarted();
        SettingsTest.row(settings.getWindow().getDecorView(), "Re-acquire root access").performClick();
        Activity statement = MainHost.openStarted();
        assertTrue(MainHost.page(statement) instanceof RootStatementPage);
        assertTrue(FeedbackTest.find(statement.getWindow().getDecorView(), "Root access granted") != null);
    }
}
