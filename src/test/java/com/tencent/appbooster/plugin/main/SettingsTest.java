/*
 * Settings tests and a row finder that other tests reuse. row walks the view tree depth-first for
 * a TextView whose whole text matches, then climbs to the enclosing item view so that a click hits
 * the row itself. The test stores German as the language, opens settings from the main screen and
 * checks each row: the language label, the floating window switch read back through plugin 121,
 * the rows that start pages, and the share chooser.
 */
package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The item view around the row showing this text. */
    public static View row(View root, String text) {
        // The text must match exactly, case included.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            // Climbs parents until a view whose class package ends in "components.item"; the
            // matching text is expected to sit inside such an item view.
            while (!v.getClass().getPackage().getName().endsWith("components.item")) {
                v = (View) v.getParent();
            }
            return v;
        }
        // Children are searched in order and the first match wins, so when two rows show the same
        // text, the earlier one in the tree is returned.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no TextView in this subtree shows the text.
        return null;
    }

    static boolean shows(View root, String text) {
        return row(root, text) != null;
    }

    @Test
    public void eachSettingsRowDoesWhatItSays() throws Exception {
        // The language is stored before launch so that the settings page shows it as the current
        // language.
        AppConfigDao.getInstance().setCurrentLanguage("de");
        Activity main = MainHost.launch();
        MainHost.click(main, R.id.main_btn_setting);
        Activity settings = MainHost.openStarted();
        // Gives the settings page time to fill its rows before the tree is searched.
        Thread.sleep(200);
        MainHost.idle(100);
        View root = settings.getWindow().getDecorView();
        // the language row names the stored language
        assertTrue(shows(root, "Deutsch"));

        row(root, "Floating window").performClick();
        MainHost.idle(0);
        Bundle in = new Bundle();
        // 7929858 is 0x790002, the query HostTest sends to plugin 121 to read the switch into out.
        in.putInt("todo", 7929858);
        Bundle out = new Bundle();
        assertEquals(0, app.assistant.ServiceBridge.getInstance().callPlugin(121, in, out));
        assertTrue(out.getBoolean("DESK_ASSISTANT_SWITCH"));

        row(root, "Whitelist").performClick();
        assertEquals(0x930002, MainHost.startedPage());
        row(root, "Language").performClick();
        assertEquals(0x770103, MainHost.startedPage());
        row(root, "Feedback").performClick();
        assertEquals(0x770101, MainHost.startedPage());
        row(root, "Share").performClick();
        // Share starts an Android chooser activity directly rather than a page, so it is read from
        // the application's started activities.
        Intent chooser = shadowOf(MainHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
