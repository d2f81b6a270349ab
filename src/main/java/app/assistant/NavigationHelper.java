package app.assistant;

import android.os.Bundle;

/**
 * Where the main screen goes when a refresh is pending: the pending update request of plug-in
 * 119 (as ForeManager sends it for the same flag). A changed device drops the cleaned total
 * first.
 */
public class NavigationHelper {

    public static void navigateToHome() {
        Bundle data = new Bundle();
        data.putInt("todo", 7798792);
        // The reply bundle is a fresh empty one that nothing reads afterwards, so whatever plug-in
        // 119 puts in it is dropped.
        ServiceBridge.getInstance().sendCommand(119, data, new Bundle());
    }

    public static void navigateToDeviceChange() {
        CleanStatus.getInstance().setTotalCleaned(0);
        navigateToHome();
    }
}
