/*
 * Declares the asset, resource, class loader and layout inflater accessors of a plugin context,
 * with a nested inflater interface offering the two-argument and attach-to-root inflate forms.
 */
package com.tencent.pluginsdk;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public interface PluginContext2
{
    AssetManager getAssetManager();
    
    Resources getResources();
    
    PluginViewInflater getInflater();
    
    ClassLoader getClassLoader();
    
    public interface PluginViewInflater
    {
        View inflate(final int layoutResourceId, final ViewGroup viewGroup);
        
        View inflate(final int layoutResourceId, final ViewGroup viewGroup, final boolean attachToRoot);
    }
}
