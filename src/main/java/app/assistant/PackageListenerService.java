/*
 * Watches package added, removed and replaced broadcasts and passes the package name to registered
 * PackageChangeListener objects. p keeps the context and hands a PackageService to TMSService.a.
 * PackageService's p registers a PackageReceiver, and its BQ unregisters it. onReceive picks the
 * event and strips the URI prefix, then dispatch starts a thread that walks the shared listener
 * list under its lock. Each ThreadedListener wrapper starts one more thread per callback, and
 * every access to the list synchronizes on the list itself.
 */
package app.assistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.tmsecure.common.TMSService;

import java.util.LinkedList;

public final class PackageListenerService extends com.tencent.tmsecure.common.b {
    private com.tencent.tmsecure.common.c service;
    private Context mContext;
    /**
     * Holds at most one wrapper per listener class, because ThreadedListener equality compares the
     * classes of the wrapped listeners.
     */
    private LinkedList<ThreadedListener> listeners = new LinkedList<ThreadedListener>();

    @Override
    public int BO() {
        return 1;
    }

    /**
     * Returns the listener when it is added. Returns null for a null listener, or when a listener
     * of the same class is already registered.
     */
    public PackageChangeListener addListener(PackageChangeListener listener) {
        synchronized (listeners) {
            ThreadedListener wrapper = (listener != null) ? new ThreadedListener(listener) : null;
            if (wrapper != null && !listeners.contains(wrapper)) {
                listeners.add(wrapper);
                return listener;
            }
            return null;
        }
    }

    /**
     * Follows the same rules as addListener but places the wrapper at index. The index must be
     * from 0 to the list size, or LinkedList throws IndexOutOfBoundsException.
     */
    public PackageChangeListener insertListener(PackageChangeListener listener, int index) {
        synchronized (listeners) {
            ThreadedListener wrapper = (listener != null) ? new ThreadedListener(listener) : null;
            if (wrapper != null && !listeners.contains(wrapper)) {
                listeners.add(index, wrapper);
            } else {
                listener = null;
            }
        }
        return listener;
    }

    /**
     * Matches by class, so any instance of a registered listener's class removes that entry.
     * Returns the argument when something is removed and null when nothing matched.
     */
    public PackageChangeListener removeListener(PackageChangeListener listener) {
        ThreadedListener wrapper = new ThreadedListener(listener);
        synchronized (listeners) {
            if (listeners.contains(wrapper)) {
                listeners.remove(wrapper);
            } else {
                listener = null;
            }
        }
        return listener;
    }

    @Override
    public void p(Context context) {
        this.mContext = context;
        service = new PackageService();
        TMSService.a(service, null);
    }

    /**
     * Wraps a listener so that each callback runs on its own new thread. A slow listener then
     * neither blocks the dispatch loop nor delays other listeners, and callbacks to different
     * listeners run in no fixed order.
     */
    static final class ThreadedListener implements PackageChangeListener {
        private PackageChangeListener listener;

        public ThreadedListener(PackageChangeListener listener) {
            this.listener = listener;
        }

        // Two wrappers are equal when they wrap listeners of the same class.
        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof ThreadedListener) {
                ThreadedListener threadedListener = (ThreadedListener) o;
                return this.listener.getClass().equals(threadedListener.listener.getClass());
            }
            return false;
        }

        @Override
        public final void onPackageRemoved(final String pkgName) {
            new Thread() {
                public void run() {
                    listener.onPackageRemoved(pkgName);
                }
            }.start();
        }

        @Override
        public void onPackageReplaced(final String pkgName) {
            new Thread() {
                public void run() {
                    listener.onPackageReplaced(pkgName);
                }
            }.start();
        }

        @Override
        public final void onPackageAdded(final String pkgName) {
            new Thread() {
                public void run() {
                    listener.onPackageAdded(pkgName);
                }
            }.start();
        }
    }

    /**
     * Its p registers the receiver and its BQ unregisters it, so the receiver is live only between
     * those two calls.
     */
    private final class PackageService extends com.tencent.tmsecure.common.c {
        private PackageReceiver receiver;

        @Override
        public void p(Context context) {
            super.p(context);
            receiver = new PackageReceiver();
            receiver.register();
        }

        @Override
        public IBinder BP() {
            return null;
        }

        @Override
        public void BQ() {
            receiver.unregister();
            super.BQ();
        }
    }

    private final class PackageReceiver extends BroadcastReceiver {
        private EventCallback addedCallback = new EventCallback() {
            @Override
            public void onEvent(String pkgName) {
                for (ThreadedListener listener : listeners) {
                    listener.onPackageAdded(pkgName);
                }
            }
        };
        private EventCallback removedCallback = new EventCallback() {
            @Override
            public void onEvent(String pkgName) {
                for (ThreadedListener listener : listeners) {
                    listener.onPackageRemoved(pkgName);
                }
            }
        };

        private EventCallback replacedCallback = new EventCallback() {
            @Override
            public void onEvent(String pkgName) {
                for (ThreadedListener listener : listeners) {
                    listener.onPackageReplaced(pkgName);
                }
            }
        };

        /**
         * Moves the walk over the listeners off the receiver's thread. Holding the listeners lock
         * during the loop stops add, insert or remove from changing the list mid-iteration. The
         * lock is held only while the per-listener threads are started.
         */
        private void dispatch(final EventCallback callback, final String pkgName) {
            new Thread() {
                public void run() {
                    super.run();
                    synchronized (listeners) {
                        callback.onEvent(pkgName);
                    }
                }
            }.start();
        }

        public void register() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.setPriority(Integer.MAX_VALUE);
            // Package broadcasts carry package: URIs, so without this scheme the filter would
            // match none of them.
            filter.addDataScheme("package");
            mContext.registerReceiver(this, filter);
        }

        public void unregister() {
            mContext.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // -1: no replacing extra, 0: part of a replace, 1: not a replace
            int replacing = -1;
            Bundle extras = intent.getExtras();
            // When an app is updated, Android sends REMOVED and ADDED with EXTRA_REPLACING set to
            // true, as well as REPLACED.
            if (extras != null && extras.containsKey(Intent.EXTRA_REPLACING)) {
                replacing = extras.getBoolean(Intent.EXTRA_REPLACING) ? 0 : 1;
            }
            // Skips ADDED and REMOVED events that belong to an update, so listeners get a single
            // onPackageReplaced for it. For example, the data string package:com.example.app loses
            // its 8-character prefix and becomes com.example.app.
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) && replacing != 0) {
                String name = intent.getDataString().substring("package:".length());
                dispatch(addedCallback, name);
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && replacing != 0) {
                String name = intent.getDataString().substring("package:".length());
                dispatch(removedCallback, name);
            } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
                String name = intent.getDataString().substring("package:".length());
                dispatch(replacedCallback, name);
            }
        }
    }

    interface EventCallback {
        void onEvent(String pkgName);
    }
}
