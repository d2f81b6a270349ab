/*
 * Holds one plugin package's metadata. The string constants name the dyn_package_table columns
 * used in DynPackageTable's CREATE statement. The private fields, with plain getters and setters,
 * carry one row's values with no checks or conversion.
 */
package com.tencent.appbooster.dao;

public class PluginPackageInfo {
    /**
     * 表的id号
     */
    public static final String ID = "id";

    public static final String PACKAGE_NAME = "package_name";

    public static final String COLUMN_PLUGIN_NAME = "plugin_name";

    public static final String COLUMN_VERSION_CODE = "version_code";

    public static final String COLUMN_LOGO_URL = "logo_url";

    public static final String COLUMN_THUMB_URL = "thumb_url";

    public static final String COLUMN_PLUGIN_URL = "plugin_url";

    /**
     * Declared INTEGER in the table, matching the int pluginSize field.
     */
    public static final String COLUMN_PLUGIN_SIZE = "plugin_size";

    public static final String DIGEST = "digest";

    public static final String COLUMN_PLUGIN_DESC = "plugin_desc";
    
    public static final String COLUMN_RESOURCE_TYPE = "resource_type";

    /**
     * Each field starts as null or 0 until its setter runs, and setters store any value they are
     * given, null included.
     */
    private String packageName;

    private String pluginName;

    private int versionCode;

    private String logoUrl;

    private String thumbUrl;

    private String pluginUrl;

    /**
     * An int, so it holds sizes only up to Integer.MAX_VALUE.
     */
    private int pluginSize;

    private String digest;

    private String pluginDesc;
    
    /**
     * Stored in the INTEGER resource_type column.
     */
    private int resourceType;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getPluginUrl() {
        return pluginUrl;
    }

    public void setPluginUrl(String pluginUrl) {
        this.pluginUrl = pluginUrl;
    }

    public int getPluginSize() {
        return pluginSize;
    }

    public void setPluginSize(int pluginSize) {
        this.pluginSize = pluginSize;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPluginDesc() {
        return pluginDesc;
    }

    public void setPluginDesc(String pluginDesc) {
        this.pluginDesc = pluginDesc;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

}
