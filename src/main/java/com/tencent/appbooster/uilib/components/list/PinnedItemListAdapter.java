/*
 * Flattens a list of sections into list rows: each section gives a row for its header, when it has
 * one, then one per child. Headers are view type 0, not enabled and drawn as group title text;
 * children go through the base bindView. getPinnedHeaderView gives the header of the section that
 * holds a position.
 */
package com.tencent.appbooster.uilib.components.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.assistant.CleanItem;
import app.assistant.ItemData;
import app.assistant.SectionTitle;
import app.assistant.TextViewFactory;

/**
 * Adapter of PinnedListPage: each section shows its header (when set) and then its rows.
 */
public class PinnedItemListAdapter extends BaseListAdapter {
    private List<CleanItem> sections;

    public PinnedItemListAdapter(Context context, List<CleanItem> sections, ItemListener listener) {
        // No flat list: the base snapshot stays null, and getCount and getItem walk the live
        // sections on every call instead.
        super(context, null, listener);
        this.sections = sections == null ? new ArrayList<CleanItem>() : sections;
    }

    public List<CleanItem> getItems() {
        return sections;
    }

    /**
     * Adds the row to the last section, or refreshes it when it is listed already.
     */
    public void addItem(ListView listView, ItemData item) {
        // Done at once, not posted, so the lookup below always has a last section with a child
        // list.
        if (sections.isEmpty()) {
            sections.add(new CleanItem());
        }
        CleanItem last = sections.get(sections.size() - 1);
        if (last.getChildren() == null) {
            last.setChildren(new ArrayList<ItemData>());
        }
        // An item already in any section is refreshed where it is instead of being added again to
        // the last one.
        for (CleanItem section : sections) {
            if (section.getChildren() != null && section.getChildren().contains(item)) {
                postAdd(listView, section.getChildren(), item);
                return;
            }
        }
        postAdd(listView, last.getChildren(), item);
    }

    @Override
    public int getCount() {
        int count = 0;
        for (CleanItem section : sections) {
            count += rowsOf(section);
        }
        return count;
    }

    private static int rowsOf(CleanItem section) {
        // E.g. a header and 3 children give 4 rows; no header and null children give 0.
        int rows = section.getHeader() != null ? 1 : 0;
        return rows + (section.getChildren() != null ? section.getChildren().size() : 0);
    }

    /**
     * The SectionTitle or ItemData at the position.
     */
    @Override
    public Object getItem(int position) {
        // Subtracts each section's rows until the position falls inside one; e.g. with A (header,
        // 2 children) and B (no header, 4 children), position 4 passes A's 3 rows and gives B's
        // child 1. Past the end it gives null.
        for (CleanItem section : sections) {
            int rows = rowsOf(section);
            if (position < rows) {
                if (section.getHeader() != null) {
                    if (position == 0) {
                        return section.getHeader();
                    }
                    position--;
                }
                return section.getChildren().get(position);
            }
            position -= rows;
        }
        return null;
    }

    /**
     * The header of the section the row at position belongs to, or null.
     */
    private SectionTitle headerAt(int position) {
        for (CleanItem section : sections) {
            int rows = rowsOf(section);
            if (position < rows) {
                return section.getHeader();
            }
            position -= rows;
        }
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type for headers on top of the provider's count, or on top of 1 without a
        // provider.
        return 1 + (listener instanceof ItemViewProvider
                ? ((ItemViewProvider) listener).getViewTypeCount() : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports type 1; bindView's tag check still keeps rows of different item types
        // apart.
        return getItem(position) instanceof SectionTitle ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(getItem(position) instanceof SectionTitle);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = getItem(position);
        if (item instanceof SectionTitle) {
            return headerView((SectionTitle) item, convertView);
        }
        return bindView((ItemData) item, convertView);
    }

    private View headerView(SectionTitle title, View convertView) {
        // Any TextView is reused as a header; header views get no tag, so bindView never takes one
        // for a row.
        TextView view = convertView instanceof TextView ? (TextView) convertView
                : TextViewFactory.createGroupTitleTextView();
        view.setText(title.getTitle());
        return view;
    }

    View getPinnedHeaderView(int position, View convertView, ViewGroup parent) {
        // Null when the section has no header or the position is past the end.
        SectionTitle title = headerAt(position);
        return title == null ? null : headerView(title, convertView);
    }
}
