/*
 * Declares only a listener pair. Subclasses decide when onProgress and onFinish fire and what each
 * Bundle holds.
 */
package app.assistant;

import android.os.Bundle;

/**
 * Base of the file downloaders: the listener told of progress and of the end ("key_errcode").
 */
public abstract class BaseDownloader {

    public interface Listener {
        void onProgress(Bundle info);

        void onFinish(Bundle info);
    }
}
