/*
 * Abstract page frame that keeps the context and a title. Subclasses supply the root view and
 * decide where content goes. The constructor only stores the context, so subclass fields are ready
 * before any hook runs.
 */
package app.assistant;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Frame around a page's content (title bar, buttons). The constructor calls no hooks, because
 * subclasses set up their views after super().
 */
public abstract class PageTemplate {

    protected Context mContext;

    /**
     * Public and unset by this class, so it stays null until a subclass or caller assigns it.
     */
    public String pageTitle;

    public PageTemplate(Context context) {
        mContext = context;
    }

    /**
     * Each subclass decides where in its frame the content view is attached.
     */
    protected abstract void addContentView(View content);

    protected abstract View getRootView();

    /**
     * Empty by default; a page gets back-button handling only by overriding this.
     */
    protected void setupBackButton(Activity activity) {
    }
}
