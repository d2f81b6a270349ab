/*
 * Drives the register page and the login view through their on-screen keypads under Robolectric. A
 * four-digit code typed twice becomes the stored password, and the login view calls back only when
 * that same code is typed. Each view is set as the content of a plain Activity. The main looper is
 * advanced after each step so that posted and delayed work runs before the next assertion.
 */
package com.tencent.appbooster.uilib.pages.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PasswordRegisterLoginTest {

    @Test
    public void numericPasswordRegisteredTwiceIsStoredAndOnlyItLogsIn() {
        AppConfigDao.getInstance().setPopupType(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // This listener overrides nothing, so register callbacks are ignored. The result is
        // checked through isPasswordSet instead.
        RegisgerPage page = ForgetPasswordSwitch.createRegisterView(new RegisgerPage.RegisterListener() {
        }, activity);
        activity.setContentView(page);
        page.showPasswordSelect();
        page.findViewById(R.id.nextBtn).performClick();
        // Runs whatever the next-button click posted to the main looper, so that type can find the
        // keypad under R.id.num_view.
        idle();
        type(page, "1234");
        // The first entry alone must not store a password. Only a second, matching entry does.
        assertFalse(ForgetPasswordSwitch.isPasswordSet());
        type(page, "1234");
        assertTrue(ForgetPasswordSwitch.isPasswordSet());

        final int[] verified = {0};
        PasswordLoginView login = ForgetPasswordSwitch.createLoginView(new PasswordLoginView.LoginListener() {
            @Override
            public void onPasswordVerified() {
                verified[0]++;
            }
        }, null);
        activity.setContentView(login);
        idle();
        // A wrong code must leave the count at 0. The right one must raise it to exactly 1, so
        // there is one callback per correct entry.
        type(login, "4321");
        assertEquals(0, verified[0]);
        type(login, "1234");
        assertEquals(1, verified[0]);
    }

    private static void idle() {
        // Advances the paused main looper's clock by 2 s, which runs every task scheduled up to
        // that point. A task delayed longer would still be pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Presses the keypad keys of code, then lets the view's delayed resets run. */
    public static void type(View root, String code) {
        // Expects num_view to hold rows whose children are all Buttons. Any other child makes a
        // cast throw ClassCastException.
        ViewGroup pad = (ViewGroup) root.findViewById(R.id.num_view);
        for (char c : code.toCharArray()) {
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < row.getChildCount(); k++) {
                    Button key = (Button) row.getChildAt(k);
                    // Keys are matched by their label. A character with no matching key is skipped
                    // silently, and a label shared by two keys clicks both.
                    if (key.getText().toString().equals(String.valueOf(c))) {
                        key.performClick();
                    }
                }
            }
        }
        // The looper is advanced once, after all keys are pressed, rather than after each key.
        idle();
    }
}
