/*
 * Plain holder of row data that views read through getters. Subclasses set the protected fields
 * directly and pass their item type to the constructor. The title is kept twice: as plain text in
 * ItemModel and with its styling here.
 */
package app.assistant;

import android.graphics.drawable.Drawable;

import com.tencent.appbooster.uilib.components.item.ItemClickListener;

/**
 * Base of all list and panel rows. The item type picks the view in ItemViewFactory.
 */
public class ItemData extends ItemModel {
    /**
     * Fixed at construction; no setter changes it afterwards.
     */
    protected int itemType;
    protected CharSequence titleText; // 标题，可带样式
    protected String summary;
    protected String tips;
    protected Drawable iconDrawable;
    protected ItemIconBinder iconBinder;
    /**
     * Any caller data; the row only stores it and hands it back.
     */
    protected Object tag;
    protected ItemClickListener itemClickListener;
    protected int itemHeight; // 0 = default height
    protected int bottomLineMargin;
    /**
     * Rows start enabled.
     */
    protected boolean enabled = true;

    public ItemData(int itemType, CharSequence title, String summary) {
        // ItemModel gets the title's plain string without spans; a null title passes null on.
        super(title == null ? null : title.toString(), null);
        this.itemType = itemType;
        // Keeps the original CharSequence, so getTitleText returns the styles intact.
        this.titleText = title;
        this.summary = summary;
    }

    public int getItemType() {
        return itemType;
    }

    public CharSequence getTitleText() {
        return titleText;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(Drawable icon) {
        this.iconDrawable = icon;
    }

    public ItemIconBinder getIconBinder() {
        return iconBinder;
    }

    public void setIconBinder(ItemIconBinder binder) {
        this.iconBinder = binder;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public ItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        // Same effect as setItemClickListener; both store into itemClickListener.
        setItemClickListener(listener);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int height) {
        this.itemHeight = height;
    }

    public int getBottomLineMargin() {
        return bottomLineMargin;
    }

    public void setBottomLineMargin(int margin) {
        this.bottomLineMargin = margin;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
