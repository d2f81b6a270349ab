/*
 * startCheck runs the blocking TipsApi call on a plain background thread. It then posts the result
 * to a Handler on the main looper, so the page is touched only on the UI thread. The answer is
 * shown only if the activity in front at that moment hosts an AboutPage; otherwise it is dropped.
 */
package app.assistant;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.base.PluginComponent;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.service.AppInfoService;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The software update check of the about page: asks the cloud's soft-update service off the main
 * thread with the installed version, then hands the answer (a newer version, the latest, or a
 * failure) to the about page in front.
 */
public class UpdateChecker {

    /**
     * Returns 0: the check has started.
     */
    public static int startCheck() {
        // Created on the caller's thread but bound to the main looper, so posts run on the UI
        // thread whichever thread calls.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            public void run() {
                SoftUpdateRequest request = new SoftUpdateRequest();
                request.version = AppInfoService.getInstance().getVersionName();
                AtomicReference<SoftUpdateResponse> response = new AtomicReference<SoftUpdateResponse>();
                final int ret = TipsApi.getInstance().getSoftUpdateTips(request, response);
                // A missing response is treated as no newer version.
                final String newer = response.get() == null ? "" : response.get().version;
                main.post(new Runnable() {
                    public void run() {
                        Activity current = ActivityRegistry.getCurrentActivity();
                        // Checked when the answer arrives, not at start, so leaving the about page
                        // before then discards the answer.
                        if (current instanceof PluginComponent
                                && ((PluginComponent) current).getPage() instanceof AboutPage) {
                            ResourceHelper strings = ResourceHelper.getInstance();
                            String text = strings.getString(R.string.check_update_latest);
                            // Failure wins over any version: a nonzero ret shows the failure text.
                            // Example: ret 0 with newer "2.1" fills check_update_new with "2.1",
                            // while ret 0 with "" keeps the latest text.
                            if (ret != 0) {
                                text = strings.getString(R.string.check_update_failure);
                            } else if (newer.length() > 0) {
                                text = String.format(strings.getString(R.string.check_update_new), newer);
                            }
                            ((AboutPage) ((PluginComponent) current).getPage()).showUpdateResult(text,
                                    ret == 0 ? 0 : 1);
                        }
                    }
                });
            }
        }).start();
        // Returns at once, before the check finishes; the outcome reaches the user only through
        // the about page.
        return 0;
    }
}
