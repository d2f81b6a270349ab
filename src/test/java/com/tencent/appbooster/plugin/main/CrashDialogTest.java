package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tencent.appbooster.server.base.QuickLoadActivity;
import com.tencent.appbooster.server.base.RebootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashDialogTest {

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void fatalCrashOffersExitOnlyElseCountdownRestarts() {
        Robolectric.buildActivity(RebootActivity.class, new Intent().putExtra("c.e", 1)).setup();
        assertNotNull(FeedbackTest.find(dialog(), "The app stopped because of a serious error."));
        assertNotNull(FeedbackTest.find(dialog(), "I know"));
        MainHost.idle(25000);
        assertNull(shadowOf(MainHost.app()).getNextStartedActivity());

        Robolectric.buildActivity(RebootActivity.class, new Intent().putExtra("c.d", 0)).setup();
        assertNotNull(FeedbackTest.find(dialog(), "Restarting in 20 seconds"));
        MainHost.idle(25000);
        Intent restart = shadowOf(MainHost.app()).getNextStartedActivity();
        assertEquals(QuickLoadActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(0x770001, restart.getIntExtra("pivid", 0));
    }
}
