/*
 * Base adapter that shows a snapshot of its item list, builds row views through a provider or the
 * factory, and reuses them only for the same item type. Subclasses implement getView with bindView
 * and add rows through postAdd, which edits the list and notifies on the list view's thread.
 */
package com.tencent.appbooster.uilib.components.list;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.tencent.appbooster.uilib.components.item.UpdatableItemView;

import java.util.ArrayList;
import java.util.List;

import app.assistant.ItemData;
import app.assistant.ItemViewFactory;

/**
 * Adapter over ItemData rows. Row views come from the listener when it is an ItemViewProvider,
 * else from ItemViewFactory by item type.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    protected Context mContext;
    protected List<ItemData> items;
    protected ItemListener listener;
    // The rows shown: the items as of the last notifyDataSetChanged, so that a page may fill its
    // items off the main thread until it notifies.
    private List<ItemData> shown;

    public BaseListAdapter(Context context, List<ItemData> items, ItemListener listener) {
        this.mContext = context;
        this.items = items;
        this.listener = listener;
        this.shown = items == null ? null : new ArrayList<ItemData>(items);
    }

    @Override
    public void notifyDataSetChanged() {
        shown = items == null ? null : new ArrayList<ItemData>(items);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null item list shows as empty.
        return shown == null ? 0 : shown.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the snapshot, so positions match getCount.
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows move.
        return position;
    }

    protected View createView(ItemData data) {
        if (listener instanceof ItemViewProvider) {
            return ((ItemViewProvider) listener).createView(data);
        }
        return ItemViewFactory.createItemView(mContext, data);
    }

    /**
     * Reuses convertView when it was made for the same item type, then shows data in it.
     */
    protected View bindView(ItemData data, View convertView) {
        Integer type = data.getItemType();
        View view = convertView;
        // The tag holds the item type the view was made for; a view with another tag or none is
        // replaced, never rebound.
        if (view == null || !type.equals(view.getTag())) {
            view = createView(data);
            view.setTag(type);
        }
        ((UpdatableItemView) view).updateView(data);
        return view;
    }

    /**
     * Shows an added row, or the new state of a listed one, on the list's thread.
     */
    protected void postAdd(android.widget.ListView listView, final List<ItemData> target,
            final ItemData item) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // Adding only when absent lets the same call refresh a listed item, and notifying
                // copies the list into the shown rows.
                if (!target.contains(item)) {
                    target.add(item);
                }
                notifyDataSetChanged();
            }
        });
    }
}
