/*
 * Binds items to list rows, building a row through createView only when no recycled view is passed
 * in. The title and summary colors are read once from the plugin resources through PluginHolder,
 * and both are dimmed for disabled items.
 */
package app.assistant;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.item.ItemView;
import com.tencent.appbooster.uilib.components.list.BaseListAdapter;
import com.tencent.appbooster.uilib.components.list.QListView;

import java.util.List;

public class TextListAdapter extends BaseListAdapter {
	
	private QListView listView;
	private int titleTextColor;
	private int summaryTextColor;
	public TextListAdapter(Context context, List<ItemData> data, QListView listview) {
		super(context, data, null);
		titleTextColor = PluginHolder.getInstance().getColor(R.color.listitem_title_text_color);
		summaryTextColor = PluginHolder.getInstance().getColor(R.color.listitem_summary_text_color);
		listView = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast requires the item at each position to be a ListItem.
		ListItem itemData = (ListItem) getItem(position);

		// The icon margin is set only when a row is built. The colors are set on every bind, as a
		// recycled view would keep those of the item it was built for.
		if (convertView == null) {
			convertView = createView(itemData);

			// Ids 7, 3 and 4 are looked up in the row from createView as the action icon, title
			// and summary; the icon's layout params must be RelativeLayout ones for this cast.
			View actionIcon = convertView.findViewById(7);
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)actionIcon.getLayoutParams();
			// The margin is given in dp and converted to pixels for the device density.
			lp.rightMargin = DensityUtil.dipToPx(mContext, 21.33f);
			actionIcon.setLayoutParams(lp);
		}
		TextView titleView = (TextView) convertView.findViewById(3);
		TextView summaryView = (TextView) convertView.findViewById(4);
		if (itemData.isEnabled()) {
			titleView.setTextColor(titleTextColor);
			summaryView.setTextColor(summaryTextColor);
		} else {
			// 不可用时文字颜色变为半透明
			titleView.setTextColor(titleTextColor&0xFFFFFF|0x77000000);
			summaryView.setTextColor(summaryTextColor&0xFFFFFF|0x77000000);
		}

		ItemView viewWrapper = (ItemView) convertView;
		viewWrapper.updateView(itemData);
		return convertView;
	}

	
}
