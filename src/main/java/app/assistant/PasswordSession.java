/*
 * Keeps a password session alive while lock pages are open and closes them when it runs out. Pages
 * report lifecycle events through pageListener: creating the first page starts a one-second tick
 * loop on the main-looper handler, pause or stop posts a reset of the elapsed time, and destroying
 * the last page logs out. Each tick adds one second; once 180 seconds pass without a reset, logout
 * finishes every tracked page's activity. initHandler must have run before the first page is
 * created, because onPageStarted posts to the handler.
 */
package app.assistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.pluginsdk.PluginBaseActivity;

import java.util.ArrayList;

public class PasswordSession {
    private String TAG = "PasswordPrivacyProtectSession";
    private Handler handler;
    /**
     * Milliseconds since the session started or was last reset; each tick message adds
     * tickIntervalMillis.
     */
    private int elapsedMillis;
    /**
     * Set by logout and cleared by startSession or reset; while it is true, the tick loop does not
     * schedule its next tick.
     */
    private boolean loggedOut;
    private final int tickMessage = 1;
    private final int resetMessage = 2;
    private static PasswordSession instance;
    private final int tickIntervalMillis = 1000;
    /**
     * Pages that have been created and not yet destroyed, in creation order; logout empties it.
     */
    private ArrayList<BasePage> activePages = new ArrayList<BasePage>();

    public static PasswordSession getInstance() {
        if (null == instance) {
            synchronized (PasswordSession.class) {
                if (null == instance) {
                    instance = new PasswordSession();
                }
            }
        }
        return instance;
    }

    public PasswordSession() {
    }

    private void onPageStarted(BasePage page) {
        String tag = TAG;
        // Checked before the add, so only the first page added to an empty list starts the timer;
        // a second page opened while one is shown leaves the running loop alone.
        boolean empty = activePages.isEmpty();

        activePages.add(page);
        if (empty) {
            // a tick loop left from the last session (a reset after its logout) stops here
            handler.removeMessages(tickMessage);
            handler.sendEmptyMessage(tickMessage);
            instance.startSession();
        }
    }

    private void onPageStopped(BasePage page) {
        String tag = TAG;
        if (handler != null) {
            // Pause and stop do not end the session; they post a reset, so the elapsed time starts
            // again from zero.
            handler.sendEmptyMessage(resetMessage);
        }
    }

    private void onPageHidden(BasePage page) {
        String tag = TAG;
        if (handler != null) {
            handler.sendEmptyMessage(resetMessage);
        }
    }

    private void onPageRemoved(BasePage page) {
        String tag = TAG;
        activePages.remove(page);
        // With the list already empty, logout finishes nothing and only sets loggedOut, which ends
        // the tick loop at its next tick.
        if (activePages.size() == 0) {
            logout();
        }
    }

    private void tick(long millis) {
        elapsedMillis += millis;
        // 3 * 60 * 1000 = 180000 ms, which is 180 ticks of 1000 ms.
        if (elapsedMillis >= 3 * 60 * 1000) { // 3min
            elapsedMillis = 0;
            logout();
        }
    }

    private void startSession() {
        String tag = TAG;
        elapsedMillis = 0;
        loggedOut = false;
    }

    private boolean isLoggedOut() {
        return loggedOut;
    }

    private void reset() {
        String tag = TAG;
        elapsedMillis = 0;
        loggedOut = false;
    }

    private void logout() {
        String tag = TAG;
        loggedOut = true;
        // Walks backwards so remove(i) never shifts an entry that has not been visited yet.
        for (int i = activePages.size() - 1; i >= 0; i--) {
            activePages.get(i).getActivity().finish();
            activePages.remove(i);
        }
    }

    @SuppressLint("HandlerLeak")
    public void initHandler() {
        String tag = TAG;

        handler = new Handler(PluginBaseActivity.getApplicationContext().getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case tickMessage:
                        if (instance != null) {
                            instance.tick(tickIntervalMillis);
                        }

                        // The loop reschedules itself only while not logged out, so a logout stops
                        // it after the current tick.
                        if (instance != null && !instance.isLoggedOut()) {
                            handler.sendEmptyMessageDelayed(tickMessage,
                                    tickIntervalMillis);
                        }

                        break;
                    case resetMessage:
                        if (instance != null) {
                            instance.reset();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public BasePage.PluginPageListener pageListener = new BasePage.PluginPageListener() {
        @Override
        public void onPaused(BasePage page) {
            onPageHidden(page);
        }

        @Override
        public void onStopped(BasePage page) {
            onPageStopped(page);
        }

        @Override
        public void onFinished(BasePage page) {
        }

        @Override
        public void onStarted(BasePage page) {
        }

        @Override
        public void onRestarted(BasePage page) {
        }

        @Override
        public void onResumed(BasePage page) {
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event, BasePage page) {
            return false;
        }

        @Override
        public void onDestroyed(BasePage page) {
            onPageRemoved(page);
        }

        @Override
        public void onCreated(Bundle savedInstanceState, BasePage page) {
            onPageStarted(page);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data, BasePage page) {
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event, BasePage page) {
            return false;
        }
    };
}
