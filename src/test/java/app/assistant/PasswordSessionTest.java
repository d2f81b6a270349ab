/*
 * Checks that a settings session reopened after one was closed with Back still logs out after
 * three idle minutes. The idle times bracket the limit. After 170 s the page is still open, and
 * after a further 11 s, 181 s in total, it is finishing. The start, lock and idle helpers are
 * shared with AppLockTest.
 */
package app.assistant;

import static app.assistant.AppLockTest.idle;
import static app.assistant.AppLockTest.lockPageFromLauncher;
import static app.assistant.AppLockTest.openSettings;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PasswordSessionTest {

    @Test
    public void settingsClosedByBackAndReopenedLogOutAfterThreeIdleMinutes() throws Exception {
        AppLockTest.startApp();
        Activity lockPage = lockPageFromLauncher("1234", "Rex");
        ActivityController<? extends Activity> settings = openSettings(lockPage);
        settings.get().onBackPressed();
        settings.pause().stop().destroy();
        idle(0);

        Activity again = openSettings(lockPage).get();
        idle(170000);
        assertFalse(again.isFinishing());
        idle(11000);
        assertTrue(again.isFinishing());
    }
}
