package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.view.AppDetailPage;
import com.tencent.appbooster.plugin.deepclean.view.SdCardCleanPage;
import com.tencent.appbooster.uilib.components.item.QAbsListRelativeItem;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    public void detailPageResultReducesTheCard() throws Exception {
        File root = MainHost.storage();
        File kept = MainHost.write(root, "tencent/MicroMsg/img/a.jpg", 3000);
        File deleted = MainHost.write(root, "tencent/MicroMsg/img/b.jpg", 5000);
        MainHost.install("com.tencent.mm", "WeChat", 0);
        Activity main = MainHost.launch();
        MainHost.scan(main);
        MainHost.clean(main);
        MainHost.card(main, "WeChat").performClick();
        Intent detailIntent = shadowOf(MainHost.app()).peekNextStartedActivity();
        Activity detail = MainHost.openStarted();
        assertTrue(MainHost.page(detail) instanceof AppDetailPage);

        View row = FeedbackTest.find(detail.getWindow().getDecorView(), "Pictures");
        while (!(row instanceof QAbsListRelativeItem)) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Android hands each page's result to the page that opened it
        Intent photosIntent = shadowOf(MainHost.app()).peekNextStartedActivity();
        Activity photos = MainHost.openStarted();
        View grid = photos.getWindow().getDecorView();
        MainHost.waitFor(() -> FeedbackTest.find(grid, "4.88 KB") != null);
        // the bigger picture's check area, then Delete and OK
        ((View) FeedbackTest.find(grid, "4.88 KB").getParent()).performClick();
        photos.findViewById(R.id.btnDelete).performClick();
        FeedbackTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        MainHost.waitFor(() -> !deleted.exists());
        photos.onBackPressed();
        shadowOf(detail).receiveResult(photosIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        detail.findViewById(R.id.iv_close).performClick();
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertFalse(deleted.exists());
        assertTrue(kept.exists());
        assertEquals("2.93 KB", ((TextView) MainHost.card(main, "WeChat").findViewById(R.id.desc1)).getText().toString());
    }
}
