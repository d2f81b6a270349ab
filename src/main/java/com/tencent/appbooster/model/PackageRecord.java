/*
 * Flat record of package details, sizes, scores and counters whose fields are public and set
 * directly. None of them has an initializer, so numbers start at 0 and strings at null. No
 * behavior of its own is declared, only the fixed serialVersionUID.
 */
package com.tencent.appbooster.model;

public class PackageRecord extends com.tencent.tmsecure.common.a {
    
    private static final long serialVersionUID = 1L;
    
    public String name;
    public String alias;
    public int version;
    public int versionCode;
    public int sourceType;
    public String source;
    public String url;
    public String signature;
    public int flags;
    public String permissions;
    public String activities;
    public String services;
    public String resultTag;
    public int rank;
    public int category;
    public String description;
    public int priority;
    public int targetSdk;
    public int minSdk;
    public String iconPath;
    public String label;
    public int position;
    public long fileSize;
    public String md5;
    public int state;
    public int installLocation;
    public int score;
    public String reason;
    public int dataFlags;
    public long time;
    public int count;
    public int extra;
    public int level;
}
