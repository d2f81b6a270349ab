package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.model.AppDetailExtra;
import com.tencent.appbooster.plugin.main.pages.component.RootDialog;
import com.tencent.appbooster.plugin.main.pages.component.SlidingMenu;
import com.tencent.pluginsdk.PluginHandlerCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.assistant.BoostPage;
import app.assistant.CleanStatus;
import app.assistant.RootStatementPage;
import app.assistant.ServiceBridge;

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
    public void boostResultShowsCleanedAndLeftAndTakesNotifications() throws Exception {
        Activity main = MainHost.launch();
        MainHost.click(main, R.id.btn_boost);
        // plug-in 145 answers the registered callback with the result of the run
        Field f = BoostPage.class.getDeclaredField("boostCallback");
        f.setAccessible(true);
        PluginHandlerCallback callback = (PluginHandlerCallback) f.get(MainHost.page(main));
        AppDetailExtra app = new AppDetailExtra();
        app.setAppName("Example");
        app.setPackageName("com.example.a");
        app.setJunkSize(3000);
        Bundle result = new Bundle();
        result.putLong("RESU_PROC_TOTAL", 4096);
        result.putLong("RESU_PROC_CLEAN", 1024);
        result.putLong("RESU_SDCARD_TOTAL", 8192);
        result.putLong("RESU_SDCARD_CLEAN", 2048);
        result.putParcelableArrayList("RESU_APP_LIST", new ArrayList<>(java.util.Collections.singletonList(app)));
        Message msg = Message.obtain();
        msg.what = 9502768;
        msg.setData(result);
        callback.handleMessage(msg);
        MainHost.idle(2500);
        assertEquals("Cleaned: 3.00 KB", ((TextView) main.findViewById(R.id.tv_cleanedsize)).getText().toString());
        assertEquals("Left to clean: 9.00 KB", ((TextView) main.findViewById(R.id.tv_junksize)).getText().toString());

        // 102 from a detail page: the card shows the app's lock state
        Bundle notify = new Bundle();
        notify.putInt("todo", 7798793);
        notify.putInt("NOTIFY_TYPE", 102);
        notify.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", "com.example.a");
        notify.putBoolean("NOTIFY_KEY_LOCK_STATUS", true);
        ServiceBridge.getInstance().sendCommand(119, notify, new Bundle());
        ListView cards = main.findViewById(R.id.slideview);
        View card = cards.getAdapter().getView(1, null, cards);
        ViewGroup lock = card.findViewById(R.id.icon_wrapper_layout);
        assertEquals(View.VISIBLE, lock.getChildAt(lock.getChildCount() - 1).getVisibility());
        // 101: a manual clean is counted once per package
        int cleaned = CleanStatus.getInstance().getCleanedPackageCount();
        notify.putInt("NOTIFY_TYPE", 101);
        notify.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", "com.example.b");
        ServiceBridge.getInstance().sendCommand(119, notify, new Bundle());
        ServiceBridge.getInstance().sendCommand(119, notify, new Bundle());
        assertEquals(cleaned + 1, CleanStatus.getInstance().getCleanedPackageCount());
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
