package com.tencent.appbooster.uilib.components.item;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.model.ImageItem;

import app.assistant.ItemData;
import app.assistant.ItemIconBinder;

/**
 * A row built from up to seven location views, each with the view id of its number: 1 icon on
 * the left, 2 one-line title, 3 title, 4 summary and 5 extra line stacked in a column, 6 text
 * before the action, 7 action on the right (arrow, switch, check box, button).
 */
public abstract class QAbsListRelativeItem<M extends ItemData> extends RelativeLayout
        implements ItemView, View.OnClickListener {
    protected M mModel;
    private Paint linePaint;

    public QAbsListRelativeItem(Context context) {
        super(context);
        init();
    }

    public QAbsListRelativeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ItemViewHelper.getInstance().applyItemStyle(this);
        View[] views = { createLocation1View(), createLocation2View(), createLocation3View(),
                createLocation4View(), createLocation5View(), createLocation6View(),
                createLocation7View() };
        int rightOf = 1;
        int leftOf = views[5] != null ? 6 : 7;
        int gap = ItemViewHelper.getInstance().getIconSize() / 4;
        LinearLayout column = null;
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view == null) {
                continue;
            }
            int location = i + 1;
            view.setId(location);
            LayoutParams params;
            if (location == 1) {
                params = createLocation1LayoutParams();
                params.addRule(ALIGN_PARENT_LEFT);
                params.rightMargin = gap;
            } else if (location == 7) {
                params = createLocation7LayoutParams();
                params.addRule(ALIGN_PARENT_RIGHT);
            } else if (location == 6) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(LEFT_OF, 7);
                params.leftMargin = gap;
                params.rightMargin = gap;
            } else if (location == 2) {
                params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RIGHT_OF, rightOf);
                params.addRule(LEFT_OF, leftOf);
            } else {
                if (column == null) {
                    column = new LinearLayout(getContext());
                    column.setOrientation(LinearLayout.VERTICAL);
                    LayoutParams columnParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    columnParams.addRule(RIGHT_OF, rightOf);
                    columnParams.addRule(LEFT_OF, leftOf);
                    columnParams.addRule(CENTER_VERTICAL);
                    addView(column, columnParams);
                }
                column.addView(view);
                continue;
            }
            params.addRule(CENTER_VERTICAL);
            addView(view, params);
        }
        setOnClickListener(this);
    }

    protected View createLocation1View() {
        return null;
    }

    protected View createLocation2View() {
        return null;
    }

    protected View createLocation3View() {
        return null;
    }

    protected View createLocation4View() {
        return null;
    }

    protected View createLocation5View() {
        return null;
    }

    protected View createLocation6View() {
        return null;
    }

    protected View createLocation7View() {
        return null;
    }

    protected LayoutParams createLocation1LayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    protected LayoutParams createLocation7LayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    protected abstract void doUpdateUI(M model);

    @SuppressWarnings("unchecked")
    @Override
    public void updateView(ItemData data) {
        mModel = (M) data;
        if (data.getItemHeight() > 0) {
            setMinimumHeight(data.getItemHeight());
        }
        setEnabled(data.isEnabled());
        doUpdateUI(mModel);
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (mModel != null) {
            onItemClicked();
        }
    }

    /**
     * Tells the model's listener about a click on the row. Views with a switch or check box flip
     * the model first.
     */
    protected void onItemClicked() {
        ItemClickListener listener = mModel.getItemClickListener();
        if (listener != null) {
            listener.onItemClick(mModel, 0);
        }
    }

    /**
     * Lets the row take the clicks of its switch or check box, so the row flips the model.
     */
    protected static <T extends CompoundButton> T asIndicator(T button) {
        button.setClickable(false);
        button.setFocusable(false);
        return button;
    }

    /**
     * A button that tells the model's listener with position 1.
     */
    protected Button createButton() {
        Button button = new Button(getContext());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModel != null && mModel.getItemClickListener() != null) {
                    mModel.getItemClickListener().onItemClick(mModel, 1);
                }
            }
        });
        return button;
    }

    /**
     * Shows the binder's image when it loads (an app icon by package name), else the drawable,
     * else the binder's default. No icon hides the view.
     */
    protected void updateLocation1IconView(ImageView iconView, Drawable drawable,
            ItemIconBinder binder, Object tag) {
        Drawable icon = drawable;
        if (binder != null) {
            Drawable loaded = loadIcon(binder.getImageItem());
            if (loaded != null) {
                icon = loaded;
            } else if (icon == null) {
                icon = binder.getDefaultDrawable();
            }
        }
        iconView.setImageDrawable(icon);
        iconView.setTag(tag);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
    }

    private Drawable loadIcon(ImageItem image) {
        if (image == null || image.getUrl() == null) {
            return null;
        }
        if (image.getDrawable() == null) {
            try {
                PackageManager pm = getContext().getPackageManager();
                image.setDrawable(pm.getApplicationIcon(image.getUrl()));
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return image.getDrawable();
    }

    /**
     * Sets the text and hides the view when there is none.
     */
    protected static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(Color.LTGRAY);
        }
        int margin = mModel != null ? mModel.getBottomLineMargin() : 0;
        canvas.drawRect(margin, getHeight() - 1, getWidth(), getHeight(), linePaint);
    }
}
