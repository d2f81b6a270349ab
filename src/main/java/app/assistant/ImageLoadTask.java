package app.assistant;

import android.graphics.drawable.Drawable;

/**
 * Base of an image load: the drawable shown until the image arrives and who hears of the load.
 */
public class ImageLoadTask {

    public interface Listener {
    }

    protected Drawable defaultDrawable;
    protected Listener listener;

    public ImageLoadTask(Drawable defaultDrawable, Listener listener) {
        this.defaultDrawable = defaultDrawable;
        this.listener = listener;
    }
}
