/*
 * Forwards plugin content-provider work to the fore and back provider classes and to
 * BasePiManager. It maps a Uri to its plugin form, registers or removes a provider by authority,
 * and returns the context of the provider that matches the current process type.
 */
package app.assistant;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;

import com.tencent.appbooster.server.back.BackPiContentProvider;
import com.tencent.appbooster.server.base.BasePiContentProvider;
import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.fore.ForePiContentProvider;

/**
 * 用于获取ContentProvider 对应的Uri
 * 
 */
public class PiProviderUtil {
    
    /**
     * 获取前台provider的Uri
     * 
     * @param uri
     * @return
     */
    public static Uri getForeProviderUri(Uri uri) {
        return ForePiContentProvider.toPluginUri(uri);
    }
    
    /**
     * 获取后台provider的Uri
     * 
     * @param uri
     * @return
     */
    public static Uri getBackProviderUri(Uri uri) {
        return BackPiContentProvider.toPluginUri(uri);
    }
    
    /**
     * 把provider 放到管理器
     * 
     * @param authority 注册的authority
     * @param contentProvider 要添加的ContentProvider
     */
    public static void addProvider(String authority, ContentProvider contentProvider){
        BasePiManager.getInstance().addProvider(authority, contentProvider);
    }
    
    /**
     * 把管理器中ContentProvider 移除
     * @param authority 注册的authority
     */
    public static void removeProvider(String authority){
        BasePiManager.getInstance().removeProvider(authority);
    }
    
    /**
     * 根据当前打开的ContentProvider，获取ProviderContext
     * @return
     */
    public static Context getProviderContext(){
        // A processType of 0 selects the ForePiContentProvider instance and a processType of 1
        // selects the BackPiContentProvider instance. Any other value, or a missing instance,
        // yields null, so callers must handle a null context.
        if(BasePiContentProvider.processType == 0){
            if(ForePiContentProvider.getInstance()!=null){
                return ForePiContentProvider.getInstance().getContext();
                
            }
        }else if(BasePiContentProvider.processType == 1){
            
            if(BackPiContentProvider.getInstance()!=null){
                return BackPiContentProvider.getInstance().getContext();
            }
        }
        return null;
    }

}
