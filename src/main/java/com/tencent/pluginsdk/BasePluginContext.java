/*
 * Keeps a plugin's PluginContext3 and reads strings, drawables, colours and layouts through its
 * resources and inflater. init, attach, onAttach and setPluginContext all just store the context.
 * One of them must run before any getter or inflate call, since each of those dereferences it.
 */
package com.tencent.pluginsdk;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a plugin's PluginContext3 and reads its resources. The other holder names
 * (PluginContextHolder, PluginModule, PluginService, PluginDataManager) extend this one.
 */
public abstract class BasePluginContext
{
    /**
     * Null until one of the setters runs; a later call replaces it.
     */
    protected PluginContext3 pluginContext;

    public void init(PluginContext3 pluginContext) {
        this.pluginContext = pluginContext;
    }

    public void attach(PluginContext3 pluginContext) {
        init(pluginContext);
    }

    public void onAttach(PluginContext3 pluginContext) {
        init(pluginContext);
    }

    public void setPluginContext(PluginContext3 pluginContext) {
        init(pluginContext);
    }

    /**
     * Same lookup as getStringById, which simply delegates here; getDrawableById does the same for
     * getDrawable.
     */
    public String getString(int id) {
        return pluginContext.getResources().getString(id);
    }

    public String getStringById(int id) {
        return getString(id);
    }

    public Drawable getDrawable(int id) {
        return pluginContext.getResources().getDrawable(id);
    }

    public Drawable getDrawableById(int id) {
        return getDrawable(id);
    }

    public int getColor(int id) {
        return pluginContext.getResources().getColor(id);
    }

    public View inflate(int layout, ViewGroup root) {
        return pluginContext.getInflater().inflate(layout, root);
    }

    public View inflate(int layout, ViewGroup root, boolean attach) {
        return pluginContext.getInflater().inflate(layout, root, attach);
    }

    /**
     * The cast is unchecked: asking for the wrong view type compiles, but throws
     * ClassCastException where the caller assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }
}
