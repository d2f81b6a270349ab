/*
 * Holds one image load's settings and outcome on top of ImageLoadTask, which receives the default
 * drawable and listener. The fields hold the target ImageView, the url or resource id string, a
 * tag key, an enabled flag, source type, result code, display type, an arbitrary payload object
 * and an optional LoadCallback. The getters and setters only read and write them, so the values
 * are whatever the caller last set.
 */
package com.tencent.appbooster.service;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.assistant.ImageLoadTask;

public class ImageRequest extends ImageLoadTask {

    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;
    public static final int STATE_FAILED = 3;

    public static final int PRIORITY_LOW = 0;
    public static final int PRIORITY_NORMAL = 1;
    public static final int PRIORITY_HIGH = 2;
    public static final int PRIORITY_URGENT = 3;
    /**
     * Set to DEFAULT_TYPE by the constructor; other values come only from setDisplayType.
     */
    private int displayType;
    /**
     * Null until setCallback is called; this class never invokes it.
     */
    private LoadCallback callback;

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public static final int DEFAULT_TYPE = 0;

    /**
     * 关联的key，可用于缓存等
     */
    private String tag;
    /**
     * 显示目标
     */
    private ImageView imageView;
    /**
     * 请求参数，url或者resid
     */
    private String url;

    /**
     * 可用标志
     */
    private boolean enabled;

    /**
     * Plain int with no validation; any value given to the setter is kept.
     */
    private int sourceType;

    private int resultCode;

    /**
     * Untyped extra data; callers must cast it back to the type they stored.
     */
    private Object object;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /**
     * Passes the drawable and listener straight to ImageLoadTask, then sets the display type to
     * DEFAULT_TYPE (0).
     */
    public ImageRequest(Drawable defaultDrawable, ImageLoadTask.Listener listener) {
        super(defaultDrawable, listener);
        setDisplayType(DEFAULT_TYPE);
    }

    public LoadCallback getCallback() {
        return callback;
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    /**
     * The whole request is passed back, so the receiver can read its tag, view, url and result
     * code from it.
     */
    public static interface LoadCallback {
        public void onLoaded(ImageRequest request);
    }
}
