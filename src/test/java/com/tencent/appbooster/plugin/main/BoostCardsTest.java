package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.view.AppDetailPage;
import com.tencent.appbooster.plugin.deepclean.view.SdCardCleanPage;
import com.tencent.appbooster.uilib.pages.password.PasswordRegisterLoginTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.assistant.CleanStatus;

/** The cards of the boost's result: what the user reviews after the boost. */
@RunWith(RobolectricTestRunner.class)
public class BoostCardsTest {

    @Test
    public void myFilesCardOpensTheUsersFiles() throws Exception {
        MainHost.write(MainHost.storage(), "Download/notes.txt", 100);
        Activity main = MainHost.launch();
        MainHost.scan(main);
        MainHost.clean(main);
        MainHost.card(main, "My files").performClick();
        Activity files = MainHost.openStarted();
        assertTrue(MainHost.page(files) instanceof SdCardCleanPage);
        assertTrue(FeedbackTest.find(files.getWindow().getDecorView(), "100 B") != null);
    }

    @Test
    public void detailPageCleanAndLockReachTheCard() throws Exception {
        File root = MainHost.storage();
        File kept = MainHost.write(root, "tencent/MicroMsg/img/a.jpg", 3000);
        File deleted = MainHost.write(root, "tencent/MicroMsg/img/b.jpg", 5000);
        File small = MainHost.write(root, "tencent/MicroMsg/img/c.jpg", 1000);
        MainHost.install("com.tencent.mm", "WeChat", 0);
        Activity main = MainHost.launch();
        MainHost.scan(main);
        MainHost.clean(main);
        int cleanedApps = CleanStatus.getInstance().getCleanedPackageCount();
        MainHost.card(main, "WeChat").performClick();
        Intent detailIntent = shadowOf(MainHost.app()).peekNextStartedActivity();
        Activity detail = MainHost.openStarted();
        assertTrue(MainHost.page(detail) instanceof AppDetailPage);
        View screen = detail.getWindow().getDecorView();

        // the lock switch asks for a first password: number type, the code twice, the question
        clickable(screen, "App lock").performClick();
        MainHost.idle(2000);
        screen.findViewById(R.id.nextBtn).performClick();
        MainHost.idle(2000);
        PasswordRegisterLoginTest.type(screen, "1234");
        PasswordRegisterLoginTest.type(screen, "1234");
        ((EditText) screen.findViewById(R.id.answer_et_id)).setText("Rex");
        clickable(screen, "Next").performClick();
        MainHost.idle(0);

        clickable(screen, "Pictures").performClick();
        // Android hands each page's result to the page that opened it
        Intent photosIntent = shadowOf(MainHost.app()).peekNextStartedActivity();
        Activity photos = MainHost.openStarted();
        View grid = photos.getWindow().getDecorView();
        // two pictures deleted one by one (check area, Delete, OK): one manually cleaned app
        for (String size : new String[] {"4.88 KB", "1000 B"}) {
            MainHost.waitFor(() -> FeedbackTest.find(grid, size) != null);
            ((View) FeedbackTest.find(grid, size).getParent()).performClick();
            photos.findViewById(R.id.btnDelete).performClick();
            FeedbackTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
            MainHost.waitFor(() -> FeedbackTest.find(grid, size) == null);
        }
        assertEquals(cleanedApps + 1, CleanStatus.getInstance().getCleanedPackageCount());
        photos.onBackPressed();
        shadowOf(detail).receiveResult(photosIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        detail.findViewById(R.id.iv_close).performClick();
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertFalse(deleted.exists() || small.exists());
        assertTrue(kept.exists());
        View card = MainHost.card(main, "WeChat");
        assertEquals("2.93 KB", ((TextView) card.findViewById(R.id.desc1)).getText().toString());
        ViewGroup lock = card.findViewById(R.id.icon_wrapper_layout);
        assertEquals(View.VISIBLE, lock.getChildAt(lock.getChildCount() - 1).getVisibility());
    }

    /** The clickable row or button showing the text. */
    private static View clickable(View root, String text) {
        View v = FeedbackTest.find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
