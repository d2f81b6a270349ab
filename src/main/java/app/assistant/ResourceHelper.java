/*
 * Singleton facade over AppHolder for resources and inflation. It uses a LocalizedStrings lookup
 * for text and has static helpers that find views under a parent view or under a page's root.
 */
package app.assistant;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

/**
 * Resources of the application (strings in the chosen language, layouts) and view lookup for
 * pages.
 */
public class ResourceHelper {

    private static final ResourceHelper instance = new ResourceHelper();

    public static ResourceHelper getInstance() {
        return instance;
    }

    public Resources getResources() {
        return AppHolder.getResources();
    }

    /** The string in the chosen language: a language pack's text when one is in use. */
    public String getString(int resId) {
        // A new LocalizedStrings is made on every call, so nothing is cached here.
        return new LocalizedStrings().getString(resId);
    }

    public View inflate(int layoutRes, ViewGroup root) {
        return AppHolder.inflate(layoutRes, root);
    }

    public static View findView(View parent, int id) {
        return parent.findViewById(id);
    }

    public static View findView(BasePage page, int id) {
        // Throws if the page's getRootView returns null.
        return page.getRootView().findViewById(id);
    }
}
