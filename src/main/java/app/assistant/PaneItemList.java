/*
 * Holds the PaneItems of a PaneView and tells its observers about changes. Editing methods do not
 * mark the list changed. Callers edit, then call markChanged, then notifyObservers; without
 * markChanged, Observable skips the notify and adapters keep old data.
 */
package app.assistant;

import java.util.ArrayList;
import java.util.Observable;

/**
 * The items of a PaneView. A change is told to the observers (the adapter) by markChanged and
 * notifyObservers.
 */
public class PaneItemList extends Observable {
	private final ArrayList<PaneItem> items = new ArrayList<PaneItem>();

	public void clear() {
		items.clear();
	}

	public void add(PaneItem item) {
		items.add(item);
	}

	public Object getItem(int index) {
		// An index outside the list throws IndexOutOfBoundsException from the backing ArrayList.
		return items.get(index);
	}

	public void removeItem(int index) {
		items.remove(index);
	}

	public int size() {
		return items.size();
	}

	public void markChanged() {
		// setChanged is protected in Observable, so this is the only way outside code can arm the
		// next notifyObservers.
		setChanged();
	}
}
