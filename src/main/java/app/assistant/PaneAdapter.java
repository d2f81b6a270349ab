package app.assistant;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Observable;
import java.util.Observer;

/**
 * Adapter of a PaneView over a PaneItemList; redraws whenever the list tells its observers of a
 * change.
 */
public abstract class PaneAdapter extends BaseAdapter {
	protected PaneItemList dataList;
	protected Context mContext;

	public PaneAdapter(PaneViewConfig config, PaneItemList list, Context context) {
		dataList = list;
		mContext = context;
		dataList.addObserver(new Observer() {
			@Override
			public void update(Observable observable, Object data) {
				notifyDataSetChanged();
			}
		});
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
		return position;
	}
}
