/*
 * Bridges a PaneItemList to both BaseAdapter and PaneListAdapter, so the PaneView's pane calls map
 * onto the adapter calls: panes count, selectability and type come from getCount, isEnabled and
 * getItemViewType. The constructor subscribes to the list, and every notification from it becomes
 * notifyDataSetChanged. Subclasses still provide the views and view types.
 */
package app.assistant;

import android.content.Context;
import android.widget.BaseAdapter;

import com.tencent.appbooster.plugin.ud.deskassistant.customview.Pane;
import com.tencent.appbooster.plugin.ud.deskassistant.customview.PaneListAdapter;

import java.util.Observable;
import java.util.Observer;

/**
 * Adapter of a PaneView over a PaneItemList, one pane per item, laid out as its config says;
 * redraws whenever the list tells its observers of a change.
 */
public abstract class PaneAdapter extends BaseAdapter implements PaneListAdapter {
	/**
	 * Shared with whoever fills it; the adapter never copies it and reads it live on every call.
	 */
	protected PaneItemList dataList;
	protected Context mContext;
	protected PaneViewConfig config;

	public PaneAdapter(PaneViewConfig config, PaneItemList list, Context context) {
		this.config = config;
		dataList = list;
		mContext = context;
		// The list only notifies after markChanged, so changes made without it never reach this
		// observer or redraw the view.
		dataList.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				notifyDataSetChanged();
			}
		});
	}

	public PaneViewConfig getConfig() {
		return config;
	}

	@Override
	public void bindPane(int index, Pane pane) {
		// Each pane records its index and view type so the renderer can look up selectability and
		// layout by index later.
		pane.paneIndex = index;
		pane.paneType = getItemViewType(index);
	}

	@Override
	public int getNumberOfPanes() {
		return getCount();
	}

	@Override
	public boolean isPaneSelectable(int index) {
		// A pane can be chosen exactly when the adapter item at that index is enabled.
		return isEnabled(index);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when an earlier item is removed.
		return position;
	}
}
