/*
 * Flat adapter whose rows are the items list itself; a null list is always replaced by an empty
 * one, so items is never null.
 */
package com.tencent.appbooster.uilib.components.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import app.assistant.ItemData;

/**
 * Adapter of ListPage: one row view per ItemData.
 */
public class ItemListAdapter extends BaseListAdapter {

    public ItemListAdapter(Context context, List<ItemData> items, ItemListener listener) {
        super(context, items == null ? new ArrayList<ItemData>() : items, listener);
    }

    public List<ItemData> getItems() {
        return items;
    }

    public void setItems(List<ItemData> data) {
        // Replaces the list and takes a new snapshot at once.
        items = data == null ? new ArrayList<ItemData>() : data;
        notifyDataSetChanged();
    }

    public void addItem(ListView listView, ItemData item) {
        postAdd(listView, items, item);
    }

    /**
     * Orders two rows by their place in the list.
     */
    public int compare(ItemData lhs, ItemData rhs) {
        // An item not in the list has index -1 and sorts first; e.g. positions 2 and 5 give -3.
        return getItemPosition(lhs) - getItemPosition(rhs);
    }

    public int getItemPosition(ItemData item) {
        // Searches the live list, not the shown snapshot.
        return items.indexOf(item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView((ItemData) getItem(position), convertView);
    }
}
