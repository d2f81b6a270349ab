package app.assistant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import com.tencent.appbooster.server.back.BackPiManager;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.fore.PluginInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OneKeyAnalysisTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        BackPiManager.init();
        BackPiManager.getInstance().getPlugin(160);
    }

    private static void event(int todo, String pkg) {
        Bundle in = new Bundle();
        in.putInt("todo", todo);
        in.putString("ret", pkg);
        // what the back engine runs for a host event sent with invokeBackEngine(8, ...)
        BackPiManager.getInstance().runCommand(8, in, new Bundle());
    }

    @Test
    public void packageEventsThroughPlugin160AreRecordedAndReported() {
        event(264, "com.example.game");
        event(265, "com.example.game");
        assertEquals(2, new StallRecordDao().getCount());

        StallRecorder.getInstance().report();
        assertEquals(0, new StallRecordDao().getCount());
    }
}
