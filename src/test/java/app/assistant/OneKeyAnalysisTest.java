/*
 * Drives app install and removal through the package broadcasts the system would send, then checks
 * the stall records they produce. The broadcast helper sends the intent and polls the record table
 * until it holds the expected number of rows, so each assertion reads a settled table. The report
 * step must empty the table before the removal step. The second broadcast also waits for a count
 * of one and reads the first row, so a row left over from the install would be read instead of the
 * removal's row.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.tencent.appbooster.plugin.main.MainHost;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneKeyAnalysisTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so the broadcasts below reach a started host.
        MainHost.start();
    }

    /** A package broadcast as the system sends it, and the wait until its records are written. */
    private static ArrayList<StallRecordDao.StallRecord> broadcast(String action, int records) throws Exception {
        Intent intent = new Intent(action, Uri.parse("package:com.example.game"));
        intent.putExtra(Intent.EXTRA_UID, 10123);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Polls at most 500 rounds of host idling plus a 10 ms sleep, about five seconds. It stops
        // as soon as the count reaches records. On timeout it still returns whatever rows exist,
        // so the caller's assertions fail instead of hanging.
        for (int i = 0; i < 500 && new StallRecordDao().getCount() < records; i++) {
            MainHost.idle(10);
            Thread.sleep(10);
        }
        return new StallRecordDao().getAllItems();
    }

    @Test
    public void installAndUninstallAreRecordedAndReported() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.versionCode = 7;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        ArrayList<StallRecordDao.StallRecord> records = broadcast(Intent.ACTION_PACKAGE_ADDED, 1);
        assertEquals(1, records.get(0).operType);
        assertEquals(7, records.get(0).version);
        // Reporting is expected to clear the table. Without that, the removal broadcast below
        // would find the count already at one and return the install row, whose operType is 1.
        StallRecorder.getInstance().report();
        assertEquals(0, new StallRecordDao().getCount());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(game.packageName);
        records = broadcast(Intent.ACTION_PACKAGE_REMOVED, 1);
        assertEquals(2, records.get(0).operType);
    }
}
