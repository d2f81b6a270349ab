/*
 * Rewrites content URIs between a single plugin authority and real authorities, and registers two
 * sub-providers once base creation succeeds. toPluginUri nests a URI's authority and path under
 * the plugin authority, fromPluginUri strips that prefix back off, and resolveUri delegates to
 * toPluginUri, so the two mappings are inverses. The constructor publishes itself as the static
 * instance and sets process type 0.
 */
package com.tencent.appbooster.server.fore;

import android.net.Uri;

import com.tencent.appbooster.dao.QQSecureProvider;
import com.tencent.appbooster.server.base.BasePiContentProvider;
import com.tencent.appbooster.server.base.ConfigProvider;

public class ForePiContentProvider extends BasePiContentProvider
{
    private static ForePiContentProvider instance;
    
    public ForePiContentProvider()
    {
        // getInstance returns whichever provider was constructed last, or null before any
        // construction.
        instance = this;
        processType = 0;
    }
    
    public static ForePiContentProvider getInstance()
    {
        return instance;
    }
    
    public static String getPluginUriPrefix()
    {
        return "content://com.tencent.appbooster.server.fore.ForePluginContentProvider/";
    }

    public static String getPluginAuthority()
    {
        return "com.tencent.appbooster.server.fore.ForePluginContentProvider";
    }

    @Override
    public boolean onCreate()
    {
        boolean success = super.onCreate();
        // Sub-providers are added only when the base onCreate reports success.
        if (success)
        {
            addProvider("ConfigProvider", new ConfigProvider());
            addProvider("QQSecureProvider", new QQSecureProvider());
        }
        return success;
    }
    
    @Override
    protected Uri fromPluginUri(Uri from)
    {
        String fromPath = from.toString();
        // A URI without the plugin prefix gives null rather than being passed through.
        if (!fromPath.startsWith(getPluginUriPrefix()))
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("content://").append(fromPath.substring(getPluginUriPrefix().length()));
        return Uri.parse(sb.toString());
    }
    
    public static Uri toPluginUri(Uri to)
    {
        String toPath = to.toString();
        if (!toPath.startsWith("content://"))
        {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("content://").append(getPluginAuthority()).append("/").append(toPath.substring(10));
        return Uri.parse(sb.toString());
    }

    @Override
    protected Uri resolveUri(Uri src)
    {
        return toPluginUri(src);
    }
}
