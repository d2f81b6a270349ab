/*
 * Base for expandable list adapters that handles the observer bookkeeping. Register and unregister
 * both go to one DataSetObservable, and subclasses call notifyDataSetChanged after changing their
 * data so that every registered observer is told.
 */
package com.tencent.appbooster.plugin.deepclean.uilib.components;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.widget.ExpandableListAdapter;

// ExpandableListAdapter 基类
public abstract class BaseExpandableAdapter implements ExpandableListAdapter {

    private final DataSetObservable dataSetObservable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        dataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
    }

    /**
     * Calls onChanged on each observer that is registered at the time of the call.
     */
    public void notifyDataSetChanged() {
        dataSetObservable.notifyChanged();
    }

}
