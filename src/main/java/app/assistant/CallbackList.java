/*
 * Keeps listeners in insertion order. addItem skips an item equal to one already held, so
 * removeItem's single removal clears it.
 */
package app.assistant;

import java.util.ArrayList;

/**
 * A list of listeners; each is held once.
 */
public class CallbackList<T> extends ArrayList<T> {

    public void addItem(T item) {
        if (!contains(item)) {
            add(item);
        }
    }

    public void removeItem(T item) {
        remove(item);
    }

    public boolean hasItems() {
        return !isEmpty();
    }
}
