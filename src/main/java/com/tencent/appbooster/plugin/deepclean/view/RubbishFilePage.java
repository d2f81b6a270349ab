/*
 * Lets the user choose which system-rubbish categories from CacheService to delete, then deletes
 * their files in the background. The constructor loads the category list and resolves label
 * strings and icons. onRefreshData builds one checkable row per category on the plugin executor,
 * then signals mHandler. Row clicks and select-all toggles store the choice in each model and
 * recompute the selected byte total. onCleanClicked shows a loading view and runs
 * deleteSelectedFiles on the executor; that method deletes the files of the chosen categories,
 * adds their sizes to totalSize and drops them from the list. onSelectionChanged saves the list
 * back to CacheService and reports both totals as the plugin result.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;
import com.tencent.appbooster.plugin.deepclean.service.CacheService;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;

import java.io.File;
import java.util.ArrayList;

import app.assistant.CheckableItem;
import app.assistant.CleanItem;
import app.assistant.CleanTimePrefs;
import app.assistant.DeepCleanPlugin;
import app.assistant.ItemData;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;

public class RubbishFilePage extends AbstractCleanPage{
	/**
	 * Shared by the UI code and executor tasks: onRefreshData builds rows from it, and
	 * deleteSelectedFiles removes cleaned entries from it.
	 */
	private ArrayList<SystemRubbishTypeModel> rubbishTypes = null;
	/**
	 * 项目单击监听器
	 */
	private ItemClickListener itemClickListener = new ItemClickListener() {
		
		// The row has already flipped the check state; it is copied into the model's type field,
		// where 1 means selected and 0 means not. The refresh and delete code read that field, so
		// the two must stay in step.
		@Override
		public void onItemClick(ItemData item, int position) {
			CheckableItem checkableItem = (CheckableItem) item;
			SystemRubbishTypeModel rubbish = (SystemRubbishTypeModel) checkableItem.getTag();
			rubbish.type = checkableItem.isChecked() ? 1 : 0;
			refreshItem(checkableItem);
			// Each computeSelectedSize call also sets allSelected and the select-all action, so
			// the header checkbox follows the rows.
			selectedSize = computeSelectedSize();
			updateBottomBar(computeSelectedSize());
			onSelectionChanged();
		}
	};

	public RubbishFilePage(Context context) {
		super(context);
		
		// The cast requires an ArrayList; a null result is replaced by an empty list, so later
		// loops simply run zero times.
		rubbishTypes = (ArrayList<SystemRubbishTypeModel>) CacheService.getInstance().getSystemRubbishTypes();
		if(null == rubbishTypes) rubbishTypes = new ArrayList<SystemRubbishTypeModel>();
		selectedSize = 0;
		// These labels are compared with each model's mName in onRefreshData to choose an icon, so
		// they must equal the names held in CacheService.
		emptyFoldersLabel = getStringById(R.string.scan_item_empty_folders);
		brokenApkLabel = getStringById(R.string.broken_apk);
		unusableFilesLabel = getStringById(R.string.scan_item_unusable_files);
		softwareLogsLabel = getStringById(R.string.scan_item_software_logs);
		tempFilesLabel = getStringById(R.string.scan_item_temp_files);
		cameraCacheLabel = getStringById(R.string.scan_item_sys_camera_cache);
		tempPictureLabel  =getStringById(R.string.scan_item_temp_piture);
		emptyFolderIcon = PluginHolder.getInstance().getDrawableById(R.drawable.content_icon_empty_floder);
		invalidApkIcon = PluginHolder.getInstance().getDrawableById(R.drawable.content_icon_invalid_apk);
		invalidFileIcon = PluginHolder.getInstance().getDrawableById(R.drawable.content_icon_invalid_file);
		logFileIcon = PluginHolder.getInstance().getDrawableById(R.drawable.content_icon_log_file);
		temporaryFileIcon = PluginHolder.getInstance().getDrawableById(R.drawable.content_icon_temporary_file);
		cameraCacheIcon = PluginHolder.getInstance().getDrawableById(R.drawable.content_icon_camera_cache);
		picCacheIcon = PluginHolder.getInstance().getDrawableById(R.drawable.content_icon_pic_cache);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		operationText = PluginHolder.getInstance().getStringById(R.string.boost_system_rubbish);
		cleanTemplate.setTitleText(operationText);
	}
	
	/**
	 * 一键清理按钮被单击
	 */
	@Override
	protected void onCleanClicked(){
		// Nothing happens when no bytes are selected or a clean is already running; cleaning is
		// set before any work, so a second tap during the clean is ignored.
		if(0 < selectedSize && !cleaning){
			cleaning = true;
			
			// When cleanTemplate is null, the button, bottom bar and select-all updates are
			// skipped. Select-all is unchecked because the list is about to be emptied.
			if(null != cleanTemplate){
				oneKeyCleanButton.setEnabled(false);
				cleanTemplate.removeBottomView(bottomItems);
				
				selectAllAction.checked = false;
				cleanTemplate.updateAction(selectAllAction);
			}
			// Clearing cleanItems before the loading view is shown means no old rows remain while
			// deletion runs.
			cleanItems.clear();
			if(null != cleanTemplate) cleanTemplate.showContentView(createLoadingView());
			startLoading();
	        //记录时间戳
	        new CleanTimePrefs().setLastCleanTime(System.currentTimeMillis());
			// Deletion runs on the plugin executor under a thread name; the page learns it has
			// finished only through mHandler message 1.
			DeepCleanPlugin.getInstance().getExecutor().execute(new Runnable() {
				
				@Override
				public void run() {
					//清理文件
					deleteSelectedFiles();
				}
			}, "RubbishFilePage-1");
			
		}
	}

	/**
	 * 执行数据填充
	 */
	@Override
	protected void onRefreshData(){
		DeepCleanPlugin.getInstance().getExecutor().execute(new Runnable() {
			
			@Override
			public void run() {
				// The lists are built fresh on each run, so rows from an earlier refresh are not
				// reused; click and select-all code later read these same fields.
				selectedItems = new ArrayList<ItemData>();
				operationItems  = new ArrayList<ItemData>();
			    headerItem = new CleanItem();
			    operationItem = new CleanItem();
				if(null != rubbishTypes){
					long size = 0;
					/**
					 * 构建单条条目，填充已选项集合和可操作项集合
					 */
					for(SystemRubbishTypeModel rubbish : rubbishTypes){
						// Categories of 1024 bytes or less, or with null paths, get no row. For
						// example, size 1024 is skipped and size 1025 is shown.
						if(1024 >= rubbish.size || null == rubbish.paths) continue;
						size = rubbish.size;
						// Each row starts with the default icon, which is swapped below when mName
						// matches a known label; names that match no label keep the default icon.
						CheckableItem item = new CheckableItem(PluginHolder.getInstance().getDrawableById(R.drawable.content_icon_info_default), rubbish.mName, SizeFormatter.formatFileSize(size, false), null, false);
						if(emptyFoldersLabel.equals(rubbish.mName)){//空文件夹
							item.setIconDrawable(emptyFolderIcon);
						}else if(brokenApkLabel.equals(rubbish.mName)){//损坏的APK
							item.setIconDrawable(invalidApkIcon);
						}else if(unusableFilesLabel.equals(rubbish.mName)){//无用文件
							item.setIconDrawable(invalidFileIcon);
						}else if(softwareLogsLabel.equals(rubbish.mName)){//软件日志
							item.setIconDrawable(logFileIcon);
						}else if(tempFilesLabel.equals(rubbish.mName)){//临时文件
							item.setIconDrawable(temporaryFileIcon);
						}else if(cameraCacheLabel.equals(rubbish.mName)){//相机缓存
							item.setIconDrawable(cameraCacheIcon);
						}else if(tempPictureLabel.equals(rubbish.mName)){//临时图片
							item.setIconDrawable(picCacheIcon);
						}
						item.setShowIndicator(false);
						item.setTag(rubbish);
						item.setOnItemClickListener(itemClickListener);
						if(rubbish.checked){
							pendingRefresh = true;
						}else{
							item.setSubtitle(null);
						}
						// Both branches add the row to selectedItems; only the check state
						// differs, and it comes from type (1 is checked, any other value is
						// unchecked).
						if(1 != rubbish.type){//未选中
							item.setChecked(false);
							selectedItems.add(item);
						}else{//已选中
							item.setChecked(true);
							selectedItems.add(item);
						}
					}
					operationItem.setChildren(operationItems);
					headerItem.setChildren(selectedItems);
				}
				
				//按照已选列表 和 可操作列表的不同组装结果项
				if(0 != selectedItems.size())
					cleanItems.add(headerItem);
				if(0 != operationItems.size())
					cleanItems.add(operationItem);

				// Message 2 is sent only after cleanItems has been filled, so the handler finds
				// the assembled rows.
				mHandler.sendEmptyMessage(2);
			}
		}, "RubbishFilePage-2");
	}
	
	@Override
	protected void onSelectionChanged(){
		// Recomputed before reporting, so the result carries the current selection.
		selectedSize = computeSelectedSize();
		
		Intent intent = new Intent();
		intent.putExtra("bundle_rubbish_selected", selectedSize);
		intent.putExtra("bundle_rubbish_deleted", totalSize);
		// Saving writes back the updated type values and the removal of any categories that have
		// already been cleaned.
		CacheService.getInstance().saveSystemRubbishTypes(rubbishTypes);
		DeepCleanPlugin.getInstance().setResult(Activity.RESULT_OK, intent);
	}
	/**
	 * 当全选状态改变时被触发，此方法内进行真实的逻辑操作，选中和取消选中
	 * @param targetState
	 */
	@Override
	protected void onSelectAllChanged(boolean targetState){
		// Sets both the row and its model, whereas on a row click the row has already flipped its
		// own check state.
		for(ItemData item : selectedItems){
			((CheckableItem)item).setChecked(targetState);
			if(targetState) ((SystemRubbishTypeModel)item.getTag()).type = 1;
			else ((SystemRubbishTypeModel)item.getTag()).type = 0;
		}
		for(ItemData item : operationItems){
			((CheckableItem)item).setChecked(targetState);
			if(targetState) ((SystemRubbishTypeModel)item.getTag()).type = 1;
			else ((SystemRubbishTypeModel)item.getTag()).type = 0;
		}
		// One notify after both loops redraws all rows together.
		adapter.notifyDataSetChanged();
		updateBottomBar(computeSelectedSize());
	}
	
	@Override
	protected long computeSelectedSize(){
		// Sums the sizes of checked rows in both lists and counts the unchecked ones; a zero
		// count, including when there are no rows, checks select-all. For example, rows of 2000
		// and 5000 bytes with only the first checked return 2000 and leave select-all unchecked.
		long ret = 0;
		
		CheckableItem item = null;
		SystemRubbishTypeModel rubbish = null;
		int count = 0;
		for(ItemData entry : selectedItems){
			if(!(item=(CheckableItem)entry).isChecked()){//项目未被选中
				count++;
				continue;
			}
			rubbish = (SystemRubbishTypeModel) item.getTag();
			ret += rubbish.size;
		}
		for(ItemData entry : operationItems){
			if(!(item=(CheckableItem)entry).isChecked()){//项目未被选中
				count++;
				continue;
			}
			rubbish = (SystemRubbishTypeModel) item.getTag();
			ret += rubbish.size;
		}
		if(0 == count){//所有项目都被选中
			allSelected = true;
			selectAllAction.checked = true;
			cleanTemplate.updateAction(selectAllAction);
		}else{//存在未被选中的项目
			allSelected = false;
			selectAllAction.checked = false;
			cleanTemplate.updateAction(selectAllAction);
		}
		return ret;
	}

	/**
	 * Runs on an executor thread and handles each category whose type is 1 and whose files list is
	 * non-null; totalSize grows by the category's recorded size.
	 */
	private void deleteSelectedFiles(){
		ArrayList<SystemRubbishTypeModel> deleteRubbishTypes = new ArrayList<SystemRubbishTypeModel>(); 
		for(SystemRubbishTypeModel rubbish : rubbishTypes){
			String message = "mStatus is " + rubbish.type+" mNameis" + rubbish.mName+"size is "+rubbish.size;
			if(null != rubbish.files && rubbish.type == 1){//数据合法并且项目是被选中的
				// Each pass removes the first element, so the loop ends once the list is empty; a
				// null entry is not deleted but is still removed.
				while(rubbish.files.size() > 0){//清理此类下的所有文件
					File file = rubbish.files.get(0);
								if(null != file) file.delete();
										rubbish.files.remove(file);
				}
				deleteRubbishTypes.add(rubbish);
				totalSize += rubbish.size;
			}
		}
		//移除已经清理完成的数据
		for(SystemRubbishTypeModel delete : deleteRubbishTypes){
			rubbishTypes.remove(delete);
		}
		
		// Message 1 tells mHandler that deletion has finished.
		mHandler.sendEmptyMessage(1);
	}
	
	private String getStringById(int resId){
		return PluginHolder.getInstance().getStringById(resId);
	}
	
	/**
	 * These labels are resolved in the constructor and used only to match category names to icons.
	 */
	private String emptyFoldersLabel;
	private String brokenApkLabel;
	private String unusableFilesLabel;
	private String softwareLogsLabel;
	private String tempFilesLabel;
	private String cameraCacheLabel;
	private String tempPictureLabel;
	
	/**
	 * These icons are paired one to one with the labels above in onRefreshData.
	 */
	private Drawable emptyFolderIcon;
	private Drawable invalidApkIcon;
	private Drawable invalidFileIcon;
	private Drawable logFileIcon;
	private Drawable temporaryFileIcon;
	private Drawable cameraCacheIcon;
	private Drawable picCacheIcon;
}
