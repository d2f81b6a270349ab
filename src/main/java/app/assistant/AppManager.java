package app.assistant;

import android.app.Activity;
import android.content.Context;

import com.tencent.tmsecure.common.BaseManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 应用程序管理 相关类，主要包含安装包解析，程序安装，卸载等功能。
 *
 * @note
 * 当 {@link #isDisabled()} 返回 true 时，本类的大部分方法均无任何效果。
 *
 * AppManager 方法清单
 * 1. {@link #getAppLabel(String)}     获取对应包名程序的应用名称
 * 2. {@link #getAppState(String, int)}获取程序的状态
 * 3. {@link #getAppsByRange(int, int)}分页获取安装程序
 * 4. {@link #getPackageInfo(String, int)} 获取程序信息
 * 5. {@link #getPackageInfoEx(String, int)}获取程序的扩展信息
 * 6. {@link #installApp(String, Activity, int)} 安装程序
 * 7. {@link #isInstalled(String)}     检查程序是否安装
 * 8. {@link #killApp(String)}         关闭程序
 * 9. {@link #loadAppExtras(AppInfo, int)}加载程序扩展信息
 * 10. {@link #loadAppIcon(AppInfo, int)}加载程序图标
 * 11. {@link #queryApps(String[], boolean, int)} 获取程序信息
 * 12. {@link #removeFile(File)}       删除指定文件
 * 13. {@link #scanApkFiles(File, String[], boolean, int)}扫描指定目录，获取符合条件的安装包列表
 * 14. {@link #scanApkFilesEx(File, String[], boolean, int, boolean)}扫描指定目录，获取符合条件的安装包列表
 * 15. {@link #uninstallApp(String, Activity, int)}     卸载程序
 * 16. {@link #forceStopApp(String)}   强制停止程序
 */
public final class AppManager extends BaseManager {

/* === Members === */

    private AppManagerImpl impl;

/* === Public Methods === */

    /**
     * 分页获取设备上安装的程序。
     *
     * @param start 开始位置
     * @param count 共获取多少个信息
     * @return 安装程序列表
     */
    public ArrayList<AppInfo> getAppsByRange(int start, int count) {
        // Every disabled branch in this class returns a newly built value rather than null, so
        // callers may modify it.
        if (isDisabled()) {
            return new ArrayList<AppInfo>();
        }
        return impl.getAppsByRange(start, count);
    }

    /**
     * 获取设备上安装的程序。
     *
     * @param filterFlags 过滤标识
     * @param needSort    是否需要排序
     * @param flags       用于标识需要获取的内容。
     * @return 安装程序列表
     * @see AppInfo#FLAG_SIGNATURE
     * @see AppInfo#FLAG_VERSION
     * @see AppInfo#FLAG_ICON
     * @see AppInfo#FLAG_SIZE
     * @see AppInfo#FLAG_PERMISSIONS
     */
    public ArrayList<AppInfo> queryApps(String[] filterFlags,
                                        boolean needSort,
                                        int flags) {
        // flags combines AppInfo FLAG_ bits, e.g. FLAG_ICON | FLAG_SIZE gives 0x14.
        if (isDisabled()) {
            return new ArrayList<AppInfo>();
        }
        return impl.queryApps(filterFlags, needSort, flags);
    }

    /**
     * 获取指定的程序信息。
     *
     * @param packageName 指定的程序包名
     * @param flags  用于标识需要获取的内容，请参考 {@link AppInfo} 相关定义
     * @return 程序信息
     * @see AppInfo#FLAG_SIGNATURE
     * @see AppInfo#FLAG_VERSION
     * @see AppInfo#FLAG_PERMISSIONS
     */
    public AppInfo getPackageInfo(String packageName, int flags) {
        // When disabled, the AppInfo has no keys set, so its getters give their defaults and
        // getUid has no value to unbox.
        if (isDisabled()) {
            return new AppInfo();
        }
        return impl.getPackageInfo(packageName, flags);
    }

    /**
     * 检查程序是否存在。
     *
     * @param packageName 指定的程序包名
     * @return 存在返回 true
     */
    public boolean isInstalled(String packageName) {
        // There is no isDisabled check here. This reaches the implementation even while the
        // manager is disabled.
        return impl.isInstalled(packageName);
    }

    /**
     * 安装程序。
     *
     * @param path     安装包路径
     * @param activity 调用安装的 Activity 对象
     * @param flags    安装标识
     */
    public void installApp(String path, Activity activity, int flags) {
        if (isDisabled()) {
            return;
        }
        impl.installApp(path, activity, flags);
    }

    /**
     * 卸载三方程序。
     *
     * @param path        需要卸载的程序
     * @param activity    调用卸载的 Activity 对象
     * @param packageName 卸载标识
     */
    public void uninstallApp(String path, Activity activity, int packageName) {
        // The int parameter named packageName is passed through unchanged as the third argument.
        if (isDisabled()) {
            return;
        }
        impl.uninstallApp(path, activity, packageName);
    }

    /**
     * 删除指定文件。
     *
     * @param path 指定的文件路径
     */
    public void removeFile(File path) {
        if (isDisabled()) {
            return;
        }
        impl.removeFile(path);
    }

    /**
     * 获取三方程序对应的应用名。
     *
     * @param packageName 程序包名
     * @return 应用名，不可用时返回空字符串
     */
    public String getAppLabel(String packageName) {
        if (isDisabled()) {
            // An empty string, not null, is returned while disabled.
            return "";
        }
        return impl.getAppLabel(packageName);
    }

    /**
     * 清除程序数据和缓存。
     *
     * @param packageName 程序包名
     * @return 成功返回 true
     */
    public boolean clearAppData(String packageName) {
        if (isDisabled()) {
            return false;
        }
        return impl.clearAppData(packageName);
    }

    /**
     * 扫描指定的目录，获取符合条件的安装包列表。
     *
     * @param rootPath   扫描的根目录
     * @param extraTypes 需要进行扫描的文件类型。
     * @param recursive  指定是否需要递归扫描。
     * @param flags      用于标识需要获取的内容。
     * @return 符合条件的安装包列表。
     * @see AppInfo#FLAG_SIGNATURE
     * @see AppInfo#FLAG_VERSION
     * @see AppInfo#FLAG_ICON
     * @see AppInfo#FLAG_SIZE
     * @see AppInfo#FLAG_PERMISSIONS
     */
    public ArrayList<AppInfo> scanApkFiles(File rootPath,
                                           String[] extraTypes,
                                           boolean recursive,
                                           int flags) {
        if (isDisabled()) {
            return new ArrayList<AppInfo>();
        }
        return impl.scanApkFiles(rootPath, extraTypes, recursive, flags);
    }

    /**
     * 强制停止程序。
     *
     * @param packageName 程序包名
     */
    public void forceStopApp(String packageName) {
        if (isDisabled()) {
            return;
        }
        impl.forceStopApp(packageName);
    }

    /**
     * 关闭程序。
     *
     * @param packageName 程序包名
     */
    public void killApp(String packageName) {
        if (isDisabled()) {
            return;
        }
        impl.killApp(packageName);
    }

    /**
     * 检查程序是否受保护。
     *
     * @param packageName 程序包名
     * @return 受保护返回 true
     */
    public boolean isProtected(String packageName) {
        if (isDisabled()) {
            return false;
        }
        return impl.isProtected(packageName);
    }

    /**
     * 加载程序图标等信息。
     *
     * @param info  程序信息
     * @param flags 需要加载的内容
     * @return 加载后的程序信息
     */
    public AppInfo loadAppIcon(AppInfo info, int flags) {
        // When disabled, a fresh empty AppInfo is returned and the passed info is neither filled
        // nor returned. Callers should use the return value.
        if (isDisabled()) {
            return new AppInfo();
        }
        return impl.loadAppIcon(info, flags);
    }

    /**
     * 扫描指定的目录，获取符合条件的安装包列表。
     *
     * @param rootPath   扫描的根目录
     * @param extraTypes 需要进行扫描的文件类型
     * @param recursive  指定是否需要递归扫描
     * @param flags      用于标识需要获取的内容
     * @param cachable   是否使用缓存
     * @return 符合条件的安装包列表
     */
    public ArrayList<AppInfo> scanApkFilesEx(File rootPath,
                                             String[] extraTypes,
                                             boolean recursive,
                                             int flags,
                                             boolean cachable) {
        if (isDisabled()) {
            return new ArrayList<AppInfo>();
        }
        return impl.scanApkFilesEx(rootPath, extraTypes, recursive, flags, cachable);
    }

    /**
     * 获取程序的扩展信息。
     *
     * @param packageName 程序包名
     * @param flags       用于标识需要获取的内容
     * @return 程序信息
     */
    public AppInfo getPackageInfoEx(String packageName, int flags) {
        if (isDisabled()) {
            return new AppInfo();
        }
        return impl.getPackageInfoEx(packageName, flags);
    }

    /**
     * 加载程序的扩展信息。
     *
     * @param appInfo 程序信息
     * @param flags   指定需要的扩展信息，请参考 {@link AppInfo}。
     * @return 加载后的程序信息
     */
    public AppInfo loadAppExtras(AppInfo appInfo, int flags) {
        // As with loadAppIcon, the disabled case returns a new empty AppInfo, not appInfo.
        if (isDisabled()) {
            return new AppInfo();
        }
        return impl.loadAppExtras(appInfo, flags);
    }

    /**
     * 检查程序是否为默认程序。
     *
     * @param packageName 程序包名
     * @return 是则返回 true
     */
    public boolean isDefaultApp(String packageName) {
        if (isDisabled()) {
            return false;
        }
        return impl.isDefaultApp(packageName);
    }

    /**
     * 获取程序的状态。
     *
     * @param packageName 程序包名
     * @param type        查询类型
     * @return 状态值，不可用时返回 -2
     */
    public int getAppState(String packageName, int type) {
        if (isDisabled()) {
            // Returns -2 without querying anything while disabled.
            return -2;
        }
        return impl.getAppState(packageName, type);
    }

    @Override
    public void onCreate(Context ctx) {
        // This must run before any other method, since impl is null until here. impl.onCreate runs
        // before attachImpl so the attached object is already initialized.
        impl = new AppManagerImpl();
        impl.onCreate(ctx);
        attachImpl(impl);
    }

}
