package app.assistant;

import android.graphics.drawable.Drawable;

import com.tencent.tmsecure.common.BaseEntity;

import java.util.HashMap;

/**
 * 程序信息结构体。
 */
public class AppInfo extends BaseEntity {
    /**
     * 包名标记。
     */
    public static final int FLAG_NAME = 0x00000001;

    /**
     * 程序UID标记。
     */
    public static final int FLAG_UID = 0x00000002;

    /**
     * 图标标记。
     */
    public static final int FLAG_ICON = 0x00000004;

    /**
     * 程序版本号标记。
     */
    public static final int FLAG_VERSION = 0x00000008;

    /**
     * 程序大小标记。
     */
    public static final int FLAG_SIZE = 0x00000010;

    /**
     * 程序签名标记。
     */
    public static final int FLAG_SIGNATURE = 0x00000020;

    /**
     * 程序权限标记。
     */
    public static final int FLAG_PERMISSIONS = 0x00000040;

/* === Fields Related to PackageInfo === */

    // ===================String====================
    /**
     * 包名信息。
     *
     * @see #FLAG_NAME
     */
    public static final String KEY_PACKAGE_NAME = "pkgName";

    /**
     * 程序UID信息。
     *
     * @see #FLAG_UID
     */
    public static final String KEY_UID = "uid";

    /**
     * 程序名称。
     *
     * @see #KEY_PACKAGE_NAME
     */
    public static final String KEY_APP_NAME = "appName";

    /**
     * 程序是否为系统程序标识。
     *
     * @see #KEY_PACKAGE_NAME
     */
    public static final String KEY_IS_SYSTEM = "isSystem";

    // ===============Drawable==================
    /**
     * 程序图标。
     *
     * @see #KEY_PACKAGE_NAME
     * @see #FLAG_ICON
     */
    public static final String KEY_ICON = "icon";

/* --- Fields Related to Version and Size --- */

    /**
     * 程序版本号。
     *
     * @see #FLAG_VERSION
     */
    public static final String KEY_VERSION = "version";

    /**
     * 程序的版本code标识。
     *
     * @see #FLAG_VERSION
     */
    public static final String KEY_VERSION_CODE = "versionCode";

    /**
     * 程序大小。
     *
     * @see #KEY_PACKAGE_NAME
     * @see #FLAG_SIZE
     */
    public static final String KEY_SIZE = "size";

    /**
     * 程序的最后修改时间。
     */
    public static final String KEY_LAST_MODIFIED = "lastModified";

/* --- Fields Related to Package Signature --- */

    /**
     * 程序签名证书的md5信息。
     *
     * @see #FLAG_SIGNATURE
     */
    public static final String KEY_SIGNATURE_CERT_MD5 = "signatureCermMD5";

    /**
     * 程序签名信息。
     *
     * @see #FLAG_SIGNATURE
     */
    public static final String KEY_SIGNATURE_COMPANY = "signatureCompany";

/* --- Fields Related to Package Permissions --- */

    // =====================String[]===================
    /**
     * 程序权限信息。
     *
     * @see #FLAG_PERMISSIONS
     */
    public static final String KEY_PERMISSIONS = "permissions";

/* === Fields Specified to APK File === */

    /**
     * 安装包路径。
     */
    public static final String KEY_APK_PATH = "apkPath";

    /**
     * 是否是安装包标记。
     */
    public static final String KEY_IS_APK = "isApk";

/* === Members === */

    private final HashMap<String, Object> values = new HashMap<String, Object>();

/* === Constructors === */

    public AppInfo() {
        // A new instance holds no keys, so getters return their defaults: false for isSystem and
        // isApk, 0 for size, lastModified and versionCode, null for the rest. getUid has no
        // default.
        super();
    }

/* === Private Methods === */

    private String toStringOrNull(Object object) {
        // Non-String values are converted with toString, so a number stored under a text key still
        // reads as text.
        if (object == null) {
            return null;
        } else if (object instanceof String) {
            return (String) object;
        } else {
            return object.toString();
        }
    }

/* === Public Methods === */

    /**
     * 返回对应键值的信息。
     *
     * @param key 键值
     * @return 该键对应的信息，若无返回空值
     */
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * 获取程序是系统程序的标识。
     *
     * @return 返回标识
     */
    public boolean isSystem() {
        Object isSystem = values.get(KEY_IS_SYSTEM);
        // Needs a Boolean under KEY_IS_SYSTEM; another type stored through put throws
        // ClassCastException here.
        return isSystem != null ? (Boolean) isSystem : false;
    }

    /**
     * 返回程序的图标。
     *
     * @return 图标
     * @see #KEY_ICON
     */
    public Drawable getIcon() {
        Object icon = values.get(KEY_ICON);
        return icon != null ? (Drawable) icon : null;
    }

    /**
     * 返回程序的上一次更新时间。
     *
     * @return 时间戳
     */
    public long getLastModified() {
        Object time = values.get(KEY_LAST_MODIFIED);
        // The stored value must be a Long, which setLastModified guarantees by boxing its long
        // argument. An Integer put directly under this key throws ClassCastException.
        return time != null ? (Long) time : 0;
    }

    /**
     * 获取程序签名信息。
     *
     * @return 程序签名信息
     */
    public String getSignatureCompany() {
        Object sign = values.get(KEY_SIGNATURE_COMPANY);
        return toStringOrNull(sign);
    }

    /**
     * 返回程序的包名。
     *
     * @return 包名
     * @see #KEY_PACKAGE_NAME
     */
    public String getPackageName() {
        return toStringOrNull(values.get(KEY_PACKAGE_NAME));
    }

    /**
     * 返回包的Size信息。
     *
     * @return 程序占用空间的大小
     */
    public long getSize() {
        final Object size = values.get(KEY_SIZE);
        // Same rule as getLastModified: setSize stores a Long, and any other boxed type here fails
        // the cast.
        return size != null ? (Long) size : 0;
    }

    /**
     * 返回程序的权限信息。
     *
     * @return 权限信息
     * @see #KEY_PERMISSIONS
     * @see #FLAG_PERMISSIONS
     */
    public String[] getPermissions() {
        Object objs = values.get(KEY_PERMISSIONS);
        // Returns the stored array itself, so changes made by the caller show up in this AppInfo.
        return objs != null ? (String[]) objs : null;
    }

    /**
     * 返回程序UID信息。
     *
     * @return 程序UID
     * @see #KEY_UID
     * @see #FLAG_UID
     */
    public int getUid() {
        Object uid = values.get(KEY_UID);
        // There is no default. With nothing stored, unboxing null throws NullPointerException, so
        // setUid or a put of an Integer has to come first.
        return (Integer) uid;
    }

    /**
     * 返回程序的版本信息。
     *
     * @return 版本信息
     */
    public String getVersion() {
        return toStringOrNull(values.get(KEY_VERSION));
    }

    public String getVersionName() {
        return getVersion();
    }

    /**
     * 返回程序版本的code。
     *
     * @return code值
     * @see #KEY_VERSION_CODE
     * @see #FLAG_VERSION
     */
    public int getVersionCode() {
        Object code = values.get(KEY_VERSION_CODE);
        return code != null ? (Integer) code : 0;
    }

    /**
     * 返回程序的应用名信息。
     *
     * @return 应用名
     * @see #KEY_APP_NAME
     * @see #KEY_PACKAGE_NAME
     */
    public String getAppName() {
        return toStringOrNull(values.get(KEY_APP_NAME));
    }

    /**
     * 获取程序签名使用的证书信息。
     *
     * @return 程序签名使用的证书信息
     */
    public String getSignatureCermMD5() {
        Object md5 = values.get(KEY_SIGNATURE_CERT_MD5);
        return toStringOrNull(md5);
    }

    /**
     * 添加键值对。
     *
     * @param key   对应的键
     * @param value 对应的值
     */
    public void put(String key, Object value) {
        // Keys are not checked. The getters cast by key, so the value must match what the matching
        // setter stores, e.g. Long for KEY_SIZE and Integer for KEY_UID.
        values.put(key, value);
    }

    /**
     * 返回程序apk路径。
     *
     * @return apk路径
     * @see #KEY_APK_PATH
     */
    public String getApkPath() {
        Object obj = values.get(KEY_APK_PATH);
        return toStringOrNull(obj);
    }

    /**
     * 返回当前AppInfo结构体是否指向apk文件。
     *
     * @return 若是则返回true
     * @see #KEY_IS_APK
     */
    public boolean isApk() {
        Object isApk = values.get(KEY_IS_APK);
        return isApk != null ? (Boolean)isApk : false;
    }

    /**
     * 设置程序的包名。
     *
     * @param packageName 程序的包名
     * @see #KEY_PACKAGE_NAME
     */
    public void setPackageName(String packageName) {
        // Passing null stores a null value, and getPackageName then returns null.
        values.put(KEY_PACKAGE_NAME, packageName);
    }

    /**
     * 设置程序的UID信息。
     *
     * @param uid 程序用户ID
     * @see #KEY_UID
     */
    public void setUid(int uid) {
        values.put(KEY_UID, uid);
    }

    /**
     * 设置程序的图标。
     *
     * @param icon 程序的图标
     * @see #KEY_ICON
     */
    public void setIcon(Drawable icon) {
        values.put(KEY_ICON, icon);
    }

    /**
     * 设置程序版本的名称标识。
     *
     * @param version 程序版本名称
     * @see #KEY_VERSION
     */
    public void setVersion(String version) {
        values.put(KEY_VERSION, version);
    }

    /**
     * 设置应用程序的文件大小信息。
     *
     * @param size 程序所需要占用的空间大小
     * @see #KEY_SIZE
     */
    public void setSize(long size) {
        values.put(KEY_SIZE, size);
    }

    /**
     * 上一次修改程序的时间戳。
     *
     * @param lastModified 上一次修改的时间戳
     * @see #KEY_LAST_MODIFIED
     */
    public void setLastModified(long lastModified) {
        values.put(KEY_LAST_MODIFIED, lastModified);
    }

    /**
     * 设置应用程序版本Code信息。
     *
     * @param versionCode 版本code值
     * @see #KEY_VERSION_CODE
     */
    public void setVersionCode(int versionCode) {
        values.put(KEY_VERSION_CODE, versionCode);
    }

    /**
     * 设置应用程序的应用名。
     *
     * @param appName 应用名
     * @see #KEY_APP_NAME
     */
    public void setAppName(String appName) {
        values.put(KEY_APP_NAME, appName);
    }

    /**
     * 设置程序签名使用的证书信息。
     *
     * @param md5 程序签名使用的证书信息
     */
    public void setSignatureCermMD5(String md5) {
        values.put(KEY_SIGNATURE_CERT_MD5, md5);
    }

    /**
     * 设置应用程序是否是系统程序。
     *
     * @param isSystem 是否为系统程序
     * @see #KEY_IS_SYSTEM
     */
    public void setSystem(boolean isSystem) {
        values.put(KEY_IS_SYSTEM, isSystem);
    }

    /**
     * 设置应用的权限信息。
     *
     * @param objs 权限信息
     * @see #KEY_PERMISSIONS
     */
    public void setPermissions(String[] objs) {
        // The array is stored by reference, not copied.
        values.put(KEY_PERMISSIONS, objs);
    }

    /**
     * 设置应用签名的信息。
     *
     * @param signature 程序签名信息
     * @see #KEY_SIGNATURE_COMPANY
     */
    public void setSignatureCompany(String signature) {
        values.put(KEY_SIGNATURE_COMPANY, signature);
    }

    /**
     * 设置程序的安装包路径。
     *
     * @param path APK的路径字符串
     * @see #KEY_APK_PATH
     */
    public void setApkPath(String path) {
        values.put(KEY_APK_PATH, path);
    }

    /**
     * 设置当前AppInfo是否是apk文件。
     *
     * @param isApk 当前AppInfo是否是apk文件
     * @see #KEY_IS_APK
     */
    public void setApk(boolean isApk) {
        values.put(KEY_IS_APK, isApk);
    }

}
