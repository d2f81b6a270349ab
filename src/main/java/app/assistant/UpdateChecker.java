package app.assistant;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.base.PluginComponent;
import com.tencent.appbooster.server.fore.ActivityRegistry;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The software update check of the about page: asks the cloud's soft-update service off the main
 * thread, then hands the answer to the about page in front.
 */
public class UpdateChecker {

    /**
     * Returns 0: the check has started.
     */
    public static int startCheck() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                final int ret = TipsApi.getInstance().getSoftUpdateTips(new SoftUpdateRequest(),
                        new AtomicReference<SoftUpdateResponse>());
                main.post(new Runnable() {
                    public void run() {
                        Activity current = ActivityRegistry.getCurrentActivity();
                        if (current instanceof PluginComponent
                                && ((PluginComponent) current).getPage() instanceof AboutPage) {
                            ((AboutPage) ((PluginComponent) current).getPage()).showUpdateResult(
                                    ResourceHelper.getInstance().getString(ret == 0
                                            ? R.string.check_update_latest : R.string.check_update_failure),
                                    ret == 0 ? 0 : 1);
                        }
                    }
                });
            }
        }).start();
        return 0;
    }
}
