/*
 * Declares only an empty inner class and a private base ID, 9568256.
 */
package app.assistant;

public class PageCacheHolder {
    public final class PageCacheEntryPlaceholder {}

    private static final int BASE_ID = 9568256;
}
