/*
 * Lists files recorded by CleanRecordDao for the package, two type codes and directory taken from
 * the launching intent, splits them by record time into four windows, and lets the user pick files
 * and delete them. onCreate calls buildGroups to fill the shared groups array, whose keys run
 * 0..n-1 from the oldest non-empty window, and binds FileListAdapter to that same array. Row and
 * group taps change ScanItem.selected flags and the running selectedItems, selectedSize and
 * selectedCount. updateDeleteButton shows those totals on the title bar button that createTopBar
 * builds. The delete button leads through showDeleteConfirm to a worker thread that deletes
 * records and files, posts group edits to mHandler and ends with message 0x65 to refresh the list,
 * and finishWithResult hands the cleaned total back to the caller.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao;
import com.tencent.appbooster.plugin.deepclean.model.RubbishGroup;
import com.tencent.appbooster.plugin.deepclean.model.ScanItem;
import com.tencent.appbooster.plugin.deepclean.uilib.components.AnimatedExpandableListView;
import com.tencent.appbooster.plugin.deepclean.uilib.components.FileOpenDialog;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.QCheckBox;
import com.tencent.appbooster.uilib.components.dialog.AppDialog;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.assistant.AppResourceUtil;
import app.assistant.BasePage;
import app.assistant.DeepCleanPlugin;
import app.assistant.DeviceInfo;
import app.assistant.FileOpener;
import app.assistant.PageTemplate;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;
import app.assistant.StatReporter;

public class RubbishFilesPage extends BasePage {

    /**
     * Assigned in createTopBar; updateDeleteButton writes to it, so that method must not run
     * before createTopBar.
     */
    private SecCommonPageTemplate titleBar;
    // 列表
    private AnimatedExpandableListView listView = null;
    private View emptyView;
    // 数据
    private FileListAdapter adapter;
    // 组别
    private SparseArray<RubbishGroup> groups = new SparseArray<RubbishGroup>();
    /**
     * Sum in bytes of the sizes of selected items, changed on each row toggle, rebuilt by
     * selectAll and zeroed by the delete thread; zero hides the size suffix on the delete button.
     */
    private long selectedSize;
    /**
     * Number of selected items; the delete button is enabled only while it is above zero.
     */
    private int selectedCount;
    /**
     * Query filters read from the intent in buildGroups and passed to every CleanRecordDao query;
     * type1 also picks the confirm message, and both type codes go back in the result intent.
     */
    private String packageName;
    private int type1;
    private int type2;
    private String dirPath;
    /**
     * Running total of sizes deleted while this page is open, added to after each delete run and
     * returned as CLEAN_SIZE.
     */
    private long cleanedSize;
    // 选中的条目
    private List<ScanItem> selectedItems = new ArrayList<ScanItem>();

    // handler
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Created with the no-argument constructor, so messages run on the looper of the
            // thread that built the page; message 0x65 comes from the delete thread after every
            // removal runnable it posted, so by then the groups hold their final state.
            switch (msg.what) {
            case 0x65:
                // Refreshes the button from the totals the delete thread zeroed, then the list and
                // empty view, and only then dismisses the progress dialog.
                updateDeleteButton();
                updateEmptyState();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;

            default:
                break;
            }
        };
    };
    /**
     * Expands the group at position 3 with animation on any message, so it needs the list to hold
     * at least four groups when a message arrives.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            listView.expandGroupWithAnimation(3);
        };
    };
    /**
     * Built anew in each showDeleteConfirm call and dismissed by either of its buttons.
     */
    AppDialog confirmDialog;
    /**
     * Made once in onCreate and not cancelable, so it stays up through deletion until message 0x65
     * dismisses it.
     */
    private AppDialog progressDialog;
    int pendingGroupIndex = -1;

    public RubbishFilesPage(Context mContext) {
        super(mContext, R.layout.layout_rubbish_files);
    }

    /**
     * Despite the name this selects nothing: it rebuilds selectedItems, selectedSize and
     * selectedCount from the selected flags of every item in every group, so it must run after
     * those flags change. Example: if a group toggle marks three items of 1024 bytes each and no
     * others are selected, selectedCount becomes 3 and selectedSize 3072.
     */
    private void selectAll() {
        selectedItems.clear();
        selectedSize = 0;
        selectedCount = 0;
        int groupSize = groups.size();
        long selectedSizeTmp = 0;
        for (int i = 0; i < groupSize; i++) {
            RubbishGroup g = groups.valueAt(i);
            for (ScanItem item : g.items) {
                if (item.selected) {
                    selectedSizeTmp += item.size;
                    selectedItems.add(item);
                    selectedCount++;
                }
            }
        }
        selectedSize = selectedSizeTmp;
        updateDeleteButton();
        // The statistics are recorded on every group toggle, whether it selected or cleared the
        // group.
        StatsManager.recordSwitch(29340);
        StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Other_Files_Select_All", true, -1L, -1L,
            null, true);
    }

    /**
     * Takes the group's allSelected state: true yields the unselect text, since the toggle then
     * offers to clear the group.
     */
    private String getSelectToggleText(boolean expand) {
        return expand ? PluginHolder.getInstance().getString(R.string.file_browse_group_unselect) : PluginHolder.getInstance().getString(R.string.file_browse_group_select);
    }

    /**
     * An expanded group gets the down arrow, a collapsed one the up arrow.
     */
    private Drawable getArrowIcon(boolean expand) {
        return expand ? PluginHolder.getInstance().getDrawable(R.drawable.icon_arrow_down) : PluginHolder.getInstance().getDrawable(R.drawable.icon_arrow_up);
    }

    private void createProgressDialog() {
        progressDialog = new AppDialog(mContext, PluginHolder.getInstance().getString(
            R.string.photo_grid_deleting), -1);
        progressDialog.setup();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Refreshes the list first, then shows the empty view when no group is left, which happens
     * once the delete thread's removals have emptied every group.
     */
    private void updateEmptyState() {
        adapter.notifyDataSetChanged();
        if (groups.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // The groups must be built before the adapter is bound, since the adapter reads this same
        // array rather than a copy.
        createProgressDialog();
        buildGroups();
        adapter = new FileListAdapter(mContext);
        adapter.setGroups(groups);
        emptyView = PluginHolder.findView(this, R.id.empty_layout);
        listView = (AnimatedExpandableListView) PluginHolder.findView(this, R.id.listView);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        // Only shows the empty view here; updateEmptyState also hides it later.
        if (groups.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true stops the list's own expand and collapse, so only the animated
                // versions run.
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
        // 默认展开第一组
        if (groups.size() > 0) {
            // Position 0 is the oldest non-empty window, as buildGroups adds groups from oldest to
            // newest; this expands without animation.
            listView.expandGroup(0);
        }
    }

    /**
     * 更新清理按钮
     */
    private void updateDeleteButton() {
        // When nothing is selected the suffix is left off, so the button reads just the delete
        // label.
        String fmtSize = SizeFormatter.format(selectedSize, false);
        String sSize = selectedSize > 0 ? " (" + fmtSize + ")" : "";
        titleBar.setButtonTexts(PluginHolder.getInstance().getString(R.string.deepclean_delete) + sSize, null,
            null);
        titleBar.setBtnOneEnabled(selectedCount > 0);
    }

    /**
     * kind is the SparseArray key stamped onto the item by getChildItem. For a group, allSelected
     * holds the select-all toggle state and is true only when every item in the group is selected.
     */
    private void updateGroupSelection(int kind, boolean selected) {
        RubbishGroup g = groups.get(kind);
        if (selected) {
            // For a newly selected item, the group counts as all selected only if the scan finds
            // no unselected item; the scan stops at the first one it finds.
            boolean hasUncheck = false;
            for (ScanItem item : g.items) {
                if (!item.selected) {
                    hasUncheck = true;
                    break;
                }
            }
            if (hasUncheck) {
                g.allSelected = false;
            } else {
                g.allSelected = true;
            }
        } else {
            // A cleared item means the group can no longer be all selected, so no scan is needed.
            g.allSelected = false;
        }
        // Redraws the group header so its toggle text follows allSelected.
        adapter.notifyDataSetChanged();
    }

    /**
     * Cached in the row's tag; getRealChildView checks the tag type before reusing a row.
     */
    private static class ChildViewHolder {
        ImageView thumbnail;
        TextView fileNameText;
        TextView fileSizeText;
        QCheckBox checkBox;
        View selectLayout;
    }

    /**
     * Group rows are reused whenever convertView is non-null, without a tag check.
     */
    private static class GroupViewHolder {
        TextView sizeText;
        TextView selectAllText;
        ImageView arrowIcon;
    }

    /**
     * Moves the calendar to day 1 of its current month and resets the hour, minute and second
     * fields, giving the start of that month.
     */
    private void truncateToMonth(Calendar month) {
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
    }

    // 按时间分组：本月、近三个月、近九个月、更早；非空的组按从早到晚的顺序加入
    private void buildGroups() {
        // Clearing first means a second call rebuilds the groups from fresh queries instead of
        // adding to them.
        groups.clear();
        Intent intent = getActivity().getIntent();
        packageName = intent.getStringExtra("INTENT_KEY_PKGNAME");
        type1 = intent.getIntExtra("INTENT_KEY_TYPE1", -1);
        type2 = intent.getIntExtra("INTENT_KEY_TYPE2", -1);
        dirPath = intent.getStringExtra("INTENT_KEY_DIR");

        // Window bounds in epoch milliseconds: startM0 is the start of this month, startM1 three
        // months earlier and startM2 nine months earlier. Example: in month 10, startM0 is month
        // 10 day 1, startM1 month 7 day 1 and startM2 month 1 day 1.
        Calendar c = Calendar.getInstance();
        truncateToMonth(c);
        long startM0 = c.getTimeInMillis();
        RubbishGroup rg0 = new RubbishGroup();
        rg0.groupName = formatTimeRange(startM0, 0);
        rg0.allSelected = false;
        // -1 marks an open bound: this newest window has no end, and the oldest one has no start.
        loadGroupItems(rg0, startM0, -1, groups.size());

        // Resets to now before each offset so months are counted back from today, not from the
        // previous bound.
        c.setTime(new Date());
        c.add(Calendar.MONTH, -3);
        truncateToMonth(c);
        long startM1 = c.getTimeInMillis();
        RubbishGroup rg1 = new RubbishGroup();
        // With the month 10 example this labels the window from month 7 to month 9, since
        // formatTimeRange shows the month before its end.
        rg1.groupName = formatTimeRange(startM1, startM0);
        rg1.allSelected = false;
        loadGroupItems(rg1, startM1, startM0, groups.size());

        c.setTime(new Date());
        c.add(Calendar.MONTH, -9);
        truncateToMonth(c);
        long startM2 = c.getTimeInMillis();
        RubbishGroup rg2 = new RubbishGroup();
        rg2.groupName = formatTimeRange(startM2, startM1);
        rg2.allSelected = false;
        loadGroupItems(rg2, startM2, startM1, groups.size());

        // Everything before startM2; formatTimeRange with a 0 start gives the "ago" label.
        RubbishGroup rg = new RubbishGroup();
        rg.groupName = formatTimeRange(0, startM2);
        rg.allSelected = false;
        loadGroupItems(rg, -1, startM2, groups.size());
        // Each non-empty group takes the current array size as both its key and its index, oldest
        // first, so keys start as 0..n-1 and match list positions; empty windows get no group.
        if (rg.items != null && rg.items.size() > 0) {
            rg.index = groups.size();
            groups.put(rg.index, rg);
        }
        if (rg2.items != null && rg2.items.size() > 0) {
            rg2.index = groups.size();
            groups.put(rg2.index, rg2);
        }
        if (rg1.items != null && rg1.items.size() > 0) {
            rg1.index = groups.size();
            groups.put(rg1.index, rg1);
        }
        if (rg0.items != null && rg0.items.size() > 0) {
            rg0.index = groups.size();
            groups.put(rg0.index, rg0);
        }
    }

    /**
     * Fills rg.items with one ScanItem per record in the window; rg.items must already be a list,
     * since items are added to it directly.
     */
    private void loadGroupItems(RubbishGroup rg, long startSec, long endSec, int kind) {
        // Converts millisecond bounds to seconds for the DAO; an open bound of -1 becomes 0,
        // because Java integer division truncates -1/1000 toward zero.
        startSec = startSec / 1000;
        endSec = endSec / 1000;
        List<CleanRecordDao.CleanRecord> list = CleanRecordDao.getInstance(mContext).query(packageName, type1, type2,
            startSec, endSec, dirPath);
        // A null result leaves the group empty, so buildGroups does not add it.
        if (list != null) {
            String dir;
            String name;
            long size;
            for (CleanRecordDao.CleanRecord record : list) {
                size = record.size;
                dir = record.dir;
                name = record.name;
                ScanItem item = new ScanItem();
                // The record's position is kept as the key that deleteRecord takes when the item
                // is deleted.
                item.position = record.position;
                item.title = name;
                // The item opens and deletes this path, the record's directory joined to its name
                // with the platform separator.
                item.path = dir + File.separator + name;
                // detail holds the formatted size shown in the row; size keeps the raw byte count
                // for the totals.
                item.detail = SizeFormatter.format(size, false);
                item.size = size;
                rg.items.add(item);
            }
        }
    }

    /**
     * Both values are epoch milliseconds, because they go straight
     * into Date. The end label is moved back one month, so it names the last month inside the
     * range. Example: an end at the first day of month 10 is shown as month 9. A 0 start gives
     * "end ago", and a 0 end shows the start month alone.
     */
    private String formatTimeRange(long startMillis, long endMillis) {
        Date start = new Date(startMillis);
        Date end = new Date(endMillis);
        Calendar c = Calendar.getInstance();
        c.setTime(start);
        Locale sysLocale = DeviceInfo.getLocale();
        // Each label is the full month name in the locale from DeviceInfo, a comma and the year.
        String startLabel = c.getDisplayName(Calendar.MONTH, Calendar.LONG, sysLocale) + "," + c.get(Calendar.YEAR);
        c.setTime(end);
        c.add(Calendar.MONTH, -1);
        String endLabel = c.getDisplayName(Calendar.MONTH, Calendar.LONG, sysLocale) + "," + c.get(Calendar.YEAR);
        String label = null;
        if (startMillis != 0 && endMillis != 0) {
            label = startLabel + " ~ " + endLabel;
        } else if (startMillis == 0) {
            label = endLabel + " " + PluginHolder.getInstance().getString(R.string.file_browse_time_ago);
        } else {
            label = startLabel;
        }
        label = "(" + label + ")";
        return label;
    }

    /**
     * Reads the page's groups by position with valueAt, never by key, so it stays correct after
     * the delete thread removes keys from the middle.
     */
    private class FileListAdapter extends AnimatedExpandableListView.BaseAdapter {

        /**
         * Set through setGroups to the SparseArray the page owns, so the page's removals show in
         * the list after notifyDataSetChanged.
         */
        private SparseArray<RubbishGroup> groups;

        public FileListAdapter(Context context) {
        }

        public void setGroups(SparseArray<RubbishGroup> groups) {
            FileListAdapter.this.groups = groups;
        }

        /**
         * Also stamps each item with its group's key, which the selection and delete code later
         * pass to groups.get and groups.remove.
         */
        public ScanItem getChildItem(int groupPosition, int childPosition) {
            ScanItem m = groups.valueAt(groupPosition).items.get(childPosition);
            m.kind = groups.valueAt(groupPosition).index;
            return m;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition, final boolean isLastChild,
            View convertView, ViewGroup parent) {
            // Fetched through getChildItem so item.kind is current whenever the row is bound.
            final ScanItem item = getChildItem(groupPosition, childPosition);
            ChildViewHolder holder;
            // A recycled row is reused only if its tag is a ChildViewHolder; otherwise a new row
            // is inflated.
            if (convertView == null || !(convertView.getTag() instanceof ChildViewHolder)) {
                holder = new ChildViewHolder();
                convertView = PluginHolder.getInstance().inflate(R.layout.layout_rubbish_files_item, null);
                holder.thumbnail = (ImageView) PluginHolder.findView(convertView, R.id.ivImage);
                holder.fileNameText = (TextView) PluginHolder.findView(convertView, R.id.tvFileName);
                holder.fileSizeText = (TextView) PluginHolder.findView(convertView, R.id.tvFileSize);
                holder.checkBox = (QCheckBox) PluginHolder.findView(convertView, R.id.rbSelected);
                holder.selectLayout = PluginHolder.findView(convertView, R.id.select_layout);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Set on every bind, so a recycled row opens the file it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    StatsManager.recordSwitch(29339);
                    StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Other_Files_Open", true,
                        -1L, -1L, null, true);
                    // Picks the opener by file extension in this order: image, audio, video,
                    // document; anything else gets FileOpenDialog.
                    String extension = AppResourceUtil.getExtension(item.path);
                    if (AppResourceUtil.isImage(extension)) {
                        FileOpener.openImage(item.path);
                    } else if (AppResourceUtil.isAudio(extension)) {
                        FileOpener.openAudio(item.path);
                    } else if (AppResourceUtil.isVideo(extension)) {
                        FileOpener.openVideo(item.path);
                    } else if (AppResourceUtil.isDocument(extension)) {
                        FileOpener.openDocument(item.path);
                    } else {
                        FileOpenDialog dialog = new FileOpenDialog(mContext, item.path);
                        dialog.show();
                    }
                }

            });
            holder.fileNameText.setText(item.title);
            holder.fileSizeText.setText(item.detail);
            holder.thumbnail.setImageDrawable(AppResourceUtil.getFileIcon(item.title));
            // Clears any listener before setChecked so setting the recycled box's state fires no
            // handler.
            holder.checkBox.setOnCheckedChangeListener(null);
            // The box itself takes no taps; selection goes through selectLayout, where the totals
            // are kept in step.
            holder.checkBox.setClickable(false);
            holder.checkBox.setChecked(item.selected);
            holder.checkBox.setTag(groupPosition);
            item.checkBox = holder.checkBox;
            final QCheckBox checkBox = holder.checkBox;
            holder.selectLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Example: with nothing selected, choosing a 2048 byte file gives
                    // selectedCount 1, selectedSize 2048 and an enabled delete button with the
                    // size suffix; clearing it returns both to 0.
                    item.selected = !item.selected;
                    checkBox.setChecked(item.selected);
                    if (item.selected) {
                        StatsManager.recordSwitch(29342);
                        StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Other_Files_Select", true,
                            -1L, -1L, null, true);
                        selectedItems.add(item);
                        selectedSize += item.size;
                        selectedCount++;
                    } else {
                        selectedItems.remove(item);
                        selectedSize -= item.size;
                        selectedCount--;
                    }
                    updateDeleteButton();
                    // Uses item.kind, the group key, so the right group is found even after
                    // earlier groups were removed.
                    updateGroupSelection(item.kind, item.selected);
                }
            });
            return convertView;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            return groups.valueAt(groupPosition).items.size();
        }

        public RubbishGroup getGroupItem(int groupPosition) {
            return groups.valueAt(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
            ViewGroup parent) {
            final RubbishGroup group = getGroupItem(groupPosition);
            GroupViewHolder holder;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = PluginHolder.getInstance().inflate(R.layout.layout_group_photo_moments, null);
                holder.sizeText = (TextView) PluginHolder.findView(convertView, R.id.tvTotalFileSizeDsp);
                holder.selectAllText = (TextView) PluginHolder.findView(convertView, R.id.tvSelectAll);
                holder.arrowIcon = (ImageView) PluginHolder.findView(convertView, R.id.arrow_icon);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            holder.sizeText.setText(group.groupName);
            // The select-all text shows only on expanded groups; INVISIBLE keeps its space so the
            // header layout does not shift.
            if (isExpanded) {
                holder.selectAllText.setVisibility(View.VISIBLE);
            } else {
                holder.selectAllText.setVisibility(View.INVISIBLE);
            }
            holder.selectAllText.setText(getSelectToggleText(group.allSelected));
            holder.selectAllText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Looks the group up by position in the page's array, the same one the adapter
                    // reads.
                    RubbishGroup g = RubbishFilesPage.this.groups.valueAt(groupPosition);
                    // Flips the group and copies the new state to each item, then selectAll
                    // recomputes the totals from those flags, since this path skips the per-row
                    // counters.
                    g.allSelected = !g.allSelected;
                    holder.selectAllText.setText(getSelectToggleText(g.allSelected));
                    for (ScanItem item : g.items) {
                        item.selected = g.allSelected;
                    }
                    adapter.notifyDataSetChanged();
                    selectAll();
                }
            });
            holder.arrowIcon.setImageDrawable(getArrowIcon(isExpanded));
            return convertView;
        }
    }

    /**
     * Confirming runs the deletion on a new thread; cancelling only dismisses the dialog.
     */
    public void showDeleteConfirm() {
        List<DialogButton> buttonList = new ArrayList<DialogButton>(2);
        DialogButton rightBtn = new DialogButton(PluginHolder.getInstance().getString(R.string.deepclean_ok),
            3, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (confirmDialog != null && confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    // Shown on the UI thread before the worker starts; only message 0x65 dismisses
                    // it.
                    progressDialog.show();
                    new Thread() {
                        public void run() {
                            StatsManager.recordSwitch(29341);
                            StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Other_Files_Delete",
                                true, -1L, -1L, null, true);
                            // A file is removed from disk only when its DAO record was deleted. A
                            // group left with no items loses its key, so later positions are
                            // looked up with valueAt rather than by key. The groups change on the
                            // handler's thread, where the list reads them, before 0x65 refreshes it.
                            for (final ScanItem item : selectedItems) {
                                // deleteRecord's result gates the file delete; the result of
                                // File.delete is not checked.
                                if (CleanRecordDao.getInstance(mContext).deleteRecord(item.position)) {
                                    new File(item.path).delete();
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            RubbishGroup group = groups.get(item.kind);
                                            if (group != null) {
                                                group.items.remove(item);
                                                if (group.items.size() == 0) {
                                                    groups.remove(item.kind);
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            // Adds the whole selectedSize, then reports it with the package and
                            // type2 to the plugin as command 119 before the totals are zeroed.
                            cleanedSize += selectedSize;
                            Bundle bundle = new Bundle();
                            Bundle reply = new Bundle();
                            bundle.putInt("todo", 7798793);
                            bundle.putInt("NOTIFY_TYPE", 101);
                            bundle.putLong("NOTIFY_KEY_SDCARD_CLEAN_SIZE", selectedSize);
                            bundle.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", packageName);
                            bundle.putInt("NOTIFY_KEY_SDCARD_CLEAN_TYPE2", type2);
                            DeepCleanPlugin.getInstance().sendCommand(119, bundle, reply);
                            // Zeroed on the worker thread; updateDeleteButton reads them only when
                            // message 0x65 is handled.
                            selectedSize = 0;
                            selectedCount = 0;
                            // The message queue keeps posting order, so every removal runnable
                            // posted above runs before this message is handled.
                            mHandler.sendEmptyMessage(0x65);
                        }

                    }.start();

                }
            });
            DialogButton cancelBtn = new DialogButton(PluginHolder.getInstance().getString(R.string.cancel),
                4, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    }
                });
            buttonList.add(cancelBtn);
            buttonList.add(rightBtn);

            String msg = null;
            // A type1 of 1 picks the cache wording; any other value, including the -1 default,
            // picks the data wording.
            if (type1 == 1) {
                msg = PluginHolder.getInstance().getString(R.string.files_delete_msg_cache);
            } else {
                msg = PluginHolder.getInstance().getString(R.string.files_delete_msg_data);
            }
            confirmDialog = new AppDialog(mContext, buttonList, msg);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.show();
        }

    @Override
    public PageTemplate createTopBar() {
        Intent intent = getActivity().getIntent();
        String title = null;
        // The title stays null when there is no intent.
        if (intent != null) {
            title = intent.getStringExtra("INTENT_TITLE");
        }
        titleBar = new SecCommonPageTemplate(mContext, title, true, getActivity());
        List<DialogButton> buttons = new ArrayList<DialogButton>();
        buttons.add(new DialogButton(PluginHolder.getInstance().getString(R.string.deepclean_delete),
            3, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    showDeleteConfirm();
                }
            }));
        titleBar.setButtons(buttons);
        titleBar.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finishWithResult();
            }
        });
        // With no selection yet this shows the bare delete label and leaves the button disabled.
        updateDeleteButton();
        return titleBar;
    }

    @Override
    public boolean onBackPressed() {
        // Both the back key and the title bar's left button leave through finishWithResult, so the
        // caller gets the cleaned total either way.
        finishWithResult();
        return false;
    }

    /**
     * Returns result code 1001 with the cleaned total and both type codes, finishes any activity
     * this one started with request code 101, then finishes itself.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        result.putExtra("CLEAN_SIZE", cleanedSize);
        result.putExtra("CLEAN_TYPE1", type1);
        result.putExtra("CLEAN_TYPE2", type2);
        getActivity().setResult(1001, result);
        getActivity().finishActivity(101);
        getActivity().finish();
    }
}
