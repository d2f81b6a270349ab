/*
 * Runs a Runnable on a new thread after a delay, with the delay timed by a Handler on the
 * context's main looper.
 */
package app.assistant;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

final class HandlerWorker extends com.tencent.tmsecure.common.b {
    private Handler mHandler;

    @Override
    public int BO() {
        return 1;
    }

    /**
     * Returns false for a null runnable and otherwise the result of sendMessageDelayed. mHandler
     * must already be set by p.
     */
    public boolean postDelayed(Runnable r, long delayMillis) {
        if (r != null) {
            Message msg = mHandler.obtainMessage();
            msg.obj = r;
            return mHandler.sendMessageDelayed(msg, delayMillis);
        }
        return false;
    }

    @Override
    public void p(Context context) {
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread only long enough to start a new thread, so the
                // runnable's body never runs on the main thread.
                Runnable r = (Runnable) msg.obj;
                if (r != null) {
                    new Thread(r).start();
                }
            }
        };
    }
}
