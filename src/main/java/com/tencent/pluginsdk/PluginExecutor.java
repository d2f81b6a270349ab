/*
 * Abstract task runner handed to plugins. Subclasses supply submission, cancellation, state
 * queries keyed by the Runnable itself, and thread creation, while addTask is fixed as an alias
 * for execute. The nested flags class lists integer task states from failed (-2) to timeout (5).
 */
package com.tencent.pluginsdk;

public abstract class PluginExecutor
{
    public abstract void submit(final Runnable command, final int oneStartFlags, final String threadName);
    
    public abstract void submitNamed(final Runnable command, final String threadName);
    
    public abstract void execute(final Runnable command, final String threadName);
    
    public void addTask(final Runnable command, final String threadName) {
        // addTask always routes through execute, so a subclass's execute governs both entry
        // points.
        execute(command, threadName);
    }
    
    public abstract boolean cancel(final Runnable command);
    
    public abstract void removeTask(final Runnable command);
    
    public abstract boolean isQueued(final Runnable command);
    
    public abstract boolean isRunning(final Runnable command);
    
    public abstract boolean isFinished(final Runnable command);
    
    protected abstract Thread createThread(final Runnable command);
    
    /**
     * An inner class that holds only compile-time constants, which can be read without any
     * enclosing instance.
     */
    public class PluginExecutorFlags
    {
        public static final int STATE_FAILED = -2;
        public static final int STATE_CANCELLED = -1;
        public static final int STATE_IDLE = 0;
        public static final int STATE_RUNNING = 1;
        public static final int STATE_DONE = 2;
        public static final int STATE_TIMEOUT = 5;
    }
}
