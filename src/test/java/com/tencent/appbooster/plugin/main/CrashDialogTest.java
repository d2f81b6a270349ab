/*
 * Tests the crash path. An exception on a plain worker thread reaches the app's default handler,
 * which starts RebootActivity with its countdown dialog. When the countdown ends, a
 * QuickLoadActivity start with the given pivid is queued.
 */
package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tencent.appbooster.server.base.QuickLoadActivity;
import com.tencent.appbooster.server.base.RebootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashDialogTest {

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void exceptionOnAWorkerThreadBringsUpTheRestartDialog() throws Exception {
        // The device lists the ":fore" process before the launch.
        MainHost.processes("com.tencent.appbooster:fore");
        MainHost.launch();
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("worker failed");
        });
        worker.start();
        // join returns only after the thread's uncaught-exception handler has run, so
        // RebootActivity's start is already queued.
        worker.join();

        Activity reboot = MainHost.openStarted();
        assertTrue(reboot instanceof RebootActivity);
        assertNotNull(FeedbackTest.find(dialog(), "Restarting in 20 seconds"));
        // the killed fore process is gone from the device's list; the countdown restarts the main page
        MainHost.processes();
        // 25 s of looper time runs past the 20-second countdown.
        MainHost.idle(25000);
        Intent restart = shadowOf(MainHost.app()).getNextStartedActivity();
        assertEquals(QuickLoadActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(0x770001, restart.getIntExtra("pivid", 0));
    }
}
