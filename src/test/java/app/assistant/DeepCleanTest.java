package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.widget.ListView;

import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.base.StandardActivity;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.PluginInstaller;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.pluginsdk.PluginIntent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepCleanTest {

    private final SparseArray<Bundle> messages = new SparseArray<Bundle>();
    private ServiceBridge bridge;
    private File log;
    private File kept;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        bridge = (ServiceBridge) ForePiManager.getInstance().getPlugin(119).lifecycle;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Environment.getExternalStorageDirectory();
        log = write(new File(root, "Download/trace.log"), 3000);
        kept = write(new File(root, "Download/notes.txt"), 100);
    }

    private static File write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private void waitFor(int what) throws InterruptedException {
        for (int i = 0; i < 500 && messages.get(what) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("message " + what, messages.get(what) != null);
    }

    private void command(int todo, boolean init) {
        Bundle data = new Bundle();
        data.putInt("todo", todo);
        data.putBoolean("INIT", init);
        bridge.sendCommand(145, data, new Bundle());
    }

    /** One-key boost: plug-in 145 scans storage, reports the junk and deletes it on the scan button. */
    @Test
    public void oneKeyBoostFindsAndDeletesJunk() throws Exception {
        PluginHandlerCallback cb = new PluginHandlerCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                messages.put(msg.what, msg.getData());
                return true;
            }
        };
        Bundle todo = new Bundle();
        todo.putInt("todo", 9502756);
        cb.setBundle(todo);
        bridge.registerCallback(145, 1, cb);
        waitFor(9502770);
        assertEquals("3", messages.get(9502770).getString("CLEAN_RUBBISH_SIZE"));
        assertEquals("KB", messages.get(9502770).getString("CLEAN_RUBBISH_UNIT"));
        assertTrue(log.exists());

        command(9502769, false);
        waitFor(9502768);
        assertEquals(3000, messages.get(9502768).getLong("RESU_SDCARD_CLEAN"));
        assertFalse(log.exists());
        assertTrue(kept.exists());
    }

    /** The manual scan fills the overview page 0x910001, whose system-junk row opens 0x910003. */
    @Test
    public void manualCleanPageShowsScannedJunkAndOpensItsPage() {
        command(9502729, true);
        StandardActivity activity = Robolectric.buildActivity(StandardActivity.class,
                new PluginIntent(0x910001)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(com.tencent.appbooster.R.id.main_list_view);
        ItemData systemJunk = (ItemData) list.getAdapter().getItem(0);
        assertEquals(SizeFormatter.formatSize(3000, false), systemJunk.getSummary());
        systemJunk.getItemClickListener().onItemClick(systemJunk, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0x910003, next.getIntExtra("pivid", 0));
    }
}
