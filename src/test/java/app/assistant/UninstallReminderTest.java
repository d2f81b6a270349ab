/*
 * Follows an app's removal from broadcast to cleanup. Leftover files are written under the app's
 * data folder on faked external storage, the host is started, the removal broadcast is sent, and
 * the test waits for the reminder activity. It then checks that the reminder's message names the
 * package and the formatted size. Finally it clicks Delete, waits for the cleaned-size toast and
 * checks that the folder is gone.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.main.FeedbackTest;
import com.tencent.appbooster.plugin.main.MainHost;
import com.tencent.appbooster.server.base.DeskTopActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UninstallReminderTest {

    /** An app removed with folders left on storage: the reminder comes up and Delete removes them. */
    @Test
    public void removedAppsLeftoversAreRemindedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage is marked mounted before the files are written and before the host starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.game");
        new File(dir, "cache").mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "cache/level.dat"));
        // 3000 bytes, the size the reminder is expected to show once formatted by SizeFormatter.
        out.write(new byte[3000]);
        out.close();
        // The host starts only after the leftovers exist on storage.
        MainHost.start();

        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game"));
        removed.putExtra(Intent.EXTRA_UID, 10123);
        app.sendBroadcast(removed);
        Intent started = null;
        // Polls up to 500 rounds of host idling plus a 10 ms sleep, about five seconds, reading
        // the next started activity each round.
        for (int i = 0; i < 500 && started == null; i++) {
            MainHost.idle(10);
            Thread.sleep(10);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("reminder started", started);
        assertEquals(DeskTopActivity.class.getName(), started.getComponent().getClassName());
        Activity reminder = Robolectric.buildActivity(DeskTopActivity.class, started).setup().get();
        // The expected text is built with the same formatter and string resources, so the test
        // does not depend on the exact size format.
        String size = SizeFormatter.formatSize(3000, false);
        assertNotNull(FeedbackTest.find(reminder.getWindow().getDecorView(), app.getString(R.string.remind_rubbish_msg, "com.example.game", size)));

        FeedbackTest.find(reminder.getWindow().getDecorView(), app.getString(R.string.deepclean_delete)).performClick();
        String toast = app.getString(R.string.clean_size, size);
        // Deletion completes later, so this waits for the exact toast before checking the folder.
        for (int i = 0; i < 500 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            MainHost.idle(10);
            Thread.sleep(10);
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(dir.exists());
    }
}
