/*
 * Shows the software caches held by CacheService as checkable rows and deletes the files of the
 * chosen ones on the plugin executor. Each row's selection is held twice: in its checkbox, which
 * is read by computeSelectedSize, and in its model's type field (1 chosen, 0 not, 2 deleted),
 * which is read by refresh and deletion. The click and select-all handlers keep these two in step.
 * onRefreshData builds the rows off the caller's thread and then posts 2 to the inherited handler.
 * Deletion posts 1 once the cleaned models have been dropped. onSelectionChanged writes the models
 * back to CacheService and publishes the selected and deleted sizes as the plugin result.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import app.assistant.ItemIconBinder;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;

/**
 * @brief 手机缓存页面
 */
public class SoftwareCachePage extends AbstractCleanPage {
    /**
     * Never null after the constructor; deleteSelectedCaches removes cleaned entries from it, and
     * onSelectionChanged saves it back.
     */
    private ArrayList<SoftwareCacheModel> cacheModels = null;

    /**
     * Copies the checkbox, which the row has already flipped, into model.type. computeSelectedSize
     * reads the checkbox, while deleteSelectedCaches and the next refresh read type.
     */
    private ItemClickListener itemListener = new ItemClickListener() {
        @Override
        public void onItemClick(ItemData item, int position) {
            CheckableItem checkableItem = (CheckableItem) item;
            SoftwareCacheModel model = (SoftwareCacheModel) checkableItem.getTag();

            // A checked box gives 1 and an unchecked one gives 0, which is the value
            // deleteSelectedCaches tests.
            model.type = checkableItem.isChecked() ? 1 : 0;

            updateItem(checkableItem);
            selectedSize = computeSelectedSize();
            updateBottomBar(computeSelectedSize());

            // Each tap also saves the models and updates the plugin result, so a single toggle is
            // persisted at once.
            onSelectionChanged();
        }
    };

    public SoftwareCachePage(Context context) {
        super(context);

        cacheModels = (ArrayList<SoftwareCacheModel>) CacheService.getInstance().getSoftwareCaches();
        // A null from the service becomes an empty list, so later loops over cacheModels have
        // nothing to guard against.
        if (cacheModels == null) {
            cacheModels = new ArrayList<SoftwareCacheModel>();
        }
        // Starting at 0 keeps onCleanClicked inert until some row is checked.
        selectedSize = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        operationText = PluginHolder.getInstance().getString(R.string.boost_software_cache);
        cleanTemplate.setTitleText(operationText);
    }

    @Override
    protected void onCleanClicked() {
        // The tap does nothing when no size is selected or when a clean is already running, so a
        // repeated tap cannot queue a second deletion.
        if (selectedSize > 0 && !cleaning) {
            cleaning = true;
            // disable select all
            if (cleanTemplate != null) {
                // The select-all box is cleared and the clean button disabled before deletion
                // starts.
                selectAllAction.checked = false;
                cleanTemplate.updateAction(selectAllAction);
                oneKeyCleanButton.setEnabled(false);
                cleanTemplate.updateBottomItems(bottomItems);
            }
            // The old rows are dropped and the loading view shown before the background task is
            // queued.
            cleanItems.clear();
            if (cleanTemplate != null) {
                cleanTemplate.setContentView(createLoadingView());
            }
            startLoading();
            // The last clean time is recorded when the task is queued, not when deletion finishes.
            CleanTimePrefs prefs = new CleanTimePrefs();
            prefs.setLastCleanTime(System.currentTimeMillis());
            DeepCleanPlugin.getInstance().getExecutor().addTask(new Runnable() {
                public void run() {
                    deleteSelectedCaches();
                }
            }, "SoftCachePage-1");
        }
    }

    @Override
    protected void onRefreshData() {
        DeepCleanPlugin.getInstance().getExecutor().addTask(new Runnable() {
            public void run() {
                // Fresh lists are created on each refresh, so rows from an earlier build are not
                // carried over.
                selectedItems = new ArrayList<ItemData>();
                operationItems = new ArrayList<ItemData>();
                headerItem = new CleanItem();
                operationItem = new CleanItem();
                if (cacheModels != null) {
                    // Set only after each row is built, so the first row gets a null icon and
                    // every later row gets the default app icon; the binder below always receives
                    // the default icon.
                    Drawable drawable = null;

                    for (SoftwareCacheModel model : cacheModels) {
                        String name = model.mName;
                        // Rows appear only for sizes above 1024 bytes with non-null paths; for
                        // example, a size of exactly 1024 is skipped and 1025 is shown. Deletion
                        // uses files, not paths.
                        if (model.size > 1024 && null != model.paths) {
                            CheckableItem item = new CheckableItem(drawable, model.mName,
                                    SizeFormatter.formatFileSize(model.size, false), null, false);

                            drawable = (PluginHolder.getInstance().getDrawable(
                                    R.drawable.app_icon_default));

                            ItemIconBinder binder = new ItemIconBinder(drawable, null);
                            com.tencent.appbooster.model.ImageItem imageItem = new com.tencent.appbooster.model.ImageItem();
                            imageItem.setLevel(2);
                            // Appending the current time makes the image name differ on each
                            // build, while the url stays dataPath.
                            imageItem.setName(model.dataPath + System.currentTimeMillis());
                            imageItem.setUrl(model.dataPath);
                            imageItem.setIndex(0);
                            binder.setImageItem(imageItem);
                            item.setIconBinder(binder);

                            item.setExpandable(false);
                            item.setTag(model);
                            item.setOnItemClickListener(itemListener);
                            // A model already flagged checked raises pendingRefresh; any other
                            // model has its sub text cleared.
                            if (model.checked) {
                                pendingRefresh = true;
                            } else {
                                item.setSubText((CharSequence) null);
                            }
                            // Every qualifying row goes into selectedItems, and type only sets its
                            // checkbox; operationItems stays empty here, so operationItem is never
                            // added below.
                            if (1 != model.type) {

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

                // The header group is added only when at least one model passed the size and paths
                // test.
                if (selectedItems.size() != 0) {
                    cleanItems.add(headerItem);
                }
                if (operationItems.size() != 0) {
                    cleanItems.add(operationItem);
                }

                // Posts 2 to the inherited handler once the lists are complete.
                mHandler.sendEmptyMessage(2);
            }
        }, "SoftCachePage-2");
    }

    @Override
    protected void onSelectionChanged() {
        // Recomputed here rather than trusting the caller's value.
        selectedSize = computeSelectedSize();
        Intent intent = new Intent();
        intent.putExtra("bundle_software_cache_selected", selectedSize);
        // totalSize is the running sum of sizes removed by deleteSelectedCaches.
        intent.putExtra("bundle_software_cache_deleted", totalSize);
        // Saving the models keeps each type value, and therefore the selection, in CacheService.
        CacheService.getInstance().saveSoftwareCaches(cacheModels);
        DeepCleanPlugin.getInstance().setResult(Activity.RESULT_OK, intent);
    }

    @Override
    protected void onSelectAllChanged(boolean isAllChecked) {
        // select all & unselect all
        for (ItemData item : selectedItems) {
            ((CheckableItem) item).setChecked(isAllChecked);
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

        adapter.notifyDataSetChanged(); // 更新数据
        updateBottomBar(computeSelectedSize());
    }

    @Override
    protected long computeSelectedSize() {
        // Sums the sizes of checked rows and counts unchecked ones; for example, rows of 2000,
        // 3000 and 5000 with the first and last checked give 7000 and unChecked 1, so select-all
        // is turned off.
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
        // With no unchecked rows, including an empty list, select-all is shown checked and the
        // size is 0 when the list is empty.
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
     * Runs on the executor; only models with type 1 are deleted.
     */
    private void deleteSelectedCaches() {
        List<SoftwareCacheModel> selectedList = new ArrayList<SoftwareCacheModel>();
        for (SoftwareCacheModel cache : cacheModels) {
            // A chosen model with null files is skipped, keeps type 1 and stays in the list.
            if (cache.type == 1 && cache.files != null) {
                for (File file : cache.files) {
                    if (file != null) {
                        FileDeleter.delete(file);
                    }
                }
                // type 2 marks the model as cleaned, and its size is added to totalSize.
                cache.type = 2;
                selectedList.add(cache);
                totalSize = totalSize + cache.size;
            }
        }

        // Removal happens after the loop, because removing from cacheModels while iterating over
        // it would throw ConcurrentModificationException.
        for (SoftwareCacheModel cache : selectedList) {
            cacheModels.remove(cache);
        }

        // Posts 1 to the inherited handler after the list is updated.
        mHandler.sendEmptyMessage(1);
    }
}
