/*
 * Holds a title, an ItemView and a selected flag that starts out false. isChecked and setChecked
 * read and write that flag, and the remaining accessors simply get and set the other two fields.
 */
package app.assistant;

import com.tencent.appbooster.uilib.components.item.ItemView;

public class ItemModel {
    protected String title;// 主标题
    protected ItemView itemView;
    protected boolean selected = false;// 是否被选中

    public ItemModel() {

    }

    public ItemModel(String _title, ItemView _itemView) {
        this.title = _title;
        this.itemView = _itemView;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ItemView getItemView() {
        return this.itemView;
    }

    public void setItemView(ItemView itemView) {
        this.itemView = itemView;
    }

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean isChecked) {
        this.selected = isChecked;
    }
}
