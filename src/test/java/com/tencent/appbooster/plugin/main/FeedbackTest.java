/*
 * Drives the feedback page, opened through ServiceBridge with PluginIntent 0x770101. It first
 * checks the length limits the page enforces itself, then a real post to a FeedbackServer. find is
 * also used by the other tests here to locate views by their text.
 */
package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.pluginsdk.PluginIntent;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.assistant.ServiceBridge;
import support.example.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private static String repeat(int n) {
        // new char[n] holds n '\0' characters and each is replaced, so repeat(3) gives "xxx".
        return new String(new char[n]).replace('\0', 'x');
    }

    private static String submit(Activity page, String email, String content) {
        ((TextView) page.findViewById(R.id.input_email)).setText(email);
        ((TextView) page.findViewById(R.id.input_content)).setText(content);
        View send = find(page.getWindow().getDecorView(), "Send");
        send.performClick();
        MainHost.idle(0);
        View tips = page.findViewById(R.id.tips_layout);
        // A visible tips layout means the page refused the form, and its message is returned. null
        // means the form went on to be sent.
        return tips.getVisibility() == View.VISIBLE ? ((TextView) page.findViewById(R.id.tips_text)).getText().toString() : null;
    }

    public static View find(View root, String text) {
        // Searches depth-first with children in order, matching the text exactly. The first match
        // wins, and null means nothing under root matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    @Test
    public void formIsCheckedThenPostedToTheServer() throws Exception {
        MainHost.launch();
        ServiceBridge.getInstance().startPlugin(new PluginIntent(0x770101), false);
        Activity page = MainHost.openStarted();
        // 19 and 1001 characters sit just outside the 20 to 1000 range, and 301 is one past the
        // email limit.
        assertEquals("Feedback must be 20 to 1000 characters", submit(page, "", repeat(19)));
        assertEquals("Feedback must be 20 to 1000 characters", submit(page, "", repeat(1001)));
        assertEquals("The email must be at most 300 characters", submit(page, repeat(301), repeat(20)));

        // support.example resolves to this machine through the hosts setting in surefire's argLine
        FeedbackServer server = new FeedbackServer(null).start("127.0.0.1", 80);
        try {
            assertEquals(null, submit(page, "me@example.org", "The boost button works well, " + repeat(10)));
            // The page finishes only once the send completes, so the test waits up to 100 rounds
            // of 50 ms.
            for (int i = 0; i < 100 && !page.isFinishing(); i++) {
                Thread.sleep(50);
                MainHost.idle(10);
            }
            assertTrue(page.isFinishing());
            assertEquals("Thank you, your feedback was sent", ShadowToast.getTextOfLatestToast());
            Map<String, String> post = server.getPosts().get(0);
            // The title is the email followed by "_APPBOOSTER".
            assertEquals("me@example.org_APPBOOSTER", post.get("title"));
            assertTrue(post.get("text").startsWith("The boost button works well"));
        } finally {
            server.stop();
        }
    }
}
