/*
 * Turns an ItemData into a concrete item view by switching on getItemType(). createView is a plain
 * alias, and createBoundItemView also fills the new view from the data. Type codes missing from
 * the switch produce null.
 */
package app.assistant;

import android.content.Context;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.item.QDLArrowItemView;
import com.tencent.appbooster.uilib.components.item.QDLButtonItemView;
import com.tencent.appbooster.uilib.components.item.QDLCheckItemView;
import com.tencent.appbooster.uilib.components.item.QDLTextItemView;
import com.tencent.appbooster.uilib.components.item.QSLArrowItemView;
import com.tencent.appbooster.uilib.components.item.QSLArrowTextAlignedItemView;
import com.tencent.appbooster.uilib.components.item.QSLCheckItemView;
import com.tencent.appbooster.uilib.components.item.QSLIconButtonItemView;
import com.tencent.appbooster.uilib.components.item.QSLIconTextItemView;
import com.tencent.appbooster.uilib.components.item.QSLSwitchItemView;
import com.tencent.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.tencent.appbooster.uilib.components.item.QTitleLineItemView;
import com.tencent.appbooster.uilib.components.item.SimpleEditTextView;
import com.tencent.appbooster.uilib.components.item.SimpleItemView;
import com.tencent.appbooster.uilib.components.item.UpdatableItemView;

/**
 * Item的View工厂
 */
public class ItemViewFactory {
    /**
     * 通过项目的数据生成Item的View
     * 
     * @param context 关联的上下文
     * @param data 项目数据
     * @return 生成的View，类型未知时为null
     */
    public static View createItemView(Context context, ItemData data) {
        View view = null;
        // Several codes share a class. Both 13 and 20 give QDLTextItemView, and both 27 and 28
        // give QSLCheckItemView, but 27 also sets radio_selector as the checkbox background.
        switch (data.getItemType()) {
            case 1:
                view = new QTitleLineItemView(context);
                break;
            case 2:
                view = new QSLSwitchItemView(context);
                break;
            case 3:
                view = new QDLCheckItemView(context);
                break;
            case 4:
                view = new QSLArrowItemView(context);
                break;
            case 5:
                view = new QDLArrowItemView(context);
                break;
            case 6:
                view = new QDLButtonItemView(context);
                break;
            case 11:
                view = new QSLIconButtonItemView(context);
                break;
            case 12:
                view = new QSLIconTextItemView(context);
                break;
            case 13:
            case 20:
                view = new QDLTextItemView(context);
                break;
            case 25:
                view = new QSLTextArrowItemView(context);
                break;
            case 27:
                QSLCheckItemView singleSelectView = new QSLCheckItemView(context);
                singleSelectView.setCheckBoxBackground(R.drawable.radio_selector);
                view = singleSelectView;
                break;
            case 28:
                view = new QSLCheckItemView(context);
                break;
            case 29:
                view = new QSLArrowTextAlignedItemView(context);
                break;
            case 32:
            	view = new SimpleItemView(context);
            	break;
            case 33:
            	view = new SimpleEditTextView(context);
            	break;
            // Unknown codes leave view as null. createBoundItemView and the page classes call
            // updateView on the result, so callers must pass only a type listed above.
            default:
                break;
        }

        return view;
    }

    public static View createView(Context context, ItemData data) {
        return createItemView(context, data);
    }

    /**
     * 通过项目的数据生成Item的View，并用数据刷新它
     * 
     * @param context 关联的上下文
     * @param data 项目数据
     * @return 生成的View
     */
    public static View createBoundItemView(Context context, ItemData data) {
        View view = createItemView(context, data);

        ((UpdatableItemView) view).updateView(data);
        return view;
    }
}
