/*
 * Checks only that the item and its bytes exist before building the result.
 */
package app.assistant;

/**
 * Makes a TipsItem of a server answer item; null when the item carries no data.
 */
public class TipsParser {

    public static Object parse(ResponseItem item, ServerResponse response) {
        if (item == null || item.getData() == null) {
            return null;
        }
        return new TipsItem();
    }
}
