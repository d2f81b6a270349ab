/*
 * Base of the list rows: the constructor's part flags choose which standard views the create
 * methods build, init lays them out in this RelativeLayout, and updateView copies an ItemData into
 * them through doUpdateUI. A subclass passes flags and may override a location's create method or
 * doUpdateUI. init runs inside the superclass constructor, so those overrides run before the
 * subclass's own field initializers. A row click flips a switch or check box model before the
 * model's ItemClickListener is called.
 */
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.appbooster.model.ImageItem;

import app.assistant.ItemData;
import app.assistant.ItemIconBinder;

/**
 * A row built from up to seven location views, each with the view id of its number: 1 icon on
 * the left, 2 one-line title, 3 title, 4 summary and 5 extra line stacked in a column, 6 text
 * before the action, 7 action on the right (arrow, switch, check box, button). A row names its
 * standard parts in the constructor; it overrides a location's create method for any other view.
 */
public abstract class QAbsListRelativeItem<M extends ItemData> extends RelativeLayout
        implements ItemView, View.OnClickListener {
    /** Standard parts: 1 icon, 2 one-line title, 3 and 4 title and summary, 6 text, 7 action. */
    protected static final int ICON = 1;
    /**
     * Flags are bits, not location numbers: TITLE_SUMMARY (4) builds both locations 3 and 4, and
     * flags combine with OR, so ICON | TITLE | ARROW is 19.
     */
    protected static final int TITLE = 2;
    protected static final int TITLE_SUMMARY = 4;
    protected static final int TEXT = 8;
    protected static final int ARROW = 16;
    protected static final int SWITCH = 32;
    protected static final int CHECK = 64;
    protected static final int BUTTON = 128;

    /**
     * Set by updateView; while it is null, clicks are ignored and the bottom line starts at x 0.
     */
    protected M mModel;
    private Paint linePaint;
    private int parts;
    protected ImageView iconView;
    protected TextView titleView;
    protected TextView summaryView;
    protected TextView textView;
    protected CompoundButton indicator;
    protected Button button;

    public QAbsListRelativeItem(Context context) {
        this(context, 0);
    }

    public QAbsListRelativeItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected QAbsListRelativeItem(Context context, int parts) {
        super(context);
        // Set before init, because the create methods read it through has.
        this.parts = parts;
        init();
    }

    protected QAbsListRelativeItem(Context context, AttributeSet attrs, int parts) {
        super(context, attrs);
        this.parts = parts;
        init();
    }

    /**
     * True when any bit of part is in parts; e.g. parts 20 (TITLE_SUMMARY | ARROW) has ARROW.
     */
    private boolean has(int part) {
        return (parts & part) != 0;
    }

    private void init() {
        ItemViewHelper.getInstance().applyItemStyle(this);
        // Every create method runs first, so the layout loop below knows which locations exist;
        // index i holds location i + 1.
        View[] views = { createLocation1View(), createLocation2View(), createLocation3View(),
                createLocation4View(), createLocation5View(), createLocation6View(),
                createLocation7View() };
        // The title and the column always anchor right of id 1, and left of the text at 6 when
        // there is one, else of the action at 7.
        int rightOf = 1;
        int leftOf = views[5] != null ? 6 : 7;
        // A quarter of the icon size, e.g. 10 px for a 40 px icon, spaces the icon and both sides
        // of location 6.
        int gap = ItemViewHelper.getInstance().getIconSize() / 4;
        LinearLayout column = null;
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            if (view == null) {
                continue;
            }
            int location = i + 1;
            // The id is the location number that the RIGHT_OF and LEFT_OF rules refer to; views
            // inside the column get ids too.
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
                // Locations 3, 4 and 5 share one vertical column, made for the first of them that
                // exists, so a lone summary still gets it.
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
                // The column carries the layout rules, so the view skips the CENTER_VERTICAL and
                // addView below.
                continue;
            }
            params.addRule(CENTER_VERTICAL);
            addView(view, params);
        }
        // The button has its own listener, so only clicks elsewhere on the row reach onClick.
        setOnClickListener(this);
    }

    protected View createLocation1View() {
        if (has(ICON)) {
            iconView = new ImageView(getContext());
        }
        return iconView;
    }

    protected View createLocation2View() {
        return has(TITLE) ? createTitleView() : null;
    }

    protected View createLocation3View() {
        return has(TITLE_SUMMARY) ? createTitleView() : null;
    }

    private View createTitleView() {
        titleView = ItemViewHelper.getInstance().createTitleView();
        return titleView;
    }

    protected View createLocation4View() {
        if (has(TITLE_SUMMARY)) {
            summaryView = ItemViewHelper.getInstance().createSummaryView();
        }
        return summaryView;
    }

    /**
     * No standard part uses location 5; overriding this adds a third line to the column.
     */
    protected View createLocation5View() {
        return null;
    }

    protected View createLocation6View() {
        if (has(TEXT)) {
            textView = ItemViewHelper.getInstance().createTipsView();
        }
        return textView;
    }

    /**
     * Only one action is built: ARROW wins over the others and SWITCH over CHECK, so combining
     * them builds just the first.
     */
    protected View createLocation7View() {
        if (has(ARROW)) {
            return ItemViewHelper.getInstance().createArrowView();
        }
        if (has(SWITCH) || has(CHECK)) {
            indicator = has(SWITCH) ? new Switch(getContext()) : new CheckBox(getContext());
            // the row takes the clicks, so the row flips the model
            indicator.setClickable(false);
            indicator.setFocusable(false);
            return indicator;
        }
        if (has(BUTTON)) {
            button = createButton();
        }
        return button;
    }

    protected LayoutParams createLocation1LayoutParams() {
        int size = ItemViewHelper.getInstance().getIconSize();
        return new LayoutParams(size, size);
    }

    protected LayoutParams createLocation7LayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Shows the model in the standard parts: the summary in both the summary and the text, the
     * checked flag in the switch or check box, the tips on the button.
     */
    protected void doUpdateUI(M model) {
        // Parts that were not built stay null and are skipped; the title is set directly and stays
        // visible when empty, while summary and text hide.
        if (iconView != null) {
            updateLocation1IconView(iconView, model.getIconDrawable(), model.getIconBinder(), null);
        }
        if (titleView != null) {
            titleView.setText(model.getTitleText());
        }
        if (summaryView != null) {
            setText(summaryView, model.getSummary());
        }
        if (textView != null) {
            setText(textView, model.getSummary());
        }
        if (indicator != null) {
            indicator.setChecked(model.isChecked());
        }
        if (button != null) {
            button.setText(model.getTips());
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void updateView(ItemData data) {
        // Unchecked: a wrong model type is not caught here but when a subclass's typed doUpdateUI
        // is called.
        mModel = (M) data;
        // A height of 0 or less keeps the minimum height the shared style set.
        if (data.getItemHeight() > 0) {
            setMinimumHeight(data.getItemHeight());
        }
        setEnabled(data.isEnabled());
        doUpdateUI(mModel);
        // Redraws so dispatchDraw picks up the new model's line margin.
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (mModel != null) {
            onItemClicked();
        }
    }

    /**
     * Tells the model's listener about a click on the row. Rows with a switch or check box flip
     * the model first.
     */
    protected void onItemClicked() {
        if (indicator != null) {
            // Flips and redraws before the listener runs, so the listener already sees the new
            // checked state.
            mModel.setChecked(!mModel.isChecked());
            doUpdateUI(mModel);
        }
        ItemClickListener listener = mModel.getItemClickListener();
        if (listener != null) {
            listener.onItemClick(mModel, 0);
        }
    }

    /**
     * A button that tells the model's listener with position 1.
     */
    private Button createButton() {
        Button button = new Button(getContext());
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mModel is read at click time, so a reused row reports the model it shows now.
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
        // E.g. drawable D with a binder whose package is not installed gives D, and a null
        // drawable then gives the binder's default; without a binder the drawable is used as is.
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
        // The icon is cached on the ImageItem, so each item asks the package manager once; a
        // failed lookup caches nothing and is retried on the next bind.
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
        // Children draw first, so the line is painted over them.
        super.dispatchDraw(canvas);
        if (linePaint == null) {
            linePaint = new Paint();
            linePaint.setColor(Color.LTGRAY);
        }
        int margin = mModel != null ? mModel.getBottomLineMargin() : 0;
        // A 1 px line at the bottom edge from the margin to the right edge; e.g. margin 48 on a
        // 720 by 112 px row covers x 48 to 720, y 111 to 112.
        canvas.drawRect(margin, getHeight() - 1, getWidth(), getHeight(), linePaint);
    }
}
