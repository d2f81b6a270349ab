/*
 * Walks the forgotten-code path end to end with AppLockTest's helpers. Code 1234 with answer Rex
 * is set up first, a wrong answer is refused, and the right answer with surrounding spaces is
 * accepted. A new code, 5678, typed twice then replaces the old one.
 */
package app.assistant;

import static app.assistant.AppLockTest.idle;
import static app.assistant.AppLockTest.lockPageFromLauncher;
import static app.assistant.AppLockTest.mainWithLockEntry;
import static app.assistant.AppLockTest.open;
import static app.assistant.AppLockTest.rowOf;
import static app.assistant.AppLockTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.pages.password.PasswordRegisterLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordPageTest {

    @Test
    public void forgottenCodeIsFoundByTheQuestionAndReplaced() throws Exception {
        AppLockTest.startApp();
        lockPageFromLauncher("1234", "Rex");
        View screen = mainWithLockEntry().getWindow().getDecorView();
        rowOf(screen, "Forgot").performClick();
        Activity find = open(8060933).get();
        View root = find.getWindow().getDecorView();
        ((EditText) root.findViewById(R.id.answer_et_id)).setText("Cat");
        rowOf(root, "Next").performClick();
        idle(2000);
        // A wrong answer keeps the page on the question, so the next-step button is absent.
        assertNull(root.findViewById(R.id.nextBtn));
        // the answer counts without its outer spaces, as it was stored
        ((EditText) root.findViewById(R.id.answer_et_id)).setText(" Rex ");
        rowOf(root, "Next").performClick();
        idle(2000);
        root.findViewById(R.id.nextBtn).performClick();
        idle(2000);
        // Typed twice, as on first setup: once to enter and once to confirm.
        PasswordRegisterLoginTest.type(root, "5678");
        PasswordRegisterLoginTest.type(root, "5678");
        assertTrue(find.isFinishing());
        // Finishing the find page starts the lock page 0xCD0001.
        assertEquals(0xCD0001, started(0xCD0001).getIntExtra("pivid", 0));

        // from the main screen the new code opens the lock page, the old one no longer
        screen = mainWithLockEntry().getWindow().getDecorView();
        PasswordRegisterLoginTest.type(screen, "1234");
        // The old code must not start the lock page; started drains the queue and returns null.
        assertNull(started(0xCD0001));
        PasswordRegisterLoginTest.type(screen, "5678");
        assertEquals(0xCD0001, started(0xCD0001).getIntExtra("pivid", 0));
    }
}
