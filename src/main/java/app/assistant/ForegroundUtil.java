package app.assistant;

import com.tencent.appbooster.server.fore.ActivityRegistry;

/**
 * 用于管理进入前台
 * 
 *
 */
public class ForegroundUtil {
    
    /**
     * 关闭前台的任务界面
     * finish foreground activities except PI
     * @param id 要保留的插件id
     */
    public static void finishOthersExcept(int id){
        // The activities of plugin id are kept; ActivityRegistry finishes the rest.
        ActivityRegistry.finishOthersExcept(id);
    }

}
