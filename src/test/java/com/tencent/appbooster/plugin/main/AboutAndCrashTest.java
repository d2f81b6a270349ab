package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.base.QuickLoadActivity;
import com.tencent.appbooster.server.base.RebootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAndCrashTest {

    @Test
    public void aboutShowsVersionAndOpensTheLink() throws Exception {
        Activity main = MainHost.launch();
        MainHost.click(main, R.id.main_btn_about);
        Activity about = MainHost.openStarted();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.app_version)).getText().toString());
        MainHost.click(about, R.id.follow_on_facebook_item);
        Intent chooser = shadowOf(MainHost.app()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.facebook.com/", view.getDataString());
    }

    @Test
    public void crashDialogOffersExitOnlyWhenFatalElseCountsDownToRestart() {
        Robolectric.buildActivity(RebootActivity.class, new Intent().putExtra("c.e", 1)).setup();
        assertNull(nextStarted());
        MainHost.idle(25000);
        assertNull(nextStarted());
        ShadowDialog.reset();

        Robolectric.buildActivity(RebootActivity.class, new Intent().putExtra("c.e", 0).putExtra("c.d", 0)).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
        MainHost.idle(25000);
        Intent restart = nextStarted();
        assertEquals(QuickLoadActivity.class.getName(), restart.getComponent().getClassName());
    }

    private static Intent nextStarted() {
        return shadowOf(MainHost.app()).getNextStartedActivity();
    }
}
