/*
 * Public front for HandlerWorker: p builds the worker, runs its p and hands it to a. postDelayed
 * only delegates, so p must run first.
 */
package app.assistant;

import android.content.Context;

public final class DelayedTaskRunner extends com.tencent.tmsecure.common.b {
    private HandlerWorker worker;

    public boolean postDelayed(Runnable runnable, long delay) {
        return worker.postDelayed(runnable, delay);
    }

    @Override
    public void p(Context context) {
        worker = new HandlerWorker();
        worker.p(context);
        a(worker);
    }
}
