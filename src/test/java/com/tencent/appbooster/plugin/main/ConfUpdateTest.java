package app.assistant;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.tencent.appbooster.server.base.FreshProcess;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.PluginInstaller;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.example.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ConfUpdateTest {

    @Rule
    public TemporaryFolder serverDir = new TemporaryFolder();

    private CloudServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FreshProcess.reset();
        Field manager = ConfUpdateManager.class.getDeclaredField("instance"); // holds an earlier test's app
        manager.setAccessible(true);
        manager.set(null, null);
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        ForePiManager.getInstance().getPlugin(115);
        server = new CloudServer(serverDir.getRoot()).start("127.0.0.1", 0);
        System.setProperty(CloudServiceApi.URL_PROPERTY, server.getUrl());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void changedConfigFileIsDownloadedThenLatest() throws Exception {
        byte[] rules = "rules v2".getBytes();
        Files.write(new File(serverDir.getRoot(), "conf_1024.dat").toPath(), rules);
        File local = new File(app.getFilesDir(), "conf_1024.dat");

        // showTips: the run reports its result when it has finished
        assertEquals(0, ConfUpdateManager.getInstance().startUpdate(-1, "cloud", true, null, true));
        for (int i = 0; i < 100 && !server.getCalls().contains("info.reportTipsRes"); i++) {
            Thread.sleep(50);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
        }
        assertEquals(server.getCalls().toString(), "info.reportTipsRes", server.getCalls().get(server.getCalls().size() - 1));
        assertArrayEquals(rules, Files.readAllBytes(local.toPath()));
        // the same content on both sides: nothing to update
        assertEquals(-2, ConfUpdateManager.getInstance().startUpdate(-1, "cloud", true, null, false));
    }

    @Test
    public void unreachableServerIsANetworkError() {
        System.setProperty(CloudServiceApi.URL_PROPERTY, "http://127.0.0.1:1/");
        int err = ConfUpdateManager.getInstance().startUpdate(-1, "cloud", true, null, false);
        assertEquals(ErrorCodes.ErrorType.NETWORK, ErrorCodes.getErrorType(err));
    }
}
