package app.assistant;

import android.os.Bundle;

import com.tencent.appbooster.server.base.BasePiManager;

/**
 * Run-time facts of a plugin for the host's info requests.
 */
public class PluginInfoReader {

    public static Bundle readRuntimeInfo(int id) {
        Bundle info = new Bundle();
        BasePiManager manager = BasePiManager.getInstance();
        info.putBoolean("active", manager != null && manager.isPluginActive(id));
        return info;
    }
}
