/*
 * Check-list row that adds a summary text in slot 5. For CheckItemModel data it shows the model's
 * extra text there, after the base class has updated the rest of the row.
 */
package com.tencent.appbooster.plugin.deepclean.uilib.components.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tencent.appbooster.uilib.components.item.ItemViewHelper;
import com.tencent.appbooster.uilib.components.item.QDLCheckItemView;

import app.assistant.CheckItemModel;
import app.assistant.CheckableItem;

public class ExtendDLCheckItemView extends QDLCheckItemView {

    public ExtendDLCheckItemView(Context context) {
        super(context);
    }

    public ExtendDLCheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView extraTextView;

    @Override
    protected View createLocation5View() {
        // doUpdateUI writes into this field, so slot 5 must be created before the first update.
        extraTextView = ItemViewHelper.getInstance().createSummaryView();
        return extraTextView;
    }

    @Override
    protected void doUpdateUI(CheckableItem model) {
        super.doUpdateUI(model);
        // Any other CheckableItem type leaves the summary text as it was.
        if (model instanceof CheckItemModel) {
            extraTextView.setText(((CheckItemModel) model).getExtraText());
        }
    }
}
