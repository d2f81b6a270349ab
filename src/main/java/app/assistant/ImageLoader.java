/*
 * Each display call shows the loading bitmap, decodes on one background thread in request order,
 * then posts the result back to the main thread. The view's tag holds the latest path, so a result
 * whose path no longer matches is dropped; this keeps a reused view from showing an older picture.
 */
package app.assistant;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes pictures off the main thread into ImageViews, showing the loading bitmap meanwhile and
 * the error bitmap when a file can't be decoded.
 */
public class ImageLoader {
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Bitmap loadingBitmap;
	private Bitmap errorBitmap;
	private ImageOptions options;

	/**
	 * The context is not used; every call gives a new loader with its own worker thread.
	 */
	public static ImageLoader create(Context context) {
		return new ImageLoader();
	}

	public void setLoadingBitmap(Bitmap bitmap) {
		loadingBitmap = bitmap;
	}

	public void setErrorBitmap(Bitmap bitmap) {
		errorBitmap = bitmap;
	}

	public void setOptions(ImageOptions options) {
		this.options = options;
	}

	public void clearOptions() {
		options = null;
	}

	public void display(final ImageView view, final String path) {
		view.setTag(path);
		view.setImageBitmap(loadingBitmap);
		// Read at call time, so a later setOptions or clearOptions does not change a load already
		// queued.
		final boolean thumbnail = options != null;
		worker.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap decoded = thumbnail ? BitmapDecoder.decodeThumbnail(path) : BitmapDecoder.decodeFile(path);
				// errorBitmap is read on the worker thread at the moment the decode ends.
				final Bitmap bitmap = decoded != null ? decoded : errorBitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (path.equals(view.getTag())) {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
