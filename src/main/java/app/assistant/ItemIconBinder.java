/*
 * Pairs a row's fallback drawable with an optional ImageItem to load. The drawable is fixed at
 * construction, and the image item stays null until setImageItem.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

import com.tencent.appbooster.model.ImageItem;

/**
 * Default icon of a row plus the image to load in its place (an app icon, keyed by package name
 * in the url).
 */
public class ItemIconBinder {
    private Drawable defaultDrawable;
    private ImageItem imageItem;

    public ItemIconBinder(Drawable defaultDrawable, Object tag) {
        this.defaultDrawable = defaultDrawable;
    }

    public Drawable getDefaultDrawable() {
        return defaultDrawable;
    }

    public ImageItem getImageItem() {
        return imageItem;
    }

    public void setImageItem(ImageItem imageItem) {
        this.imageItem = imageItem;
    }
}
