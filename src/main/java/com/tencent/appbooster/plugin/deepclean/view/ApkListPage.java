/*
 * Shows the cached list of leftover APK entries as checkable rows, split into a recommended
 * section and an other section. The user picks rows, the page deletes the picked files, and then
 * it shows a cleaned summary. Work is staged through mHandler on the main looper. onResume posts
 * stage one, loadApkList resolves app info on the plugin executor and posts stage two to fill the
 * list and buttons. After startClean deletes files in the background it loops back to stage one,
 * and stage three shows the cleaned view once no rows remain.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.AppInfo;
import com.tencent.appbooster.model.ImageItem;
import com.tencent.appbooster.plugin.deepclean.model.APKModel;
import com.tencent.appbooster.plugin.deepclean.service.CacheService;
import com.tencent.appbooster.plugin.deepclean.uilib.components.item.ExtendDLCheckItemView;
import com.tencent.appbooster.uilib.components.QLoadingView;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.components.list.ItemViewProvider;
import com.tencent.appbooster.uilib.templates.BaseTemplate;
import com.tencent.appbooster.uilib.templates.CommonOptionTemplate;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.assistant.AppInfoHelper;
import app.assistant.CheckItemModel;
import app.assistant.CheckableItem;
import app.assistant.CleanItem;
import app.assistant.CleanTimePrefs;
import app.assistant.DeepCleanPlugin;
import app.assistant.ItemData;
import app.assistant.ItemIconBinder;
import app.assistant.PageTemplate;
import app.assistant.PinnedListPage;
import app.assistant.PluginHolder;
import app.assistant.SectionTitle;
import app.assistant.SizeFormatter;

public class ApkListPage extends PinnedListPage {

    /**
     * Bytes of the currently checked rows, recomputed by calcSelectedSize. startClean does nothing
     * while this is zero or less.
     */
    private long selectedSize;
    /**
     * Running total of bytes counted as deleted. It only grows, and it is reported both in the
     * plugin result and in the cleaned view.
     */
    private long deletedSize;

    private CommonOptionTemplate listTemplate;
    /**
     * Select-all state object. calcSelectedSize keeps its checked flag in line with the rows, and
     * it is re-applied to the template after each change.
     */
    private BaseTemplate.Callback selectAllModel;

    private LinearLayout cleanedContainer;
    private TextView cleanedTextView;

    private DialogButton cleanButtonItem;
    private ArrayList<DialogButton> bottomButtons;

    private SectionTitle recommendHeader;
    private SectionTitle otherHeader;
    private CleanItem recommendSection;
    private CleanItem otherSection;
    private List<ItemData> recommendItems;
    private List<ItemData> otherItems;
    private List<CleanItem> sections;

    /**
     * Models shared with CacheService. Status 1 marks a checked row, 0 an unchecked one, and 2 one
     * whose file has been deleted.
     */
    private ArrayList<com.tencent.appbooster.plugin.deepclean.model.APKModel> apkModels;

    private final String TAG = "ApkListPage";

    /**
     * deleting blocks back navigation and a second startClean. deleteDone lets stage two switch to
     * the cleaned view once the reloaded list is empty. loadStarted makes onResume start the first
     * load only once.
     */
    private boolean deleting = false;
    private boolean deleteDone = false;
    private boolean loadStarted = false;
    private final int stageOne = 1;
    private final int stageTwo = 2;
    private final int stageThree = 3;

    private FrameLayout loadingContainer;

    private QLoadingView loadingView;

    private boolean allSelected = false;

    /**
     * Bound to the main looper, so background tasks hand results to the views by posting one of
     * the stage codes.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            // Stage one starts a load; it is posted by onResume for the first load and by
            // deleteSelectedApks after a deletion.
            case stageOne: {
                loadApkList();
            }
                break;
            case stageTwo: {
                // Stage two runs after loadApkList has filled sections. It restores select-all and
                // enables the button, then recomputes the selection, so updateCleanButton disables
                // the button again when nothing is checked.
                listTemplate.setSelectAllCallback(selectAllModel);
                cleanButtonItem.setEnabled(true);
                listTemplate.setButtons(bottomButtons);

                selectedSize = calcSelectedSize();
                updateCleanButton(selectedSize);

                stopLoading();
                notifyDataSetChanged();
                saveResult();
                // Only after a deletion that left no rows does stage three replace the list with
                // the cleaned summary. An empty first load simply shows an empty list.
                if (sections.size() == 0 && deleteDone) {
                    mHandler.sendEmptyMessage(stageThree);
                }
            }
                break;
            case stageThree: {
                // Replaces the content with the success view built from the formatted deletedSize,
                // and hides select-all.
                listTemplate.setContentView(createCleanedView(SizeFormatter.formatSize(deletedSize, false)));
                listTemplate.setSelectAllCallback(null);
            }
                break;
            default:
                break;
            }
        }
    };
    /**
     * Row click listener. It copies the row's checked flag into the tagged model's status, then
     * refreshes the button and the saved result.
     */
    private ItemClickListener checkChangeListener = new ItemClickListener() {
        @Override
        public void onItemClick(ItemData item, int position) {
            APKModel tag = (APKModel) item.getTag();
            if (((CheckItemModel) item).isChecked()) {
                tag.setStatus(1);
            } else {
                tag.setStatus(0);
            }
            selectedSize = calcSelectedSize();
            updateCleanButton(selectedSize);
            saveResult();
        }
    };

    /**
     * Sums the app sizes of checked rows in both sections and, as a side effect, marks select-all
     * checked only when no row is unchecked. For example, rows of 10 MB checked, 5 MB checked and
     * 3 MB unchecked return 15 MB and leave select-all unchecked. With both lists empty it returns
     * 0 and marks select-all checked.
     */
    private long calcSelectedSize() {
        long selectedSize = 0;
        int unSelectedCount = 0;
        for (ItemData itemData2 : recommendItems) {
            ItemData item = itemData2;
            if (!((CheckableItem) item).isChecked()) {
                unSelectedCount++;
                continue;
            }
            APKModel model = (APKModel) item.getTag();
            // A checked row without a model or app info adds nothing to the sum but still counts
            // as selected.
            if (model == null || model.getAppInfo() == null) {
                continue;
            }
            selectedSize += model.getAppInfo().getSize();
        }
        for (ItemData itemData1 : otherItems) {
            ItemData item = itemData1;
            if (!((CheckableItem) item).isChecked()) {
                unSelectedCount++;
                continue;
            }
            APKModel model = (APKModel) item.getTag();
            if (model == null || model.getAppInfo() == null) {
                continue;
            }
            selectedSize += model.getAppInfo().getSize();
        }
        // Re-applying the callback pushes the changed checked flag to the template.
        if (unSelectedCount == 0) {
            allSelected = true;
            selectAllModel.checked = true;
            listTemplate.setSelectAllCallback(selectAllModel);
        } else {
            allSelected = false;
            selectAllModel.checked = false;
            listTemplate.setSelectAllCallback(selectAllModel);
        }
        return selectedSize;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinnedListView.setEnableElasticityScroll(false);
    }

    public ApkListPage(Context context) {

        super(context);

        // Starts from the models CacheService holds, or from an empty list when it has none, so
        // later loops never meet null.
        apkModels = (ArrayList<APKModel>) CacheService.getInstance().getApkModels();
        if (null == apkModels) {
            apkModels = new ArrayList<APKModel>();
        }
        String __message = "init size " + apkModels.size();

        selectedSize = 0;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on createTemplate having already set listTemplate, cleanButtonItem and
        // bottomButtons. Only the first resume shows the loading view, hides select-all, disables
        // the clean button and posts stage one.
        synchronized (this) {
            if (!loadStarted) {
                listTemplate.setContentView(createLoadingView());
                startLoading();
                loadStarted = true;
                listTemplate.setSelectAllCallback(null);
                cleanButtonItem.setEnabled(false);
                listTemplate.setButtons(bottomButtons);

                mHandler.sendEmptyMessage(stageOne);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void startLoading() {
        if (null != loadingView) {
            loadingView.startRotationAnimation();
        }
    }

    private void stopLoading() {
        // Brings back the content view that the loading view replaced, then stops the spinner if
        // one was created.
        listTemplate.restoreContentView();
        if (null != loadingView) {
            loadingView.stopRotationAnimation();
        }
    }

    private View createLoadingView() {
        // Each call builds a new spinner and replaces loadingView, so startLoading and stopLoading
        // act on the latest one.
        loadingView = new QLoadingView(getActivity(), 1);
        loadingContainer = new FrameLayout(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        loadingContainer.addView(loadingView, params);
        return loadingContainer;
    }

    /**
     * Builds the success view: an icon above a text made of the given size string followed by the
     * have_cleaned string.
     */
    private View createCleanedView(String howMuch) {

        ImageView successImage = new ImageView(getActivity());
        cleanedTextView = new TextView(getActivity());
        Drawable successDrawable = PluginHolder.getInstance().getDrawable(R.drawable.content_success_icon);
        successImage.setImageDrawable(successDrawable);
        cleanedTextView.setText(howMuch + " " + PluginHolder.getInstance().getString(R.string.have_cleaned));
        cleanedContainer = new LinearLayout(getActivity());
        cleanedContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        cleanedContainer.addView(successImage, params);
        cleanedContainer.addView(cleanedTextView, params);
        return cleanedContainer;
    }

    /**
     * Runs on the plugin executor. It drops models whose app info cannot be loaded, builds the two
     * sections from the rest, and posts stage two so the views are updated on the main thread. It
     * appends to sections without clearing it, which is why startClean clears the list before the
     * reload.
     */
    private void loadApkList() {
        DeepCleanPlugin.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                Iterator<APKModel> iterator = apkModels.iterator();
                while (iterator.hasNext()) {
                    APKModel model = iterator.next();

                    AppInfo appInfo = AppInfoHelper.loadAppInfo(model.getPackageName(), false);
                    if (appInfo != null) {
                        model.setAppInfo(appInfo);
                    } else {
                        // Removing through the iterator keeps the loop valid while the list
                        // shrinks.
                        iterator.remove();
                    }

                }
                recommendSection = new CleanItem();
                otherSection = new CleanItem();
                recommendHeader = new SectionTitle(PluginHolder.getInstance().getString(R.string.recommend_delete));
                otherHeader = new SectionTitle(PluginHolder.getInstance().getString(R.string.other_apk));
                recommendItems = new ArrayList<ItemData>();
                otherItems = new ArrayList<ItemData>();

                if (null != apkModels && null != apkModels) {
                    for (APKModel model : apkModels) {
                        if (model.getAppInfo() == null) {
                            return;
                        }

                        long size = model.getAppInfo().getSize();

                        // Entries that report a size of zero or less get no row.
                        if (size <= 0) {
                            continue;
                        }
                        // The row starts checked only when the model's status is 1, so an earlier
                        // selection survives a reload.
                        CheckItemModel item = new CheckItemModel(model.getAppInfo().getIcon(),
                                model.getAppInfo().getAppName(), SizeFormatter.formatSize(size, false),
                                PluginHolder.getInstance().getString(R.string.apk_version)
                                        + " " + model.getAppInfo().getVersionName(), null,
                                (1 == model.getStatus()));

                        Drawable defaultIcon = PluginHolder.getInstance().getDrawable(R.drawable.app_icon_default);
                        ItemIconBinder binder = new ItemIconBinder(defaultIcon, null);

                        ImageItem image = new ImageItem();
                        image.setLevel(1);
                        image.setName(model.getPackageName());
                        image.setUrl(model.getPackageName());
                        image.setIndex(0);
                        binder.setImageItem(image);

                        item.setIconBinder(binder);

                        item.setTag(model);
                        item.setItemClickListener(checkChangeListener);

                        // With no version name the subtitle is blanked, instead of showing the
                        // version label followed by "null".
                        if (model.getAppInfo().getVersionName() == null) {
                            item.setSubtitle("");
                        }

                        // Error codes 12, 2 and 9 put the row in the recommended section with the
                        // repeat, installed or old_version status text. Code 6 gets no row, and
                        // any other code puts the row in the other section.
                        switch (model.getErrorCode()) {
                        case 12:
                            item.setStatusText(PluginHolder.getInstance().getString(R.string.repeat));
                            recommendItems.add(item);
                            break;
                        case 2:
                            item.setStatusText(PluginHolder.getInstance().getString(R.string.installed));
                            recommendItems.add(item);
                            break;
                        case 9:
                            item.setStatusText(PluginHolder.getInstance().getString(R.string.old_version));
                            recommendItems.add(item);
                            break;
                        case 6:
                            break;
                        default:
                            otherItems.add(item);
                            break;
                        }
                    }
                    // Each section gets its header only when the other section has rows, so
                    // headers appear only when both sections are shown.
                    if (otherItems.size() != 0) {
                        recommendSection.setHeader(recommendHeader);
                    }
                    recommendSection.setItems(recommendItems);
                    if (recommendItems.size() != 0) {
                        otherSection.setHeader(otherHeader);
                    }
                    otherSection.setItems(otherItems);
                }
                // Only non-empty sections are added, so an empty result leaves sections empty for
                // the check in stage two.
                if (recommendItems.size() != 0) {
                    sections.add(recommendSection);
                }
                if (otherItems.size() != 0) {
                    sections.add(otherSection);
                }
                mHandler.sendEmptyMessage(stageTwo);
            }

        }, "ApkListPage-1");
    }

    @Override
    protected List<CleanItem> createItems() {
        sections = new ArrayList<CleanItem>();
        return sections;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public PageTemplate createTemplate() {
        // Creates the fields that onResume and the handler stages use later: the clean button and
        // its list, the template, and the select-all callback.
        bottomButtons = new ArrayList<DialogButton>();
        cleanButtonItem = new DialogButton(PluginHolder.getInstance().getString(R.string.one_key_clean),
                1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startClean();
                    }
                });
        bottomButtons.add(cleanButtonItem);

        listTemplate = new CommonOptionTemplate(mContext,
                PluginHolder.getInstance().getString(R.string.boost_recidual_apk), true, null, bottomButtons);

        selectAllModel = new BaseTemplate.Callback() {
            @Override
            public void onSelectAllClick(View view) {
                // Toggles select-all, applies it to every row and model, then saves and re-applies
                // the callback.
                allSelected = !allSelected;
                selectAllModel.checked = allSelected;
                setAllChecked(allSelected);
                saveResult();
                listTemplate.setSelectAllCallback(selectAllModel);
            }
        };

        selectAllModel.selectType = 1;

        selectAllModel.extra = null;
        listTemplate.setSelectAllCallback(selectAllModel);

        listTemplate.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is ignored while files are being deleted.
                if (!deleting) {
                    getActivity().finish();
                }
            }
        });

        return listTemplate;
    }

    private void saveResult() {
        // Recomputes the selection, stores both sizes in the result intent under bundle_selected
        // and bundle_deleted, and writes the models back to CacheService, so the plugin result
        // reflects the current state.
        selectedSize = calcSelectedSize();
        Intent result = new Intent();
        result.putExtra("bundle_selected", selectedSize);
        result.putExtra("bundle_deleted", deletedSize);

        CacheService.getInstance().setApkModels(apkModels);
        DeepCleanPlugin.getInstance().setResult(Activity.RESULT_OK, result);
    }

    protected void startClean() {
        // Nothing happens with no selection or while a deletion is running.
        if (selectedSize <= 0 || deleting) {
            return;
        }
        deleting = true;
        deleteDone = false;
        if (listTemplate != null) {
            listTemplate.setSelectAllCallback(null);
            cleanButtonItem.setEnabled(false);
            listTemplate.setButtons(bottomButtons);
        }
        // Emptying sections before the reload keeps loadApkList from adding the same sections a
        // second time.
        sections.clear();
        if (listTemplate != null) {
            listTemplate.setContentView(createLoadingView());
        }
        startLoading();

        // The clean time is recorded when the clean starts, before any file is deleted.
        new CleanTimePrefs().setLastCleanTime(System.currentTimeMillis());

        DeepCleanPlugin.getInstance().getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                deleteSelectedApks();
            }

        }, "ApkListPage-2");

    }

    /**
     * Runs on the executor. For each model with status 1 it deletes the File built from
     * getPackageName(), adds the app size to deletedSize and sets status 2. For example, two
     * picked models of 4 MB and 6 MB raise deletedSize by 10 MB. It then posts stage one to
     * rebuild the list from the remaining models.
     */
    private void deleteSelectedApks() {
        File selectedFile;
        ArrayList<APKModel> tmp = new ArrayList<APKModel>();
        for (APKModel model : apkModels) {
            if (model.getStatus() == 1) {
                selectedFile = new File(model.getPackageName());
                long size = model.getAppInfo().getSize();
                selectedFile.delete();
                deletedSize += size;
                model.setStatus(2);
                tmp.add(model);
            }
        }
        // Removal happens in a second pass because removing inside the for-each loop above would
        // throw ConcurrentModificationException.
        for (APKModel model : tmp) {
            apkModels.remove(model);
        }
        deleting = false;
        deleteDone = true;
        mHandler.sendEmptyMessage(stageOne);
    }

    /**
     * Sets every row and its model to the same state, then refreshes the adapter and the clean
     * button. Through calcSelectedSize this also brings select-all into line.
     */
    private void setAllChecked(boolean checked) {
        for (ItemData itemData : recommendItems) {
            ItemData item = itemData;
            ((CheckableItem) item).setChecked(checked);
            APKModel model = (APKModel) item.getTag();
            if (checked) {
                model.setStatus(1);
            } else {
                model.setStatus(0);
            }
        }

        for (ItemData itemData1 : otherItems) {
            ItemData item = itemData1;
            ((CheckableItem) item).setChecked(checked);
            APKModel model = (APKModel) item.getTag();
            if (checked) {
                model.setStatus(1);
            } else {
                model.setStatus(0);
            }
        }
        adapter.notifyDataSetChanged();
        updateCleanButton(calcSelectedSize());
    }

    private void updateCleanButton(long selectedSize) {
        // With nothing selected, the button shows the bare label and is disabled. Otherwise the
        // operation_bar_size format is filled with the formatted size and appended to the label.
        // setButtons runs in both cases to push the change.
        if (selectedSize <= 0) {
            cleanButtonItem.setText(PluginHolder.getInstance().getString(R.string.one_key_clean));
            cleanButtonItem.setEnabled(false);
            listTemplate.setButtons(bottomButtons);
        } else {
            String sizeString = SizeFormatter.formatSize(selectedSize, false);
            String toBeDeleted = String.format(PluginHolder.getInstance().getString(R.string.operation_bar_size),
                    sizeString);
            cleanButtonItem.setText(PluginHolder.getInstance().getString(R.string.one_key_clean) + toBeDeleted);
            cleanButtonItem.setEnabled(true);
            listTemplate.setButtons(bottomButtons);
        }
    }


    @Override
    protected ItemViewProvider createItemListener() {
        // Every row built by loadApkList is a CheckItemModel drawn by ExtendDLCheckItemView, so
        // one view type is declared. Any other data yields a null view.
        return new ItemViewProvider() {
            @Override
            public int getViewTypeCount()
            {
                return 1; /* 单种类型的列表 */
            }

            @Override
            public View createView(ItemData data)
            {
                View result_button = null;
                if (data instanceof CheckItemModel)
                {
                    result_button = new ExtendDLCheckItemView(mContext);
                    ExtendDLCheckItemView result = (ExtendDLCheckItemView) result_button;
                    result.updateView((CheckItemModel) data);
                }
                return result_button;
            }
        };
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while deleting, so the page stays open until the deletion
        // finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && deleting) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


}
