/*
 * Shows the leftover files of removed apps, held by CacheService, as checkable rows and deletes
 * the chosen ones in the background. A row's checkbox and its model's type field (1 chosen, 0 not,
 * 2 deleted) are kept in step by the click and select-all handlers. Size totals read the
 * checkboxes, while deleteSelectedRubbish reads type. onRefreshData builds the rows on the plugin
 * executor and posts 2 to the inherited handler. Deletion removes cleaned models and posts 1. Each
 * selection change saves the models and publishes the selected and deleted sizes as the plugin
 * result.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.tencent.appbooster.plugin.deepclean.service.CacheService;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.assistant.CheckableItem;
import app.assistant.CleanItem;
import app.assistant.CleanTimePrefs;
import app.assistant.DeepCleanPlugin;
import app.assistant.FileDeleter;
import app.assistant.ItemData;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;

/**
 * @brief 卸载残渣页面
 */
public class UninstallRubbishPage extends AbstractCleanPage {

    /**
     * Never null after the constructor; cleaned models are removed from it, and the whole list is
     * saved on each selection change.
     */
    private ArrayList<SoftwareCacheModel> rubbishModels = null;

    /**
     * Copies the checkbox, which the row has already flipped, into model.type; the size total
     * reads the checkbox, and deletion reads type.
     */
    private ItemClickListener itemListener = new ItemClickListener() {
        @Override
        public void onItemClick(ItemData item, int position) {
            CheckableItem checkableItem = (CheckableItem) item;
            SoftwareCacheModel model = (SoftwareCacheModel) checkableItem.getTag();

            // The type written here is what deleteSelectedRubbish checks, so a row left unchecked
            // is never deleted.
            model.type = checkableItem.isChecked() ? 1 : 0;

            updateItem(checkableItem);
            selectedSize = computeSelectedSize();
            updateBottomBar(computeSelectedSize());

            // Persists the models and refreshes the plugin result after every tap.
            onSelectionChanged();
        }
    };

    public UninstallRubbishPage(Context context) {
        super(context);

        rubbishModels = (ArrayList<SoftwareCacheModel>) CacheService.getInstance().getUninstallRubbish();
        // A null from the service is replaced by an empty list.
        if (rubbishModels == null) {
            rubbishModels = new ArrayList<SoftwareCacheModel>();
        }
        // Kept at 0 until something is checked, so onCleanClicked does nothing before then.
        selectedSize = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        operationText = PluginHolder.getInstance().getString(R.string.boost_uninstall_rubbish);
        cleanTemplate.setTitleText(operationText);
    }

    @Override
    protected void onCleanClicked() {
        // Ignored when nothing is selected or a clean is already running.
        if (selectedSize > 0 && !cleaning) {
            cleaning = true;
            // disable select all
            if (cleanTemplate != null) {
                selectAllAction.checked = false;
                cleanTemplate.updateAction(selectAllAction);
                // Disabling the clean button blocks a second start while deletion is pending.
                oneKeyCleanButton.setEnabled(false);
                cleanTemplate.updateBottomItems(bottomItems);
            }

            // The rows are cleared and the loading view shown before the task is queued.
            cleanItems.clear();
            if (cleanTemplate != null) {
                cleanTemplate.setContentView(createLoadingView());
            }

            startLoading();
            CleanTimePrefs prefs = new CleanTimePrefs();
            // Records the time when deletion is queued rather than when it completes.
            prefs.setLastCleanTime(System.currentTimeMillis());
            DeepCleanPlugin.getInstance().getExecutor().addTask(new Runnable() {
                public void run() {
                    deleteSelectedRubbish();
                }
            }, "UninstallRetailPage-1");

        }
    }

    @Override
    protected void onRefreshData() {
        DeepCleanPlugin.getInstance().getExecutor().addTask(new Runnable() {
            public void run() {
                // New lists are created per refresh, replacing the previous references.
                selectedItems = new ArrayList<ItemData>();
                operationItems = new ArrayList<ItemData>();
                headerItem = new CleanItem();
                operationItem = new CleanItem();

                if (rubbishModels != null) {

                    for (SoftwareCacheModel rubbishModel : rubbishModels) {

                        // Only models larger than 1024 bytes with non-null paths become rows; for
                        // example, a size of 1024 gives no row and 2048 gives one.
                        if (rubbishModel.size > 1024 && null != rubbishModel.paths) {
                            // mName names the removed app and the kind, e.g. "WeChat Files".
                            CheckableItem item = new CheckableItem(PluginHolder.getInstance()
                                    .getDrawable(R.drawable.content_icon_remnant), rubbishModel.mName,
                                    SizeFormatter.formatFileSize(rubbishModel.size, false), null, false);
                            item.setExpandable(false);
                            item.setTag(rubbishModel);
                            item.setOnItemClickListener(itemListener);
                            // A checked model sets pendingRefresh; any other model loses its sub
                            // text.
                            if (rubbishModel.checked) {
                                pendingRefresh = true;
                            } else {
                                item.setSubText((CharSequence) null);
                            }
                            // Every row lands in selectedItems, with only the checkbox depending
                            // on type; operationItems receives nothing here.
                            if (1 != rubbishModel.type) {

                                item.setChecked(false);
                                selectedItems.add(item);
                            } else {

                                item.setChecked(true);
                                selectedItems.add(item);
                            }

                        }

                    }
                    operationItem.setItems(operationItems);
                    headerItem.setItems(selectedItems);
                }

                // An empty result leaves out the header group.
                if (selectedItems.size() != 0) {
                    cleanItems.add(headerItem);
                }
                if (operationItems.size() != 0) {
                    cleanItems.add(operationItem);
                }
                // Signals the inherited handler with 2 once the rows are ready.
                mHandler.sendEmptyMessage(2);
            }
        }, "UninstallRetailPage-2");
    }

    @Override
    protected void onSelectionChanged() {
        selectedSize = computeSelectedSize();
        Intent intent = new Intent();
        intent.putExtra("bundle_uninstall_rubbish_selected", selectedSize);
        // Reports the running total of sizes deleted so far beside the current selection.
        intent.putExtra("bundle_uninstall_rubbish_deleted", totalSize);
        // Stores each model's type so the selection outlives this page.
        CacheService.getInstance().saveUninstallRubbish(rubbishModels);
        DeepCleanPlugin.getInstance().setResult(Activity.RESULT_OK, intent);

    }

    @Override
    protected void onSelectAllChanged(boolean isAllChecked) {
        // select all & unselect all
        for (ItemData item : selectedItems) {
            ((CheckableItem) item).setChecked(isAllChecked);
            // Each row's type follows the select-all value, so deletion matches what is shown.
            if (isAllChecked) {
                ((SoftwareCacheModel) item.getTag()).type = 1;
            } else {
                ((SoftwareCacheModel) item.getTag()).type = 0;
            }
        }

        for (ItemData item : operationItems) {
            ((CheckableItem) item).setChecked(isAllChecked);
            if (isAllChecked) {
                ((SoftwareCacheModel) item.getTag()).type = 1;
            } else {
                ((SoftwareCacheModel) item.getTag()).type = 0;
            }
        }

        // Refreshes the list, then the bottom bar with the new total.
        adapter.notifyDataSetChanged(); // 更新数据
        updateBottomBar(computeSelectedSize());
    }

    @Override
    protected long computeSelectedSize() {

        // Adds the sizes of checked rows and counts unchecked ones; for example, 4000 and 6000
        // with only the second checked give 6000 and one unchecked row, so select-all turns off.
        int unChecked = 0;
        long size = 0;
        for (ItemData item : selectedItems) {
            if (!((CheckableItem) item).isChecked()) {
                unChecked++;
            } else {
                size = size + ((SoftwareCacheModel) item.getTag()).size;
            }
        }
        for (ItemData item : operationItems) {
            if (!((CheckableItem) item).isChecked()) {
                unChecked++;
            } else {
                size = size + ((SoftwareCacheModel) item.getTag()).size;
            }
        }
        // Select-all shows checked only when no row is unchecked, which also holds for an empty
        // list.
        if (unChecked == 0) {
            allSelected = true;
            selectAllAction.checked = true;
            cleanTemplate.updateAction(this.selectAllAction);
        } else {
            allSelected = false;
            selectAllAction.checked = false;
            cleanTemplate.updateAction(this.selectAllAction);
        }
        return size;

    }

    /**
     * Runs on the executor and deletes each non-null file of models with type 1; models with null
     * files stay as they are.
     */
    private void deleteSelectedRubbish() {
        List<SoftwareCacheModel> selectedList = new ArrayList<SoftwareCacheModel>();
        for (SoftwareCacheModel model : rubbishModels) {
            if (model.type == 1 && model.files != null) {
                for (File file : model.files) {
                    if (file != null) {
                        FileDeleter.delete(file);
                    }
                }
                // Marks the model cleaned and adds its size to totalSize.
                model.type = 2;
                selectedList.add(model);
                totalSize = totalSize + model.size;
            }
        }

        // Removed after the loop, since removing during the for-each over the same list would
        // throw ConcurrentModificationException.
        for (SoftwareCacheModel model : selectedList) {
            rubbishModels.remove(model);
        }

        // Signals the inherited handler with 1 when deletion is done.
        mHandler.sendEmptyMessage(1);
    }
}
