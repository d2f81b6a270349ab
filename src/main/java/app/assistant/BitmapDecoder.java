/*
 * Decodes picture files in full or as thumbnails. For a thumbnail, a bounds-only pass picks a
 * power-of-two sample, then a second pass decodes the pixels.
 */
package app.assistant;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {
	private static final int THUMBNAIL_SIZE = 200;

	/** A picture scaled down by powers of two to about THUMBNAIL_SIZE pixels; null if unreadable. */
	public static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles while halving once more keeps both sides at 200 or more. A 1000x800 picture goes
		// 1, 2, 4 and stops, so it decodes at 250x200.
		while (opts.outWidth / (sample * 2) >= THUMBNAIL_SIZE && opts.outHeight / (sample * 2) >= THUMBNAIL_SIZE) {
			sample *= 2;
		}
		// Uses fresh options, since a bounds-only decode returns no bitmap.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap decodeFile(String path) {
		return BitmapFactory.decodeFile(path);
	}
}
