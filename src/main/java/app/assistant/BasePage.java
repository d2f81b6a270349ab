/*
 * Base of pages hosted inside an activity. getRootView builds the view once, combining the content
 * from getContentView with an optional template from the chain of template hooks. The host
 * forwards lifecycle calls, and each one is passed to every registered listener under both of its
 * method names. Loading runs on demand: message -1 starts a thread that calls the load hook chain
 * and posts the result to the main thread, where the loaded hook runs only if that load is still
 * the current one. The Handler is bound to the main looper, so messages and results always arrive
 * on the main thread.
 */
package app.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;

import java.util.ArrayList;
import java.util.List;

/**
 * A plug-in page shown by a host activity. The host builds it with getRootView() (template plus
 * content), then drives the lifecycle. Handler messages: -1 runs the load hook on a worker thread
 * and the loaded hook on the main thread, -2 stops that load, -3 refreshes, others go to
 * handleMessage.
 */
public abstract class BasePage {

    /** Page events; the sessions use one of two method sets, so both are no-op defaults. */
    public interface PluginPageListener {
        default void onCreated(Bundle savedInstanceState, BasePage page) {}
        default void onStarted(BasePage page) {}
        default void onRestarted(BasePage page) {}
        default void onResumed(BasePage page) {}
        default void onPaused(BasePage page) {}
        default void onStopped(BasePage page) {}
        default void onFinished(BasePage page) {}
        default void onDestroyed(BasePage page) {}

        default void onCreate(Bundle savedInstanceState, BasePage page) {}
        default void onStart(BasePage page) {}
        default void onRestart(BasePage page) {}
        default void onResume(BasePage page) {}
        default void onPause(BasePage page) {}
        default void onStop(BasePage page) {}
        default void onFinishing(BasePage page) {}
        default void onDestroy(BasePage page) {}

        default void onActivityResult(int requestCode, int resultCode, Intent data, BasePage page) {}
        default boolean onKeyDown(int keyCode, KeyEvent event, BasePage page) { return false; }
        default boolean onKeyUp(int keyCode, KeyEvent event, BasePage page) { return false; }
    }

    protected Context mContext;
    protected View contentView;
    /**
     * Always the same view as contentView.
     */
    protected View contentLayout;
    protected View rootView;
    protected PageTemplate template;
    /**
     * Always the same object as template.
     */
    protected PageTemplate pageTemplate;

    private final int layoutRes;
    private final Handler handler;
    private final List<PluginPageListener> listeners = new ArrayList<PluginPageListener>();
    /**
     * Marks the current load; a finished load delivers its result only while it is still the one
     * stored here.
     */
    private volatile Thread loader;
    /**
     * Ensures the template and content are built only once, however often getRootView is called.
     */
    private boolean built;
    /**
     * Becomes true in onCreate, whether or not any data load has run.
     */
    private boolean loaded;
    private boolean destroyed;

    public BasePage(Context context) {
        this(context, 0);
    }

    public BasePage(Context context, int layoutRes) {
        mContext = context;
        this.layoutRes = layoutRes;
        // The main looper means handleMessage and the posted load results run on the main thread,
        // whichever thread sent them.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onPageMessage(msg);
            }
        };
    }

    public Activity getActivity() {
        // null when the page was built with a non-activity context, so isFinishing then depends on
        // destroyed alone.
        return mContext instanceof Activity ? (Activity) mContext : null;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isFinishing() {
        Activity activity = getActivity();
        return destroyed || (activity != null && activity.isFinishing());
    }

    /** The view the host activity shows; builds the template and the content on first call. */
    public View getRootView() {
        if (!built) {
            built = true;
            contentView = getContentView();
            contentLayout = contentView;
            template = pageTemplate = createTemplate();
            if (template != null) {
                // setupBackButton is left to the template's constructor, so a back listener the
                // page set in its template hook stays.
                if (contentView != null) {
                    template.addContentView(contentView);
                }
                // The template's root, which now contains the content, is what the host shows.
                rootView = template.getRootView();
            } else {
                // Without a template the bare content becomes the root; it may be null when no
                // layout was given.
                rootView = contentView;
            }
        }
        return rootView;
    }

    /**
     * The page content; by default the layout given to the constructor, inflated by the plug-in's
     * inflater so a language pack's texts replace the layout's (by the page's context where that
     * inflater has no context to inflate with).
     */
    protected View getContentView() {
        PluginContext3 plugin = PluginBaseActivity.getPluginManager();
        View content = null;
        // With layoutRes 0 nothing is inflated and the result is null, so a page that only
        // overrides the template still builds.
        if (layoutRes != 0 && plugin != null && plugin.getInflater() != null) {
            content = plugin.getInflater().inflate(layoutRes, null);
        }
        // When the plug-in inflater is missing or returns null, the page's own context inflates
        // the layout.
        return content != null || layoutRes == 0 ? content : LayoutInflater.from(mContext).inflate(layoutRes, null);
    }

    // Template hook under five names: each delegates to the next, so any override is called.
    public PageTemplate createTemplate() {
        return buildTemplate();
    }

    public PageTemplate buildTemplate() {
        return createTitleBar();
    }

    public PageTemplate createTitleBar() {
        return createDetailPage();
    }

    public PageTemplate createDetailPage() {
        return createTopBar();
    }

    public PageTemplate createTopBar() {
        // The default null makes getRootView show the content without a template.
        return null;
    }

    // Load hook under four names, run off the main thread.
    public Object onLoadInBackground() {
        return loadData();
    }

    public Object loadData() {
        return onLoadData();
    }

    public Object onLoadData() {
        return doInBackground();
    }

    public Object doInBackground() {
        // The default null is still delivered to onLoadFinished.
        return null;
    }

    // Loaded hook under two names, run on the main thread.
    public void onLoadFinished(Object result) {
        onDataLoaded(result);
    }

    public void onDataLoaded(Object result) {
    }

    /** Called for message -3; list pages refresh their adapter. */
    public void notifyDataSetChanged() {
    }

    public void handleMessage(Message msg) {
        handleTaskMessage(msg);
    }

    public void handleTaskMessage(Message msg) {
    }

    private void onPageMessage(Message msg) {
        switch (msg.what) {
            case -1:
                startLoad();
                break;
            case -2:
                stopLoad();
                break;
            case -3:
                notifyDataSetChanged();
                break;
            default:
                handleMessage(msg);
                break;
        }
    }

    private void startLoad() {
        Thread thread = new Thread("page-load") {
            @Override
            public void run() {
                // Captured so the posted check can tell whether this thread is still the current
                // load.
                final Thread self = this;
                final Object result = onLoadInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A load stopped (-2) or replaced by a newer one delivers nothing.
                        if (loader == self) {
                            loader = null;
                            onLoadFinished(result);
                        }
                    }
                });
            }
        };
        // Set before start, so a replacement or a stop between start and delivery is always seen.
        loader = thread;
        thread.start();
    }

    private void stopLoad() {
        Thread thread = loader;
        // interrupt is only a signal: the load hook keeps running unless it checks, and its result
        // is discarded by the check above.
        loader = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void addPageListener(PluginPageListener listener) {
        // null and duplicate listeners are ignored, so each listener gets every event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setPageListener(PluginPageListener listener) {
        // Passing null leaves the page with no listeners.
        listeners.clear();
        addPageListener(listener);
    }

    public void onCreate(Bundle savedInstanceState) {
        // Builds the view here in case the host has not asked for it yet.
        getRootView();
        loaded = true;
        for (PluginPageListener l : listeners) {
            l.onCreated(savedInstanceState, this);
            // Each listener gets both names of the event, and both default to doing nothing.
            l.onCreate(savedInstanceState, this);
        }
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
        for (PluginPageListener l : listeners) {
            l.onStarted(this);
            l.onStart(this);
        }
    }

    public void onRestart() {
        for (PluginPageListener l : listeners) {
            l.onRestarted(this);
            l.onRestart(this);
        }
    }

    public void onResume() {
        for (PluginPageListener l : listeners) {
            l.onResumed(this);
            l.onResume(this);
        }
    }

    public void onPause() {
        // Computed once before the loop, so all listeners see the same finishing state.
        boolean finishing = isFinishing();
        for (PluginPageListener l : listeners) {
            l.onPaused(this);
            l.onPause(this);
            // Finishing events are sent only when the activity is finishing or the page has been
            // destroyed.
            if (finishing) {
                l.onFinished(this);
                l.onFinishing(this);
            }
        }
    }

    public void onStop() {
        for (PluginPageListener l : listeners) {
            l.onStopped(this);
            l.onStop(this);
        }
    }

    public void onDestroy() {
        // Set first, so isFinishing is true from here on and a pending load result is dropped by
        // stopLoad.
        destroyed = true;
        stopLoad();
        // A copy is iterated so that listeners changing the list during the callbacks cannot break
        // the loop.
        for (PluginPageListener l : new ArrayList<PluginPageListener>(listeners)) {
            l.onDestroyed(this);
            l.onDestroy(this);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (PluginPageListener l : listeners) {
            l.onActivityResult(requestCode, resultCode, data, this);
        }
    }

    /** Returns true when the key was used; the host passes it on otherwise. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        for (PluginPageListener l : listeners) {
            // The non-short-circuit |= lets every listener see the key even after one has handled
            // it.
            handled |= l.onKeyDown(keyCode, event, this);
        }
        return handled;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        for (PluginPageListener l : listeners) {
            handled |= l.onKeyUp(keyCode, event, this);
        }
        return handled;
    }

    /** Returns true when the page handled back; otherwise the host finishes the activity. */
    public boolean onBackPressed() {
        // Defaults to handleBack, which returns false so the host finishes the activity.
        return handleBack();
    }

    public boolean handleBack() {
        return false;
    }
}
