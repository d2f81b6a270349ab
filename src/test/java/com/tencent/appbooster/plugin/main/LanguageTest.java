package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.service.LanguageManager;
import com.tencent.pluginsdk.PluginIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.assistant.ServiceBridge;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private static void writePack(String code, String version) throws Exception {
        // the external storage root as LanguageManager took it when it was first loaded
        Field root = LanguageManager.class.getDeclaredField("externalStorageRoot");
        root.setAccessible(true);
        File zip = new File((String) root.get(null), code + "_resource.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("strings.xml"));
            out.write(("<resources version=\"" + version + "\">"
                    + "<string name=\"lang_title\">Sprache</string>"
                    + "<string-array name=\"days\"><item>Mo</item><item>Di</item></string-array>"
                    + "<integer-array name=\"sizes\"><item>1</item><item>2</item></integer-array>"
                    + "</resources>").getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void packInstallsOnlyWithItsVersion() throws Exception {
        writePack("fr", "1.2");
        assertFalse(LanguageManager.getInstance().installLanguage("fr"));
        assertFalse(LanguageManager.getInstance().isLanguageAvailable("fr"));
        writePack("fr", "1.3");
        assertTrue(LanguageManager.getInstance().installLanguage("fr"));
        assertTrue(LanguageManager.getInstance().isLanguageAvailable("fr"));
    }

    @Test
    public void pickingAPackLanguageInstallsAndSwitchesToIt() throws Exception {
        AppConfigDao.getInstance().setCurrentLanguage("");
        writePack("de", "1.3");
        MainHost.launch();
        ServiceBridge.getInstance().startPlugin(new PluginIntent(0x770103), false);
        Activity page = MainHost.openStarted();
        Thread.sleep(200);
        MainHost.idle(100);
        SettingsTest.row(page.getWindow().getDecorView(), "Deutsch").performClick();
        MainHost.idle(0);
        View ok = FeedbackTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        ok.performClick();
        MainHost.idle(600);
        assertEquals("de", AppConfigDao.getInstance().getCurrentLanguage());
        assertTrue(page.isFinishing());
        assertEquals("Sprache", LanguageManager.getInstance().getString(R.string.lang_title));
    }
}
