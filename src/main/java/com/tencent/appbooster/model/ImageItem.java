/*
 * Extends the named item with what an image load needs: the target ImageView, the source url and
 * the resulting Drawable. It also tracks level, index and a loaded flag. The constructor sets the
 * inherited state to STATE_NONE, which has the same value 0 as BaseItem.STATE_DEFAULT.
 */
package com.tencent.appbooster.model;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class ImageItem extends BaseItem {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_ICON = 1;

    public static final int TYPE_PHOTO = 2;

    public static final int TYPE_BANNER = 3;

    public static final int TYPE_THUMB = 4;

    /**
     * The STATE_ values here are stored in the inherited state field through setState, and they
     * are separate from the TYPE_ values above.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_LOADING = 1;

    public static final int STATE_READY = 2;

    public static final int STATE_FAILED = 3;

    private int level;

    private ImageView imageView;

    private String url;

    private boolean loaded;

    private int index;
    
    private Drawable drawable;

    public ImageItem() {
        setState(STATE_NONE);
    }
    
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    public Drawable getDrawable() {
        return drawable;
    }
    
    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
    }
}
