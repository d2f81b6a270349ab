/*
 * Drives the About page from the main screen. One test follows the follow link, which arrives
 * wrapped in a chooser. The other serves three builds from a local server and waits for the update
 * dialog. The server's URL is put in a system property before the main activity launches, so the
 * update check reaches that server.
 */
package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.appbooster.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.assistant.CloudServiceApi;
import support.example.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public TemporaryFolder builds = new TemporaryFolder();

    @Test
    public void aboutShowsVersionAndOpensTheLink() throws Exception {
        Activity main = MainHost.launch();
        MainHost.click(main, R.id.main_btn_about);
        Activity about = MainHost.openStarted();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        MainHost.click(about, R.id.follow_on_facebook_item);
        Intent chooser = shadowOf(MainHost.app()).getNextStartedActivity();
        // The link's own view intent is carried inside the chooser as EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.facebook.com/", view.getDataString());
    }

    @Test
    public void updateCheckShowsTheServersNewerBuild() throws Exception {
        // The build names order differently as text and as versions. 1.10 is the highest version,
        // yet 1.2 sorts after it as text, so a dialog naming 1.10 shows that versions are compared
        // by number.
        Files.write(new File(builds.getRoot(), "appbooster-0.9.apk").toPath(), new byte[] {1});
        Files.write(new File(builds.getRoot(), "appbooster-1.10.apk").toPath(), new byte[] {2});
        Files.write(new File(builds.getRoot(), "appbooster-1.2.apk").toPath(), new byte[] {3});
        // Port 0 lets the system pick a free port, and getUrl gives the address actually bound.
        CloudServer server = new CloudServer(builds.getRoot()).start("127.0.0.1", 0);
        try {
            System.setProperty(CloudServiceApi.URL_PROPERTY, server.getUrl());
            Activity main = MainHost.launch();
            MainHost.click(main, R.id.main_btn_about);
            Activity about = MainHost.openStarted();
            MainHost.click(about, R.id.check_for_update_item);
            Dialog shown = null;
            // Polls up to 100 times 50 ms, about five seconds, accepting only a showing dialog
            // that contains the expected version text.
            for (int i = 0; i < 100 && shown == null; i++) {
                Thread.sleep(50);
                MainHost.idle(0);
                Dialog d = ShadowDialog.getLatestDialog();
                shown = d.isShowing() && FeedbackTest.find(d.getWindow().getDecorView(), "Version 1.10 is available") != null ? d : null;
            }
            assertNotNull(shown);
        } finally {
            // Stopped in finally so a failed wait does not leave the server running.
            server.stop();
        }
    }
}
