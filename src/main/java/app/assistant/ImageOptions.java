package app.assistant;

/** Loading options of ImageLoader: with them set, thumbnails are decoded instead of full pictures. */
public class ImageOptions {
}
