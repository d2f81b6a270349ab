/*
 * Checks that plug-in 160's logged package events are reported, and so deleted, only while cloud
 * switch 13 is on. The test binds the back engine and turns the switch off. A removal broadcast
 * then logs two rows, and a report leaves them in place. The test then turns the switch on, and a
 * second report empties the log.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.appbooster.plugin.main.MainHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UsageRecordTest {

    /** An app removed, as the system broadcasts it; plug-in 160 logs it (265 and 272). */
    private static void removed(String pkg) throws Exception {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg));
        intent.putExtra(Intent.EXTRA_UID, 10123);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Waits up to about five seconds for two rows, the number one removal is expected to log.
        for (int i = 0; i < 500 && usageRows() < 2; i++) {
            MainHost.idle(10);
            Thread.sleep(10);
        }
    }

    /** Rows left in plug-in 160's package event log. */
    private static long usageRows() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("pkg_events.db", 0, null);
        try {
            // Opens a fresh connection for each count and closes it in finally, even if the query
            // throws.
            return DatabaseUtils.queryNumEntries(db, "pkg_events");
        } finally {
            db.close();
        }
    }

    /** The cloud sets usage recording (switch 13): a switch instruction in a command to 115. */
    private static void usageSwitch(int value) throws Exception {
        SwitchSetInstr instr = new SwitchSetInstr(301);
        JceOutputStream data = new JceOutputStream();
        // The instruction's data holds the switch number at tag 0 and its value at tag 1.
        data.write(13, 0);
        data.write(value, 1);
        instr.setData(data.toByteArray());
        Bundle command = new Bundle();
        command.putSerializable("instr.key", instr);
        MainHost.cloudCommand(command);
        // Waits up to about two seconds until the analysis plug-in exists and its settings show
        // the value just sent, with 1 meaning on.
        for (int i = 0; i < 100 && (OneKeyAnalysisPlugin.getInstance() == null
                || UsageRecordSettings.getInstance().isRecordSwitch() != (value == 1)); i++) {
            Thread.sleep(20);
        }
    }

    /** The report request (0x7301FF), which nothing in the app sends, through the host. */
    private static void report() throws Exception {
        Bundle in = new Bundle();
        in.putInt("todo", 7537151);
        PluginHost.getInstance().invokeAsync(160, in, new Bundle());
        // The request runs asynchronously with no completion signal, so a fixed one-second wait
        // follows it.
        Thread.sleep(1000);
    }

    @Test
    public void loggedPackageEventsAreReportedWhileTheCloudLeavesUsageRecordingOn() throws Exception {
        MainHost.bindBackEngine();
        usageSwitch(0);
        removed("com.example.game");
        assertEquals(2, usageRows());
        report();
        assertEquals(2, usageRows());
        usageSwitch(1);
        report();
        assertEquals(0, usageRows());
    }
}
