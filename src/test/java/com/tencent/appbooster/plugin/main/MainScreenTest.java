/*
 * Robolectric tests that drive the main screen through MainHost: launching it, opening the side
 * menu and its pages, pressing back twice, and answering the root prompt. Values stored in the
 * AppConfigDao singleton before or after launch decide what the screen does, such as whether the
 * first back shows feedback or whether the root prompt is due. The su search property set in the
 * root test is cleared after every test.
 */
package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.plugin.main.pages.component.RootDialog;
import com.tencent.appbooster.plugin.main.pages.component.SlidingMenu;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.assistant.BoostPage;
import app.assistant.RootStatementPage;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A fresh directory for each test, deleted afterwards; the root test puts an executable su
     * file in it.
     */
    @Rule
    public TemporaryFolder bin = new TemporaryFolder();

    @Test
    public void mainScreenComesUpAndMenuOpensItsPages() {
        Activity main = MainHost.launch();
        // The launched main activity opens on the boost page, with its boost button visible.
        assertTrue(MainHost.page(main) instanceof BoostPage);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_boost).getVisibility());
        // the title's menu button toggles the side menu
        ((ViewGroup) main.findViewById(R.id.main_title_view)).getChildAt(2).performClick();
        // The menu is checked after the title click, before any menu entry is clicked.
        assertTrue(((SlidingMenu) main.findViewById(R.id.slidingMenu)).isMenuShowing());
        MainHost.click(main, R.id.main_btn_setting);
        // Each menu entry starts its own page, identified by the page id MainHost reports for the
        // latest start.
        assertEquals(0x770002, MainHost.startedPage());
        MainHost.click(main, R.id.main_btn_about);
        assertEquals(0x770007, MainHost.startedPage());
        // the app-lock entry puts a password view on the top layer
        MainHost.click(main, R.id.main_btn_applocker);
        // Exactly one child on the top layer means the password view was added once.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.top_layer_layout)).getChildCount());
    }

    @Test
    public void firstBackOffersFeedbackThenLeavesAndTheMainActivityEnds() {
        Activity main = MainHost.launch();
        // The flag is set after launch but before the first back press, so that press shows the
        // feedback dialog instead of finishing.
        AppConfigDao.getInstance().setFirstExitFeedback(true);
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(main.isFinishing());
        // Dismissing the dialog clears the stored flag, which is why the second back press
        // finishes the activity.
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
        // Without this, a su directory set by one test would stay visible to later tests in the
        // same JVM.
        System.clearProperty("appbooster.su.dirs");
    }

    @Test
    public void rootPromptShowsOnceAndWithSuTheRootRowOpensTheStatementPage() throws Exception {
        // State 0 is stored before launch so that the prompt is shown when the screen comes up.
        AppConfigDao.getInstance().setRootDlgState(0);
        Activity main = MainHost.launch();
        // The prompt can appear late, so this polls up to 20 times with a 50 ms sleep and an idle
        // each, about one second in all; if no RootDialog appears, the steps below fail.
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof RootDialog); i++) {
            Thread.sleep(50);
            MainHost.idle(10);
        }
        RootDialog prompt = (RootDialog) ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.root_dialog_ok).performClick();
        MainHost.idle(0);
        assertFalse(prompt.isShowing());
        // Pressing OK moves the stored state from 0 to 1, so the prompt is not due again.
        assertEquals(1, AppConfigDao.getInstance().getRootDlgState());

        // su on the device: the settings' root row asks the back engine for the root status
        File su = new File(bin.newFolder("xbin"), "su");
        // Both calls must succeed: createNewFile returns false if the file already exists.
        assertTrue(su.createNewFile() && su.setExecutable(true));
        // The su search is pointed at the temporary xbin folder, which holds the new file.
        System.setProperty("appbooster.su.dirs", su.getParent());
        MainHost.click(main, R.id.main_btn_setting);
        Activity settings = MainHost.openStarted();
        SettingsTest.row(settings.getWindow().getDecorView(), "Re-acquire root access").performClick();
        Activity statement = MainHost.openStarted();
        assertTrue(MainHost.page(statement) instanceof RootStatementPage);
        assertTrue(FeedbackTest.find(statement.getWindow().getDecorView(), "Root access granted") != null);
    }
}
