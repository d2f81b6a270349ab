/*
 * Drives the deep-clean plug-ins end to end under Robolectric. setUp installs every plug-in, keeps
 * the service bridge of plug-in 119 and lays three files in Download. scan sends the bridge a
 * command, and open starts a page through its plug-in and builds the activity that was asked for.
 * The log and temp fields point at the two files the cleaning tests expect deleted or kept.
 * notes.txt (100 bytes) is written too but is never counted as junk. Waiting is done by polling:
 * idle and idleUntil sleep so the app's own threads can run, then drain the main looper.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.main.FeedbackTest;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.back.BackPiManager;
import com.tencent.appbooster.server.base.DeskTopActivity;
import com.tencent.appbooster.server.base.FreshProcess;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.PluginInstaller;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {

    private Application app;
    private ServiceBridge bridge;
    /**
     * trace.log (3000 bytes) and part.tmp (2000 bytes), the two files the system-junk scan is
     * expected to sum to 5000.
     */
    private File log;
    private File temp;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshProcess.reset();
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        // The lifecycle object of plug-in 119 is cast to ServiceBridge and every scan goes through
        // it, so installAll must have run before this.
        bridge = (ServiceBridge) ForePiManager.getInstance().getPlugin(119).lifecycle;
        // Marked mounted before any file is written, so the app sees external storage as usable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        log = write(new File(root, "Download/trace.log"), 3000);
        temp = write(new File(root, "Download/part.tmp"), 2000);
        write(new File(root, "Download/notes.txt"), 100);
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    /**
     * The request values are fixed constants, and the reply Bundle passed in is not read
     * afterwards.
     */
    private void scan() {
        Bundle data = new Bundle();
        data.putInt("todo", 9502729);
        data.putBoolean("INIT", true);
        bridge.sendCommand(145, data, new Bundle());
    }

    /** The manual scan fills the overview page 0x910001, whose system-junk row opens 0x910003. */
    @Test
    public void manualCleanPageShowsScannedJunkAndOpensItsPage() throws Exception {
        scan();
        Activity activity = open(0x910001);
        ListView list = (ListView) activity.findViewById(R.id.main_list_view);
        ItemData systemJunk = (ItemData) list.getAdapter().getItem(0);
        // 5000 is trace.log (3000) plus part.tmp (2000); notes.txt does not count.
        assertEquals(SizeFormatter.formatSize(5000, false), systemJunk.getSummary());
        // no app caches: that row is greyed, also in the view the list recycles from the first row
        assertFalse(((ItemData) list.getAdapter().getItem(1)).isEnabled());
        // Row 0's view is passed back as the convert view for row 1, so the adapter must set the
        // greyed text colour itself instead of relying on a fresh view; alpha 0x77 is the greyed
        // look checked.
        View recycled = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(0x77, Color.alpha(((TextView) recycled.findViewById(3)).getCurrentTextColor()));
        // Clicking the system-junk row queues the next page's intent, and its pivid extra carries
        // the target view id.
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(0x910003, next.getIntExtra("pivid", 0));
    }

    /** Cleaning the checked row of the system junk page deletes its files and keeps the other row. */
    @Test
    public void partialCleanKeepsTheOtherRows() throws Exception {
        scan();
        Activity page = open(0x910003);
        // Only App logs is checked, so Clean should delete trace.log and leave part.tmp in place.
        row(page, "App logs").performClick();
        idle();
        Button clean = (Button) page.findViewById(R.id.btn_single);
        assertTrue(clean.isEnabled());
        clean.performClick();
        idle();
        assertFalse(log.exists());
        assertTrue(temp.exists());
        assertTrue(row(page, "Temporary files").isShown());
        // With nothing checked after the clean, the button is back to its Clean label and
        // disabled.
        assertEquals("Clean", clean.getText().toString());
        assertFalse(clean.isEnabled());
    }

    /** Plug-in 146's reminder for a removed app's folders: Delete removes them and says how much. */
    @Test
    public void leftoverReminderDeletesTheRemovedAppsFolders() throws Exception {
        // The back engine runs in this process: the service is built directly and its binder
        // registered, so the bind from startBackEngine reaches it; idling the main looper then
        // delivers the connection.
        BackEngine engine = Robolectric.buildService(BackEngine.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        shadowOf(Looper.getMainLooper()).idle();
        // removed with its data kept: the system still knows its label
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).addPackageNoDefaults(notes);
        // 3000 bytes under Android/data/<package>/files; the reminder reports it as 2.93 KB (3000
        // / 1024 = 2.93).
        File leftover = write(new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.example.notes/files/notes.db"), 3000);
        Bundle removed = new Bundle();
        removed.putInt("todo", 272);
        removed.putString("ret", "com.example.notes");
        // The bundle names the removed package for plug-in 146; the reply bundle is empty.
        BackPiManager.getInstance().sendRequest(-1, 146, removed, new Bundle());
        // The reminder activity is started from another thread, so the test polls until one is
        // queued, then builds DeskTopActivity from that same intent.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity reminder = Robolectric.buildActivity(DeskTopActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
        View root = reminder.getWindow().getDecorView();
        assertTrue(FeedbackTest.find(root, "Notes was removed and left 2.93 KB of files. Delete them?") != null);
        FeedbackTest.find(root, "Delete").performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Cleaned 2.93 KB", ShadowToast.getTextOfLatestToast());
        // Two parents up from notes.db is the package folder under Android/data, so the whole
        // folder must be gone, not only the file.
        assertFalse(leftover.getParentFile().getParentFile().exists());
    }

    /** Starts the page through the host and returns its host activity once its loads ran. */
    @SuppressWarnings("unchecked")
    private Activity open(int viewId) throws Exception {
        ((PluginBaseActivity) ForePiManager.getInstance().getPlugin(viewId >>> 16).lifecycle)
                .startPluginActivity(new PluginIntent(viewId), false);
        // The plug-in was chosen by the top 16 bits of viewId (0x910003 >>> 16 = 0x91); starting
        // its page only queues an intent, which is taken off the queue here.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The activity class comes from the intent's component, or from its action string when
        // there is no component, and is loaded by name.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent() != null
                ? started.getComponent().getClassName() : started.getAction());
        Activity activity = Robolectric.buildActivity(cls, started).setup().get();
        // setup brings the activity to resumed, but its loads finish on other threads, hence the
        // extra idle.
        idle();
        return activity;
    }

    /**
     * About 400 ms in all: 20 rounds of a 20 ms sleep for the app's worker threads, each followed
     * by draining the main looper so that their posted results run.
     */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the app's threads and the main looper run until done, at most about 2 s. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Returns as soon as done is true; 100 rounds of 20 ms cap the wait, and if the condition
        // never holds, the caller's next assertion fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list row showing that title. */
    private static View row(Activity page, String title) {
        View text = FeedbackTest.find(page.getWindow().getDecorView(), title);
        assertTrue("no row " + title, text != null);
        // Climbs from the title text to the child that the ListView holds directly, which is the
        // view that performClick and isShown are called on.
        while (!(text.getParent() instanceof ListView)) {
            text = (View) text.getParent();
        }
        return text;
    }
}
