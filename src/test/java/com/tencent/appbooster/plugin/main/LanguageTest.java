/*
 * Checks language packs: writePack builds <code>_resource.zip holding one strings.xml whose root
 * element carries a version. The tests either install packs through LanguageManager or switch to a
 * pack from the settings screens and open a page afterwards. A single temporary folder serves as
 * external storage across all tests and is set again before each one, so packs written by earlier
 * tests stay on disk.
 */
package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.service.LanguageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    // one storage for the whole run, as the app reads its root once
    private static File storage;

    @Before
    public void setUp() throws Exception {
        if (storage == null) {
            storage = Files.createTempDirectory("storage").toFile();
        }
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
    }

    /** A language pack as the app loads it: <code>_resource.zip on the external storage. */
    private static void writePack(String code, String version, String strings) throws Exception {
        File zip = new File(Environment.getExternalStorageDirectory(), code + "_resource.zip");
        // try-with-resources closes the zip, which writes its central directory before the app
        // reads the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("strings.xml"));
            // The strings are inserted raw, so the caller's text must already be valid XML markup.
            out.write(("<resources version=\"" + version + "\">" + strings + "</resources>")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void packInstallsOnlyWithItsVersion() throws Exception {
        writePack("fr", "1.2", "<string name=\"lang_title\">Langue</string>");
        // Version 1.2 is refused and leaves the language unavailable; the same file rewritten with
        // 1.3 is accepted.
        assertFalse(LanguageManager.getInstance().installLanguage("fr"));
        assertFalse(LanguageManager.getInstance().isLanguageAvailable("fr"));
        writePack("fr", "1.3", "<string name=\"lang_title\">Langue</string>");
        assertTrue(LanguageManager.getInstance().installLanguage("fr"));
        assertTrue(LanguageManager.getInstance().isLanguageAvailable("fr"));
        // plurals and an array of references, as Android's resource files have them
        writePack("es", "1.3", "<plurals name=\"files\"><item quantity=\"one\">archivo</item></plurals>"
                + "<integer-array name=\"sizes\"><item>@integer/small</item></integer-array>"
                + "<string name=\"lang_title\">Idioma</string>");
        // Other resource kinds in the same file must not stop the install.
        assertTrue(LanguageManager.getInstance().installLanguage("es"));
    }

    @Test
    public void aPageOpenedAfterSwitchingToAPackShowsItsStrings() throws Exception {
        writePack("de", "1.3", "<string name=\"about_title\">Über</string>"
                + "<string name=\"check_update\">Nach Updates suchen</string>");
        Activity main = MainHost.launch();
        MainHost.click(main, R.id.main_btn_setting);
        Activity settings = MainHost.openStarted();
        // Each page loads off the main thread; the short sleep lets that finish before the looper
        // is drained and rows are looked up.
        Thread.sleep(200);
        MainHost.idle(100);
        SettingsTest.row(settings.getWindow().getDecorView(), "Language").performClick();
        Activity languages = MainHost.openStarted();
        Thread.sleep(200);
        MainHost.idle(100);
        SettingsTest.row(languages.getWindow().getDecorView(), "Deutsch").performClick();
        MainHost.idle(0);
        // OK confirms the switch, after which the language page is expected to be finishing.
        FeedbackTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        MainHost.idle(600);
        assertTrue(languages.isFinishing());
        // Android's part of startService: the running back engine gets the intent
        Intent started;
        // Takes every queued service start; only the ones that resolve to BackEngine are passed to
        // the running instance, and the rest are dropped.
        while ((started = shadowOf(MainHost.app()).getNextStartedService()) != null) {
            ResolveInfo ri = MainHost.app().getPackageManager().resolveService(started, 0);
            if (ri != null && BackEngine.class.getName().equals(ri.serviceInfo.name)) {
                BackEngine.getInstance().onStartCommand(started, 0, 1);
            }
        }

        // About is opened after the switch, so its title and update text are expected from the de
        // pack.
        MainHost.click(main, R.id.main_btn_about);
        Activity about = MainHost.openStarted();
        View root = about.getWindow().getDecorView();
        assertNotNull(FeedbackTest.find(root, "Über"));
        assertEquals("Nach Updates suchen", ((TextView) about.findViewById(R.id.checktext)).getText().toString());
    }
}
