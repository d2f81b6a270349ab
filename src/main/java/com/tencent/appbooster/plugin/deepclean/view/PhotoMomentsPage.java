/*
 * Lists recorded image files for one package and category in an expandable list: four
 * modification-time period groups, each shown four thumbnails per row, with selection, an enlarged
 * preview and deletion. onCreate reads the intent extras, builds the dialogs, image loader, title
 * bar, delete button and list, then calls startLoading; doInBackground fills the groups through
 * loadGroups and fillGroup and passes them to mHandler as message 103. Selection lives on each
 * ScanItem.selected and is mirrored in selectedItems, selectedCount and selectedSize, which the
 * click listeners, selectAll and updateGroupSelection keep in step and updateDeleteButton shows.
 * Deletion runs on a worker thread that drops each record and file, queues the list removals on
 * mHandler and then sends 101 to refresh. finishWithResult hands the total cleaned size and both
 * types back to the calling activity.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao;
import com.tencent.appbooster.plugin.deepclean.model.RubbishGroup;
import com.tencent.appbooster.plugin.deepclean.model.ScanItem;
import com.tencent.appbooster.plugin.deepclean.uilib.components.AnimatedExpandableListView;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.QCheckBox;
import com.tencent.appbooster.uilib.components.dialog.CommonDialog;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.templates.DefaultPageTemplate;
import com.tencent.appbooster.uilib.templates.SecCommonTitleLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.assistant.BasePage;
import app.assistant.BitmapDecoder;
import app.assistant.DeepCleanPlugin;
import app.assistant.DeviceInfo;
import app.assistant.ImageLoader;
import app.assistant.ImageOptions;
import app.assistant.PageTemplate;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;
import app.assistant.StatReporter;

/**
 * Its fields are read and written on the main thread, and the delete worker thread also writes
 * selectedSize, selectedCount and totalCleaned.
 */
public class PhotoMomentsPage extends BasePage {

    private ViewGroup previewLayout; // 图片预览页
    private ImageView previewImage; // 预览图片
    private TextView previewTitle; // 预览的标题
    /**
     * Set when a preview opens and cleared only when the hide animation ends, so taps that come
     * while the overlay is showing or fading do not start a second preview.
     */
    private boolean previewShowing; // 是否显示预览

    private SecCommonTitleLayout titleLayout; // 标题栏
    private ViewGroup buttonLayout; // 删除按钮所在视图
    private Button deleteButton; // 删除按钮
    private View emptyView; // 空视图

    /**
     * Both types default to -1 when the extra is missing. type1 == 1 picks the cache wording in
     * the delete dialog, and type1 == 1 together with type2 == 1 for one fixed package switches on
     * thumbnail decoding.
     */
    private int type1; // 一级分类，1为缓存
    private int type2; // 二级分类

    private String packageName; // 应用程序包名
    private String dirPath; // 查询的目录

    private AnimatedExpandableListView listView = null; // 列表控件
    private GroupAdapter adapter; // 列表适配器

    /**
     * Keys are RubbishGroup.index values. Message 103 replaces the whole array, and the delete
     * path removes emptied groups, so keys can stop matching list positions after a deletion.
     */
    private SparseArray<RubbishGroup> groups = new SparseArray<RubbishGroup>(); // 有数据的分组

    /**
     * Counts tiles, not files: a merged tile counts once, even though selectedItems gets every
     * file inside it.
     */
    private int selectedCount; // 已选项目个数
    /**
     * Sums the size of each selected tile, which for a merged tile is already the total of its
     * files.
     */
    private long selectedSize; // 已选文件大小
    /**
     * Grows by selectedSize on each deletion and is returned as CLEAN_SIZE when the page finishes.
     */
    private long totalCleaned; // 已清理总的垃圾文件大小
    /**
     * Files the delete worker will process; a merged tile adds each member of its sub-group here.
     */
    private List<ScanItem> selectedItems = new ArrayList<ScanItem>(); // 已选项目列表
    /**
     * Group positions kept by the expand and collapse listeners; collapse removes by Integer
     * value, not by index.
     */
    private List<Integer> expandedGroups = new ArrayList<Integer>(); // 展开分组的index列表

    CommonDialog confirmDialog; // 确认删除对话框
    private CommonDialog progressDialog; // 正在删除
    private CommonDialog loadingDialog; // 正在加载
    /**
     * Created in onCreate, so loadImage works only after onCreate has run.
     */
    private ImageLoader imageLoader;

    public PhotoMomentsPage(Context context) {
        super(context, R.layout.layout_photo_moments);
    }

    /**
     * Views for one list row; cell n shows the item at index 4 * row + n - 1 of the group.
     */
    private static class ChildViewHolder {
        ViewGroup itemLayout1;
        ViewGroup itemLayout2;
        ImageView image1;
        TextView sizeText1;
        TextView sizeText2;
        ImageView image2;
        QCheckBox checkBox1;
        QCheckBox checkBox2;
        ViewGroup itemLayout3;
        ImageView image3;
        TextView sizeText3;
        QCheckBox checkBox3;
        ViewGroup itemLayout4;
        ImageView image4;
        TextView sizeText4;
        QCheckBox checkBox4;
        ViewGroup descLayout1;
        ViewGroup descLayout2;
        ViewGroup descLayout3;
        ViewGroup descLayout4;
    }

    private static class GroupViewHolder {
        TextView titleText;
        TextView selectAllText;
        ImageView arrowIcon;
    }

    /**
     * Group rows come from a SparseArray of RubbishGroup, and each child row covers four items.
     * setData must run before the list asks for counts, because getGroupCount dereferences the
     * array.
     */
    private class GroupAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

        private SparseArray<RubbishGroup> groups;

        /**
         * The context is not kept.
         */
        public GroupAdapter(Context context) {
        }

        public void setData(SparseArray<RubbishGroup> groups) {
            this.groups = groups;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItem(groupPosition, childPosition);
        }

        /**
         * Ids are plain positions, yet hasStableIds reports true.
         */
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * Reads by position (valueAt), not by key; position and key agree only until a group is
         * removed.
         */
        public RubbishGroup getGroupItem(int groupPosition) {
            return groups.valueAt(groupPosition);
        }

        // 每行显示4张图片
        @Override
        public int getRealChildrenCount(int groupPosition) {
            int count = groups.valueAt(groupPosition).items.size();
            // Rounds up to whole rows: 8 items give 2 rows, 9 items give 8 / 4 + 1 = 3 rows, and 0
            // items give 0 rows.
            if (count % 4 == 0) {
                return count / 4;
            } else {
                return count / 4 + 1;
            }
        }

        /**
         * Takes an item index inside the group, not a row position, and returns null past the last
         * item so partial rows can hide cells. It also stamps the group's key into item.kind,
         * which the selection code later passes to groups.get.
         */
        public ScanItem getChildItem(int groupPosition, int childPosition) {
            if (childPosition > (groups.valueAt(groupPosition).items.size() - 1)) {
                return null;
            } else {
                ScanItem item = groups.valueAt(groupPosition).items.get(childPosition);
                item.kind = groups.valueAt(groupPosition).index;
                return item;
            }
        }

        /**
         * Reuses the cached holder when it can, then binds cells 1 to 4 to items 4r to 4r + 3 of
         * the group. Missing items are made INVISIBLE rather than GONE, so the shown cells keep
         * their widths.
         */
        @Override
        public View getRealChildView(final int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {

            ChildViewHolder childHolder = null;

            // A recycled view can carry some other tag, so a fresh row is inflated unless the tag
            // is this holder type.
            if (convertView == null
                    || !(convertView.getTag() instanceof ChildViewHolder)) {
                childHolder = new ChildViewHolder();
                convertView = PluginHolder.getInstance().inflate(R.layout.layout_item_photo_moments, null);
                childHolder.itemLayout1 = (ViewGroup) PluginHolder.findView(convertView, R.id.section_item1);
                childHolder.image1 = (ImageView) PluginHolder.findView(convertView, R.id.ivImage1);
                childHolder.sizeText1 = (TextView) PluginHolder.findView(convertView, R.id.tvFileSizeDsp1);
                childHolder.checkBox1 = (QCheckBox) PluginHolder.findView(convertView, R.id.rbSelected1);
                childHolder.descLayout1 = (ViewGroup) PluginHolder.findView(convertView, R.id.desc_layout1);
                childHolder.itemLayout2 = (ViewGroup) PluginHolder.findView(convertView, R.id.section_item2);
                childHolder.image2 = (ImageView) PluginHolder.findView(convertView, R.id.ivImage2);
                childHolder.sizeText2 = (TextView) PluginHolder.findView(convertView, R.id.tvFileSizeDsp2);
                childHolder.checkBox2 = (QCheckBox) PluginHolder.findView(convertView, R.id.rbSelected2);
                childHolder.descLayout2 = (ViewGroup) PluginHolder.findView(convertView, R.id.desc_layout2);
                childHolder.itemLayout3 = (ViewGroup) PluginHolder.findView(convertView, R.id.section_item3);
                childHolder.image3 = (ImageView) PluginHolder.findView(convertView, R.id.ivImage3);
                childHolder.sizeText3 = (TextView) PluginHolder.findView(convertView, R.id.tvFileSizeDsp3);
                childHolder.checkBox3 = (QCheckBox) PluginHolder.findView(convertView, R.id.rbSelected3);
                childHolder.descLayout3 = (ViewGroup) PluginHolder.findView(convertView, R.id.desc_layout3);
                childHolder.itemLayout4 = (ViewGroup) PluginHolder.findView(convertView, R.id.section_item4);
                childHolder.image4 = (ImageView) PluginHolder.findView(convertView, R.id.ivImage4);
                childHolder.sizeText4 = (TextView) PluginHolder.findView(convertView, R.id.tvFileSizeDsp4);
                childHolder.checkBox4 = (QCheckBox) PluginHolder.findView(convertView, R.id.rbSelected4);
                childHolder.descLayout4 = (ViewGroup) PluginHolder.findView(convertView, R.id.desc_layout4);
                convertView.setTag(childHolder);
            } else {
                if (convertView.getTag() instanceof ChildViewHolder) {
                    childHolder = (ChildViewHolder) convertView.getTag();
                }
            }

            // Example: in a group of 9 items, row 2 asks for indices 8 to 11; only index 8 exists,
            // so cells 2 to 4 turn invisible.
            final ScanItem item1 = getChildItem(groupPosition, childPosition * 4);
            final ScanItem item2 = getChildItem(groupPosition, childPosition * 4 + 1);
            final ScanItem item3 = getChildItem(groupPosition, childPosition * 4 + 2);
            final ScanItem item4 = getChildItem(groupPosition, childPosition * 4 + 3);

            if (item1 != null) {
                childHolder.itemLayout1.setVisibility(View.VISIBLE);
                childHolder.sizeText1.setText(item1.detail);
                loadImage(item1.path, item1.path, childHolder.image1);
                // Dropping any change listener first keeps setChecked on a recycled box from
                // firing a listener left over from an earlier binding.
                childHolder.checkBox1.setOnCheckedChangeListener(null);
                childHolder.checkBox1.setChecked(item1.selected);
                // The group position tag lets the select-all handler change only boxes that still
                // show an item of its group.
                childHolder.checkBox1.setTag(groupPosition);
                // Points the item at the box most recently bound to it; SelectClickListener and
                // select-all update that box.
                item1.checkBox = childHolder.checkBox1;
                // The check box and the description strip toggle selection; the rest of the cell
                // opens the preview.
                childHolder.checkBox1.setOnClickListener(new SelectClickListener(item1));
                childHolder.itemLayout1.setOnClickListener(new PreviewClickListener(item1));
                childHolder.descLayout1.setOnClickListener(new SelectClickListener(item1));
            } else {
                childHolder.itemLayout1.setVisibility(View.INVISIBLE);
            }

            if (item2 != null) {
                childHolder.itemLayout2.setVisibility(View.VISIBLE);
                childHolder.sizeText2.setText(item2.detail);
                loadImage(item2.path, item2.path, childHolder.image2);
                childHolder.checkBox2.setOnCheckedChangeListener(null);
                childHolder.checkBox2.setChecked(item2.selected);
                childHolder.checkBox2.setTag(groupPosition);
                item2.checkBox = childHolder.checkBox2;
                childHolder.checkBox2.setOnClickListener(new SelectClickListener(item2));
                childHolder.itemLayout2.setOnClickListener(new PreviewClickListener(item2));
                childHolder.descLayout2.setOnClickListener(new SelectClickListener(item2));
            } else {
                childHolder.itemLayout2.setVisibility(View.INVISIBLE);
            }

            if (item3 != null) {
                childHolder.itemLayout3.setVisibility(View.VISIBLE);
                childHolder.sizeText3.setText(item3.detail);
                loadImage(item3.path, item3.path, childHolder.image3);
                childHolder.checkBox3.setOnCheckedChangeListener(null);
                childHolder.checkBox3.setChecked(item3.selected);
                childHolder.checkBox3.setTag(groupPosition);
                item3.checkBox = childHolder.checkBox3;
                childHolder.checkBox3.setOnClickListener(new SelectClickListener(item3));
                childHolder.itemLayout3.setOnClickListener(new PreviewClickListener(item3));
                childHolder.descLayout3.setOnClickListener(new SelectClickListener(item3));
            } else {
                childHolder.itemLayout3.setVisibility(View.INVISIBLE);
            }

            if (item4 != null) {
                childHolder.itemLayout4.setVisibility(View.VISIBLE);
                childHolder.sizeText4.setText(item4.detail);
                loadImage(item4.path, item4.path, childHolder.image4);
                childHolder.checkBox4.setOnCheckedChangeListener(null);
                childHolder.checkBox4.setChecked(item4.selected);
                childHolder.checkBox4.setTag(groupPosition);
                item4.checkBox = childHolder.checkBox4;
                childHolder.checkBox4.setOnClickListener(new SelectClickListener(item4));
                childHolder.itemLayout4.setOnClickListener(new PreviewClickListener(item4));
                childHolder.descLayout4.setOnClickListener(new SelectClickListener(item4));
            } else {
                childHolder.itemLayout4.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded,
                View convertView, ViewGroup parent) {
            // Looked up by position, so it follows the adapter's current array.
            final RubbishGroup group = getGroupItem(groupPosition);
            GroupViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new GroupViewHolder();
                convertView = PluginHolder.getInstance().inflate(R.layout.layout_group_photo_moments, null);
                viewHolder.titleText = (TextView) PluginHolder.findView(convertView, R.id.tvTotalFileSizeDsp);
                viewHolder.selectAllText = (TextView) PluginHolder.findView(convertView, R.id.tvSelectAll);
                viewHolder.arrowIcon = (ImageView) PluginHolder.findView(convertView, R.id.arrow_icon);
                convertView.setTag(viewHolder);
            } else {
                // Assumes a recycled group view always carries a GroupViewHolder tag.
                viewHolder = (GroupViewHolder) convertView.getTag();
            }
            viewHolder.titleText.setText(group.groupName);
            // Select-all is only visible and clickable on an expanded group.
            if (isExpanded) {
                viewHolder.selectAllText.setVisibility(View.VISIBLE);
                viewHolder.selectAllText.setEnabled(true);
            } else {
                viewHolder.selectAllText.setVisibility(View.INVISIBLE);
                viewHolder.selectAllText.setEnabled(false);
            }
            // group.allSelected holds whether every item in the group is selected, not whether the
            // list group is open. isExpanded gives the latter.
            viewHolder.selectAllText.setText(getSelectText(group.allSelected));

            final GroupViewHolder finalHolder = viewHolder;
            viewHolder.selectAllText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // isExpanded is the value captured at bind time; the click does nothing if the
                    // row was bound as collapsed.
                    if (isExpanded) {
                        // setData gives the adapter the page's own array, so this lookup and
                        // getGroupItem see the same group.
                        final RubbishGroup group = PhotoMomentsPage.this.groups.valueAt(groupPosition);
                        group.allSelected = !group.allSelected;
                        finalHolder.selectAllText.setText(getSelectText(group.allSelected));

                        // Every item's flag is set, but a check box changes only when its tag
                        // still names this group position, because recycled boxes may now show
                        // items of another group.
                        for (ScanItem item : group.items) {
                            item.selected = group.allSelected;
                            if (item.checkBox != null) {
                                Integer position = (Integer) item.checkBox.getTag();
                                if ((position != null) && position.equals(groupPosition)) {
                                    item.checkBox.setChecked(group.allSelected);
                                }
                            }
                        }
                        // Rebuilds the selection totals from every group's flags, not just this
                        // one.
                        selectAll();
                    }
                }
            });
            viewHolder.arrowIcon.setImageDrawable(getArrowIcon(isExpanded));
            return convertView;
        }

        /**
         * Flips one tile's selection and updates the running totals incrementally, then lets
         * updateGroupSelection refresh the group's select-all state.
         */
        private class SelectClickListener implements View.OnClickListener {

            private ScanItem item;

            public SelectClickListener(ScanItem item) {
                this.item = item;
            }

            @Override
            public void onClick(View arg0) {
                // Example: a merged tile of files sized 10, 20 and 30 has size 60; selecting it
                // adds all three files to selectedItems, adds 60 to selectedSize and 1 to
                // selectedCount, and deselecting reverses each step.
                item.selected = !item.selected;
                // item.checkBox is set during binding, so this relies on the tile having been
                // drawn at least once.
                item.checkBox.setChecked(item.selected);
                if (item.selected) {
                    if (item.group != null) {
                        for (ScanItem it : item.group.items) {
                            selectedItems.add(it);
                        }
                    } else {
                        selectedItems.add(item);
                    }
                    selectedSize += item.size;
                    selectedCount++;
                    StatsManager.recordSwitch(29337);
                    StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Photo_Select", true, -1L, -1L, null, true);
                } else {
                    if (item.group != null) {
                        for (ScanItem it : item.group.items) {
                            selectedItems.remove(it);
                        }
                    } else {
                        selectedItems.remove(item);
                    }
                    selectedSize -= item.size;
                    selectedCount--;
                }
                updateDeleteButton();
                // item.kind is the group key stamped by getChildItem.
                updateGroupSelection(item.kind, item.selected);
            }

        }

        private class PreviewClickListener implements OnClickListener {

            private ScanItem item;

            public PreviewClickListener(ScanItem item) {
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                showPreview(item, v);
            }

        }
    }

    /**
     * The overlay's click listener while a preview is showing: any tap on it starts hidePreview.
     */
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View arg0) {
            hidePreview();
        }
    };

    /**
     * Opens the overlay at once with a blank image and animates it out of the tapped cell, while a
     * worker thread decodes the bitmap and posts it back as message 102.
     */
    private void showPreview(ScanItem item, View anchor) {
        if (!previewShowing) {
            String path = item.path;
            previewShowing = true;

            int[] location = new int[2];
            // The cell's window position, read before the animation is built, gives its start
            // point.
            anchor.getLocationInWindow(location);

            Thread thread = new Thread() {
                @Override
                public void run() {
                    // 发送朋友圈图片查看埋点
                    StatsManager.recordSwitch(29335);
                    StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Photo_Open", true, -1L, -1L, null, true);
                    // Cache mode decodes a thumbnail; every other mode decodes the full file.
                    Bitmap bitmap = isWechatCacheMode() ?
                            BitmapDecoder.decodeThumbnail(path) : BitmapDecoder.decodeFile(path);
                    Message msg = Message.obtain();
                    msg.obj = bitmap;
                    msg.what = 102;
                    PhotoMomentsPage.this.mHandler.sendMessage(msg);
                }
            };
            thread.start();

            // Clears the last preview's bitmap so it is not shown while the new one decodes.
            previewImage.setImageDrawable(null);
            previewLayout.setVisibility(View.VISIBLE);
            // Merged tiles show how many files share the content; single files show an empty
            // title.
            if (item.group != null) {
                previewTitle.setText(String.format(
                        PluginHolder.getInstance().getString(R.string.pictures_same_content), item.group.items.size()));
            } else {
                previewTitle.setText("");
            }

            // Scale and translate both run 300 ms. With the default pivot at the top-left, the
            // overlay grows while moving from the cell's center to its own position; for example,
            // a cell at (100, 400) sized 80 by 80 starts the move at offset (140, 440).
            ScaleAnimation scaleAnim = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F);// 大小
            scaleAnim.setDuration(300L);
            TranslateAnimation transAnim = new TranslateAnimation(
                    0.0F + location[0] + anchor.getWidth() / 2, 0, location[1]
                            + anchor.getHeight() / 2, 0);// 移动
            transAnim.setDuration(300L);
            // false lets each animation keep its own interpolator; fillAfter keeps the final
            // frame.
            AnimationSet animSet = new AnimationSet(false);
            animSet.setFillAfter(true);
            animSet.addAnimation(scaleAnim);
            animSet.addAnimation(transAnim);

            previewLayout.startAnimation(animSet);
            // Only now does the overlay take taps, so a tap on it goes to imageClickListener.
            previewLayout.setOnClickListener(imageClickListener);
            previewLayout.setClickable(true);
        }
    }

    /**
     * Fades the overlay out over 300 ms. Only at the end is it hidden, the flag cleared and the
     * overlay made unclickable, so showPreview stays blocked until the fade has finished.
     */
    private void hidePreview() {
        AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);// 透明度
        alphaAnim.setDuration(300L);
        alphaAnim.setFillAfter(true);
        alphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                previewLayout.setVisibility(View.GONE);
                previewShowing = false;
                previewLayout.setOnClickListener(null);
                previewLayout.setClickable(false);
            }
        });
        previewLayout.startAnimation(alphaAnim);
    }

    /**
     * Rebuilds selectedItems, selectedCount and selectedSize from the selected flags of all
     * groups, where the incremental listener would drift after a bulk change.
     */
    private void selectAll() {
        selectedItems.clear();
        selectedCount = 0;

        // Example: two selected single files of 5 and 7 and one selected merged tile of 3 files
        // totalling 12 give a count of 3, a size of 24, and 5 entries in selectedItems.
        long total = 0;
        int size = groups.size();
        for (int i = 0; i < size; i++) {
            for (ScanItem item : groups.valueAt(i).items) {
                if (item.selected) {
                    total += item.size;
                    if (item.group != null) {
                        for (ScanItem it : item.group.items) {
                            selectedItems.add(it);
                        }
                    } else {
                        selectedItems.add(item);
                    }
                    selectedCount++;
                }
            }
        }
        selectedSize = total;
        updateDeleteButton();
        StatsManager.recordSwitch(29336);
        StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Photo_Select_All", true, -1L, -1L, null, true);
    }

    /**
     * Shows the delete label with the formatted size in parentheses when selectedSize > 0, and
     * switches between a disabled grey style and an enabled red style on selectedCount.
     */
    private void updateDeleteButton() {
        String label = SizeFormatter.format(selectedSize, false);
        String detail = selectedSize > 0 ? (" (" + label + ")") : "";
        deleteButton.setText(PluginHolder.getInstance().getString(R.string.deepclean_delete) + detail);
        if (selectedCount == 0) {
            deleteButton
                    .setBackgroundDrawable(PluginHolder.getInstance().getDrawable(R.drawable.common_btn_gary));
            // 127 of 255 draws the grey background at about half opacity; the text uses white at
            // alpha 0xcc.
            deleteButton.getBackground().setAlpha(127);
            deleteButton.setTextColor(0xccffffff);
            deleteButton.setEnabled(false);
        } else {
            deleteButton
                    .setBackgroundDrawable(PluginHolder.getInstance().getDrawable(R.drawable.common_btn_red));
            deleteButton.getBackground().setAlpha(255);
            deleteButton.setTextColor(0xffffffff);
            deleteButton.setEnabled(true);
        }
    }

    /**
     * Sets allSelected to true only when the change was a selection and no item in the group is
     * left unselected; a deselection clears it at once. The notify redraws the header so its
     * select-all text follows.
     */
    private void updateGroupSelection(int kind, boolean hasSelected) {
        // kind is a key, so this finds the group even after other groups have been removed.
        RubbishGroup group = groups.get(kind);
        if (hasSelected) {
            boolean isUnselected = false;
            for (ScanItem item : group.items) {
                if (!item.selected) {
                    isUnselected = true;
                    break;
                }
            }
            if (isUnselected) {
                group.allSelected = false;
            } else {
                group.allSelected = true;
            }
        } else {
            group.allSelected = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * true returns the unselect label, since every item is already selected.
     */
    private String getSelectText(boolean select) {
        return select ? PluginHolder.getInstance().getString(R.string.file_browse_group_unselect)
                : PluginHolder.getInstance().getString(R.string.file_browse_group_select);
    }

    private Drawable getArrowIcon(boolean isExpanded) {
        if (isExpanded) {
            return PluginHolder.getInstance().getDrawable(R.drawable.icon_arrow_down);
        } else {
            return PluginHolder.getInstance().getDrawable(R.drawable.icon_arrow_up);
        }
    }

    /**
     * 通过图片加载器把fileName指向的图片显示到imageView中
     */
    public void loadImage(String filePath, String fileName, ImageView imageView) {
        imageLoader.display(imageView, fileName);
    }

    /**
     * Both dialogs ignore back and outside taps; they close only when message 101 or 103 is
     * handled.
     */
    private void initDialogs() {
        progressDialog = new CommonDialog(mContext, PluginHolder
                .getInstance().getString(R.string.photo_grid_deleting), -1);
        progressDialog.setLoadingStyle();
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        loadingDialog = new CommonDialog(mContext,
                PluginHolder.getInstance().getString(R.string.file_loading), -1);
        loadingDialog.setLoadingStyle();
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * True only for the one package compared here with both types equal to 1; a null package name
     * gives false.
     */
    private boolean isWechatCacheMode() {
        // 微信的缓存类型
        if (packageName != null && "com.tencent.mm".equals(packageName)) {
            if ((type1 == 1) && (type2 == 1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The order matters: the dialogs exist before startLoading shows one, the image loader exists
     * before any row binds, and the adapter gets its data before setAdapter asks it for counts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing integer extras become -1 and missing strings become null.
        Intent intent = getActivity().getIntent();
        packageName = intent.getStringExtra("INTENT_KEY_PKGNAME");
        type1 = intent.getIntExtra("INTENT_KEY_TYPE1", -1);
        type2 = intent.getIntExtra("INTENT_KEY_TYPE2", -1);
        dirPath = intent.getStringExtra("INTENT_KEY_DIR");

        initDialogs();

        Drawable defaultDrawable = PluginHolder.getInstance().getDrawable(R.drawable.img_default);
        imageLoader = ImageLoader.create(mContext);
        // The cast assumes the default drawable is a BitmapDrawable; any other drawable throws
        // ClassCastException. The same bitmap serves for loading and for errors.
        imageLoader.setLoadingBitmap(((BitmapDrawable) defaultDrawable).getBitmap());
        imageLoader.setErrorBitmap(((BitmapDrawable) defaultDrawable).getBitmap());
        // Options are set only in cache mode; otherwise any earlier options are cleared.
        if (isWechatCacheMode()) {
            imageLoader.setOptions(new ImageOptions());
        } else {
            imageLoader.clearOptions();
        }

        titleLayout = (SecCommonTitleLayout) PluginHolder.findView(this, R.id.title_common_layout);
        String title = null;
        if (intent != null) {
            title = intent.getStringExtra("INTENT_TITLE");
        }
        titleLayout.setTitleText(title);
        titleLayout.setLineVisible(false);
        titleLayout.setRightBtnVisible(false);
        titleLayout.setLeftOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finishWithResult();
            }
        });

        previewLayout = (ViewGroup) PluginHolder.findView(this, R.id.show_img_layout);
        previewImage = (ImageView) PluginHolder.findView(previewLayout, R.id.show_img);
        previewTitle = (TextView) PluginHolder.findView(previewLayout, R.id.tv_title);

        buttonLayout = (ViewGroup) PluginHolder.findView(this, R.id.layoutButton);
        deleteButton = (Button) PluginHolder.findView(buttonLayout, R.id.btnDelete);
        // 删除
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showDeleteConfirm();
            }
        });
        // selectedCount is 0 here, so the button starts disabled.
        updateDeleteButton();

        emptyView = PluginHolder.findView(this, R.id.empty_layout);

        adapter = new GroupAdapter(mContext);
        adapter.setData(groups);
        listView = (AnimatedExpandableListView) PluginHolder.findView(this, R.id.listView);
        // No built-in indicator; getGroupView draws its own arrow.
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        // 记录展开的分组
        listView.setOnGroupCollapseListener(new OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                expandedGroups.remove((Integer) groupPosition);
            }
        });
        listView.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                expandedGroups.add(groupPosition);
            }
        });
        // Returning true stops the list's own non-animated toggle, leaving only the animated
        // expand or collapse.
        listView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                    int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });

        startLoading();

    }

    /**
     * Created without a Looper argument, so it runs on the thread that builds the page; worker
     * threads reach the views only through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 101 follows a deletion. The worker posted its removal runnables before sending
                // 101 from the same thread, so they run first and the refresh sees the trimmed
                // groups.
                case 101: {
                    updateDeleteButton();
                    refreshList();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
                }
                // A null bitmap leaves the preview blank; the bitmap is set even if the preview
                // was closed in the meantime.
                case 102: {
                    if (msg.obj != null) {
                        Bitmap bitmap = (Bitmap) msg.obj;
                        previewImage.setImageBitmap(bitmap);
                    }
                    break;
                }
                // Replaces the page's array and hands the same one to the adapter, then expands
                // position 0, which holds the oldest period that has data.
                case 103: {
                    groups = (SparseArray<RubbishGroup>) msg.obj;
                    adapter.setData(groups);
                    refreshList();
                    if (groups.size() > 0) {
                        listView.expandGroup(0);
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Expands group position 3 with animation whenever it receives a message.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.expandGroupWithAnimation(3);
        }
    };

    int currentGroupIndex = -1;

    /**
     * Redraws the list and shows the empty view only when no group is left.
     */
    private void refreshList() {
        adapter.notifyDataSetChanged();

        if (groups.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new confirm dialog on every call. Confirming with an empty selection does nothing
     * and leaves the dialog open.
     */
    public void showDeleteConfirm() {
        List<DialogButton> buttons = new ArrayList<DialogButton>(2);
        DialogButton delBtn = new DialogButton(PluginHolder.getInstance().getString(R.string.deepclean_ok),
                3, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedItems.size() != 0) {
                            // 确定删除
                            if (confirmDialog != null && confirmDialog.isShowing()) {
                                confirmDialog.dismiss();
                            }

                            // Shown before the worker starts and dismissed when message 101 is
                            // handled.
                            progressDialog.show();
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    StatsManager.recordSwitch(29338);
                                    StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean_Photo_Delete", true, -1L, -1L, null, true);

                                    // The loop runs over selectedItems on this worker thread,
                                    // while group changes are posted to mHandler.
                                    File file = null;
                                    // 清理已选的文件
                                    for (final ScanItem item : selectedItems) {
                                        // 记录存在时才删除该文件
                                        if (CleanRecordDao.getInstance(mContext).deleteRecord(item.position)) {
                                            // The record goes with the file. A missing record
                                            // leaves both the file and the item untouched.
                                            file = new File(item.path);
                                            file.delete();
                                            // Groups are looked up by key (kind). Removing an
                                            // emptied group leaves the other keys unchanged, so
                                            // the kind values of the remaining items still
                                            // resolve. They change on the handler's thread, where
                                            // the list reads them, before 101 refreshes it.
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
                                    // Adds this selection to the running total before the
                                    // selection counters are zeroed.
                                    totalCleaned += selectedSize;
                                    Bundle data = new Bundle();
                                    Bundle response = new Bundle();
                                    // Carries the cleaned size, package name and type2 to the
                                    // plugin through sendCommand.
                                    data.putInt("todo", 7798793);
                                    data.putInt("NOTIFY_TYPE", 101);
                                    data.putLong("NOTIFY_KEY_SDCARD_CLEAN_SIZE", selectedSize);
                                    data.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", packageName);
                                    data.putInt("NOTIFY_KEY_SDCARD_CLEAN_TYPE2", type2);
                                    DeepCleanPlugin.getInstance().sendCommand(119, data,
                                            response);
                                    // Zeroing both counters lets the updateDeleteButton call in
                                    // 101 show the disabled state.
                                    selectedSize = selectedCount = 0;
                                    mHandler.sendEmptyMessage(101);
                                }
                            };
                            thread.start();
                        }
                    }
                });

        DialogButton cancelBtn = new DialogButton(PluginHolder.getInstance().getString(R.string.cancel),
                4, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 取消按钮
                        if (confirmDialog != null && confirmDialog.isShowing()) {
                            confirmDialog.dismiss();
                        }
                    }
                });
        // Cancel is added before delete, so the dialog receives them in that order.
        buttons.add(cancelBtn);
        buttons.add(delBtn);
        String str = null;
        // type1 == 1 picks the cache wording; every other value, including -1, picks the data
        // wording.
        if (type1 == 1) {
            str = PluginHolder.getInstance().getString(R.string.files_delete_msg_cache);
        } else {
            str = PluginHolder.getInstance().getString(R.string.files_delete_msg_data);
        }

        confirmDialog = new CommonDialog(mContext, buttons, str);
        // An outside tap closes the dialog just as cancel does.
        confirmDialog.setCanceledOnTouchOutside(true);
        confirmDialog.show();
    }

    /**
     * Moves the calendar to the first day of its month at 00:00:00, so a time in the middle of a
     * month becomes the start of that month.
     */
    private void setToMonthStart(Calendar calendar) {
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
    }

    /**
     * 按修改时间把文件分为本月、3个月内、9个月内和更早四组，只保留有数据的分组，较早的分组排在前面。
     */
    private SparseArray<RubbishGroup> loadGroups() {
        // The boundaries are tm1, the start of this month, tm2, the start of the month three back,
        // and tm3, the start of the month nine back. fillGroup gets (tm1, -1), (tm2, tm1), (tm3,
        // tm2) and (-1, tm3) for the four groups.
        long tm1, tm2, tm3;
        Calendar calendar = Calendar.getInstance();
        setToMonthStart(calendar);
        tm1 = calendar.getTimeInMillis();

        RubbishGroup month = new RubbishGroup();
        month.groupName = buildGroupTitle(tm1, 0);
        month.allSelected = false;
        fillGroup(month, tm1, -1);

        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, -3);
        setToMonthStart(calendar);
        Date date = calendar.getTime();
        String title = "Calendar:3mon:" + date;
        tm2 = calendar.getTimeInMillis();

        RubbishGroup mon3 = new RubbishGroup();
        mon3.groupName = buildGroupTitle(tm2, tm1);
        mon3.allSelected = false;
        fillGroup(mon3, tm2, tm1);

        // 9个月前
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, -9);
        setToMonthStart(calendar);
        tm3 = calendar.getTimeInMillis();

        RubbishGroup mon9 = new RubbishGroup();
        mon9.groupName = buildGroupTitle(tm3, tm2);
        mon9.allSelected = false;
        fillGroup(mon9, tm3, tm2);

        // 更早
        RubbishGroup year = new RubbishGroup();
        // tm0 of 0 selects the label form that ends with the time-ago text.
        year.groupName = buildGroupTitle(0, tm3);
        year.allSelected = false;
        fillGroup(year, -1, tm3);

        // Empty groups are skipped, and keys are given in insertion order, oldest period first.
        // The keys then run 0..n-1 and match list positions right after loading. They go into a
        // new array, which message 103 hands to the list.
        SparseArray<RubbishGroup> groups = new SparseArray<RubbishGroup>();

        RubbishGroup group;
        // Example: if the earliest group is empty and the other three have files, the nine-month
        // group gets key 0, the three-month group key 1 and this month's group key 2.
        if (year.items != null && year.items.size() > 0) {
            group = year;
            group.index = groups.size();
            groups
                    .put(group.index, group);
        }
        if (mon9.items != null && mon9.items.size() > 0) {
            group = mon9;
            group.index = groups.size();
            groups
                    .put(group.index, group);
        }
        if (mon3.items != null && mon3.items.size() > 0) {
            group = mon3;
            group.index = groups.size();
            groups
                    .put(group.index, group);
        }
        if (month.items != null && month.items.size() > 0) {
            group = month;
            group.index = groups.size();
            groups
                    .put(group.index, group);
        }
        return groups;
    }

    /**
     * Queries records for one time range and turns each into a ScanItem. For one fixed package,
     * files whose names reduce to the same key merge into a single tile whose sub-group holds them
     * all.
     */
    private void fillGroup(RubbishGroup group, long start, long end) {
        // 获取文件列表
        long stime = start / 1000, etime = end / 1000;
        List<CleanRecordDao.CleanRecord> list = CleanRecordDao.getInstance(mContext).queryItems(packageName,
                type1, type2, stime, etime, dirPath);
        ScanItem scanItem = null; // 当前分组里找到的相似的项
        String name = null;
        Map<String, ScanItem> map = new HashMap<String, ScanItem>();
        if (list != null && list.size() > 0) {
            for (CleanRecordDao.CleanRecord cr : list) {
                long size = cr.size;
                String directory = cr.directory;
                String title = cr.title;

                ScanItem item = new ScanItem();
                item.position = cr.position;
                item.title = title;
                item.path = directory + File.separator + title;
                item.detail = SizeFormatter.format(size, false);
                item.size = size;
                // Example key: "snsb_abc123hd.jpg" loses its extension to give "snsb_abc123hd",
                // the letters-and-underscore prefix to give "abc123hd", and "hd" to give "abc123";
                // "sns_abc123.jpg" gives the same key, so the two files merge.
                if ((packageName != null) && "com.tencent.mm".equals(packageName)) {
                    // 取去掉前缀和hd标记的文件名作key，合并相同内容的图片
                    int posit = title.lastIndexOf(".");
                    name = posit > -1 ? title.substring(0, posit) : title;
                    name = name.replaceAll("[a-zA-Z]+_", "").replace("hd", "");
                    // On the first duplicate, the earlier item becomes the tile and gets a
                    // sub-group that starts with itself.
                    if (map.containsKey(name)) {
                        scanItem = map.get(name);
                        if (scanItem.group == null) {
                            scanItem.group = new RubbishGroup();
                            scanItem.group.totalSize = scanItem.size;
                            scanItem.group.items.add(scanItem);
                        }
                        // 优先用snsb前缀或较大的文件作为代表项
                        if (title.startsWith("snsb")
                                || (item.size > scanItem.size && !scanItem.title.startsWith("snsb"))) {
                            // Swaps position, path and title, so the tile shows the preferred file
                            // and the new item records the file that was shown before; both files
                            // stay in the sub-group. Example: a 100-byte tile and a new 40-byte
                            // snsb file swap, and the tile's size becomes 140.
                            int pos = scanItem.position;
                            String path = scanItem.path;
                            String title2 = scanItem.title;
                            scanItem.position = item.position;
                            scanItem.path = item.path;
                            scanItem.title = item.title;
                            item.position = pos;
                            item.path = path;
                            item.title = title2;
                        }
                        // The tile's size and label accumulate every merged file's size; the new
                        // item keeps its own size.
                        scanItem.size += item.size;
                        scanItem.detail = SizeFormatter.format(scanItem.size, false);
                        scanItem.group.totalSize += item.size;
                        scanItem.group.items.add(item);
                        // Pointing item at the tile keeps the map entry on the tile, so later
                        // duplicates join it too.
                        item = scanItem;
                    } else {
                        group.items.add(item);
                    }
                } else {
                    group.items.add(item);
                }
                map.put(name, item);
            }
        }
    }

    /**
     * Returns "(A)" when tm1 is 0, "(A ~ B)" when both are set, and "(B ago-text)" when tm0 is 0,
     * where A is month and year of tm0 and B is month and year of the month before tm1.
     */
    private String buildGroupTitle(long tm0, long tm1) {
        Date date1 = new Date(tm0);
        Date date2 = new Date(tm1);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        // The locale is read only after init has run.
        DeviceInfo.init(mContext);
        Locale locale = DeviceInfo.getLocale();
        String str = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale) + ","
                + calendar.get(Calendar.YEAR);
        calendar.setTime(date2);
        // tm1 is the first day of the next period's month, so stepping back one month labels the
        // last month this range covers; for example, a tm1 at the start of month 10 yields month
        // 9.
        calendar.add(Calendar.MONTH, -1);
        String str2 = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale) + ","
                + calendar.get(Calendar.YEAR);
        if (tm0 != 0 && tm1 != 0) {
            str += " ~ " + str2;
        } else if (tm0 == 0) {
            str = str2 + " " + PluginHolder.getInstance().getString(R.string.file_browse_time_ago);
        }
        return "(" + str + ")";
    }

    /**
     * 显示加载框并开始加载数据
     */
    private void startLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        getHandler().sendEmptyMessage(-1);
    }

    @Override
    public Object doInBackground() {
        // The loaded groups replace the list's, and the refresh, the first-group expand and the
        // dialog dismissal run, on the handler's thread.
        mHandler.obtainMessage(103, loadGroups()).sendToTarget();
        // The groups travel by message 103, so nothing is returned here.
        return null;
    }

    @Override
    public PageTemplate createTopBar() {
        return new DefaultPageTemplate(mContext);
    }

    /**
     * While a preview is open, back only starts hiding it and consumes the event. Otherwise it
     * sets the result, finishes, and returns false.
     */
    @Override
    public boolean onBackPressed() {
        if (previewShowing) {
            hidePreview();
            return true;
        } else {
            finishWithResult();
            return false;
        }
    }

    /**
     * Returns result code 1001 with the cleaned size and both types, finishes any activity this
     * one started with request code 101, then finishes itself.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("CLEAN_SIZE", totalCleaned);
        intent.putExtra("CLEAN_TYPE1", type1);
        intent.putExtra("CLEAN_TYPE2", type2);
        getActivity().setResult(1001, intent);
        getActivity().finishActivity(101);
        getActivity().finish();
    }

}
