/*
 * Listener has no methods and the constructor stores neither argument, so instances carry no
 * state.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

/**
 * Base of an image load; the default drawable and listener it is given are kept by no one yet.
 */
public class ImageLoadTask {

    public interface Listener {
    }

    public ImageLoadTask(Drawable defaultDrawable, Listener listener) {
    }
}
