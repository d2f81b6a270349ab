/*
 * Checks under Robolectric that clicking a bound item view passes the item to its click listener.
 * Switch and checkbox rows must already show their new checked state when the listener runs, while
 * a plain list row reports its state unchanged. Each case builds one view from its data, clicks it
 * once and reads what the shared listener recorded.
 */
package com.tencent.appbooster.uilib.components.item;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.assistant.CheckableItem;
import app.assistant.ItemData;
import app.assistant.ItemViewFactory;
import app.assistant.ListItem;
import app.assistant.SlideLockSwitchModel;

@RunWith(RobolectricTestRunner.class)
public class ItemClickTest {

    /**
     * One entry per listener call, in click order, as "title=checked@position". It is shared by
     * all the clicks in a test.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * The listener reads isChecked() at call time, so each entry shows the state the model has
     * when the listener runs, not the state it was built with.
     */
    private final ItemClickListener listener = new ItemClickListener() {
        @Override
        public void onItemClick(ItemData item, int position) {
            calls.add(item.getTitle() + "=" + item.isChecked() + "@" + position);
        }
    };

    /**
     * Sets the listener before the view is created and bound, clicks the view once and returns it
     * so the caller can inspect its child widgets.
     */
    private View click(ItemData data) {
        Context context = RuntimeEnvironment.getApplication();
        data.setItemClickListener(listener);
        View view = ItemViewFactory.createBoundItemView(context, data);
        view.performClick();
        return view;
    }

    @Test
    public void switchAndCheckRowsFlipTheModelBeforeTheListener() {
        SlideLockSwitchModel lock = new SlideLockSwitchModel(null, "lock", null, true);
        click(lock);
        CheckableItem app = new CheckableItem(null, "app", "1 MB", null, false);
        View checkRow = click(app);
        click(new ListItem(null, "open", "sum", null));

        // Trace: lock is built with true and is recorded false, app is built with false and is
        // recorded true, and the plain ListItem is recorded false. Every entry has position 0.
        assertEquals("[lock=false@0, app=true@0, open=false@0]", calls.toString());
        // The check row's widget with id 7 is cast to CheckBox. Its own checked state must match
        // the flipped model, not only the value the listener saw.
        assertEquals(true, ((android.widget.CheckBox) checkRow.findViewById(7)).isChecked());
    }
}
