/*
 * Shows a list of four rows: system rubbish, software caches, uninstall leftovers and residual APK
 * files. Each row gives the summed byte size of the matching list read from CacheService. The list
 * is rebuilt from scratch on every onResume, so the totals follow whatever CacheService holds each
 * time the page becomes visible. A row with a nonzero total is enabled and opens a further page
 * through DeepCleanPlugin with a fixed PluginIntent code. A row with a zero total is disabled and
 * has no listener. The title bar back button and the hardware back key both finish the hosting
 * activity.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.model.APKModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SoftwareCacheModel;
import com.tencent.appbooster.plugin.deepclean.model.rubbish.SystemRubbishTypeModel;
import com.tencent.appbooster.plugin.deepclean.service.CacheService;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.templates.TitleBarTemplate;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

import app.assistant.BasePage;
import app.assistant.DeepCleanPlugin;
import app.assistant.DensityUtil;
import app.assistant.ItemData;
import app.assistant.ListItem;
import app.assistant.PageTemplate;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;
import app.assistant.TextListAdapter;

public class ManualCleanPage extends BasePage {

	private TitleBarTemplate titleBar;
	private QManualCleanList listView;
	private TextListAdapter adapter;
	/**
	 * Replaced by the result of buildRubbishItems on each resume; the initial empty list exists
	 * only before the first onResume.
	 */
	private List<ItemData> items = new ArrayList<ItemData>();

	public ManualCleanPage(Context context) {
		super(context, R.layout.layout_manual_clean);
	}

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Building the list here rather than in onCreate refreshes the sizes every time the page
		// resumes.
		setupList();
	}

	private void setupList() {
		// The view with id main_list_view must be a QManualCleanList, or this cast throws
		// ClassCastException.
		listView = (QManualCleanList) PluginHolder.findView(this,
				R.id.main_list_view);
		items = buildRubbishItems();
		// A new adapter is created on each resume around the freshly built item list.
		adapter = new TextListAdapter(mContext, items, listView);
		listView.setAdapter(adapter);
	}

	@Override
	public PageTemplate createTemplate() {
		titleBar = new TitleBarTemplate(mContext, getStringById(R.string.space_clean), true, null, null);
		titleBar.setBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		return titleBar;
	}

	private void goBack() {
		finishPage();
	}

	private void finishPage() {
		// Finishes the whole hosting activity, not only this page.
		getActivity().finish();
	}

	/**
	 * 构建垃圾项
	 */
	private List<ItemData> buildRubbishItems() {
		// Each of the four categories goes through the same steps: sum the sizes, build a ListItem
		// with the formatted size, set the icon to null, set the height to 66.7 dp, then enable it
		// with a click listener only when the sum is nonzero.
		List<ItemData> list = new ArrayList<ItemData>();

		long size;
		// getSystemRubbishTypes must return a non-null ArrayList, or the cast or the loop below
		// throws.
		ArrayList<SystemRubbishTypeModel> remainingTypes = (ArrayList<SystemRubbishTypeModel>) CacheService
				.getInstance().getSystemRubbishTypes();
		// size is shared by all four categories and reset to zero before each sum.
		size = 0;
		for (SystemRubbishTypeModel type : remainingTypes) {
			size += type.size;
		}
		ListItem systemRubbishItem = new ListItem(
				PluginHolder.getInstance().getDrawableById(R.drawable.app_icon_default),
				PluginHolder.getInstance().getStringById(R.string.boost_system_rubbish),
				SizeFormatter.formatSize(size, false),
				"");
		systemRubbishItem.setIconDrawable(null);
		systemRubbishItem.setItemHeight(DensityUtil.dip2px(mContext, 66.7f));
		// A zero total, for example from an empty list, disables the row and sets its listener to
		// null.
		if (size != 0) {
			systemRubbishItem.setEnabled(true);
			systemRubbishItem.setOnItemClickListener(new ItemClickListener() {

				@Override
				public void onItemClick(ItemData itemData, int position) {
					PluginIntent intent = new PluginIntent(9502723);
					DeepCleanPlugin.getInstance().startPage(intent, 0, false);
				}
			});
		} else {
			systemRubbishItem.setEnabled(false);
			systemRubbishItem.setOnItemClickListener(null);
		}
		ArrayList<SoftwareCacheModel> softwareCaches = (ArrayList<SoftwareCacheModel>) CacheService
				.getInstance().getSoftwareCaches();
		size = 0;
		for (SoftwareCacheModel cache : softwareCaches) {
			size += cache.size;
		}
		ListItem softwareCachesItem = new ListItem(
				PluginHolder.getInstance().getDrawableById(R.drawable.app_icon_default),
				PluginHolder.getInstance().getStringById(R.string.boost_software_cache),
				SizeFormatter.formatSize(size, false),
				"");
		softwareCachesItem.setIconDrawable(null);
		softwareCachesItem.setItemHeight(DensityUtil.dip2px(mContext, 66.7f));
		if (size != 0) {
			softwareCachesItem.setEnabled(true);
			softwareCachesItem.setOnItemClickListener(new ItemClickListener() {

				@Override
				public void onItemClick(ItemData itemData, int position) {
					PluginIntent intent = new PluginIntent(9502724);
					DeepCleanPlugin.getInstance().startPage(intent, 0, false);
				}
			});
		} else {
			softwareCachesItem.setEnabled(false);
			softwareCachesItem.setOnItemClickListener(null);
		}
		ArrayList<SoftwareCacheModel> uninstallCaches = (ArrayList<SoftwareCacheModel>) CacheService.getInstance()
				.getUninstallCaches();
		size = 0;
		for (SoftwareCacheModel cache : uninstallCaches) {
			size += cache.size;
		}
		ListItem uninstallCachesItem = new ListItem(
				PluginHolder.getInstance().getDrawableById(R.drawable.app_icon_default),
				PluginHolder.getInstance().getStringById(R.string.boost_uninstall_rubbish),
				SizeFormatter.formatSize(size, false),
				"");
		uninstallCachesItem.setIconDrawable(null);
		uninstallCachesItem.setItemHeight(DensityUtil.dip2px(mContext, 66.7f));
		if (size != 0) {
			uninstallCachesItem.setEnabled(true);
			uninstallCachesItem.setOnItemClickListener(new ItemClickListener() {

				@Override
				public void onItemClick(ItemData itemData, int position) {
					PluginIntent intent = new PluginIntent(9502726);
					DeepCleanPlugin.getInstance().startPage(intent, 0, false);
				}
			});
		} else {
			uninstallCachesItem.setEnabled(false);
			uninstallCachesItem.setOnItemClickListener(null);
		}
		ArrayList<APKModel> apkFiles = (ArrayList<APKModel>) CacheService
				.getInstance().getApkModels();
		size = 0;
		for (APKModel apk : apkFiles) {
			// APK sizes come from getSize(), whereas the other models expose a size field.
			size += apk.getSize();
		}
		ListItem apkFilesItem = new ListItem(
				PluginHolder.getInstance().getDrawableById(R.drawable.app_icon_default),
				PluginHolder.getInstance().getStringById(R.string.boost_recidual_apk),
				SizeFormatter.formatSize(size, false),
				"");
		apkFilesItem.setIconDrawable(null);
		apkFilesItem.setItemHeight(DensityUtil.dip2px(mContext, 66.7f));
		apkFilesItem.setOnItemClickListener(new ItemClickListener() {

			@Override
			public void onItemClick(ItemData itemData, int position) {
				PluginIntent intent = new PluginIntent(9502722);
				DeepCleanPlugin.getInstance().startPage(intent, 0, false);
			}
		});
		if (size != 0) {
			apkFilesItem.setEnabled(true);
			apkFilesItem.setOnItemClickListener(new ItemClickListener() {

				@Override
				public void onItemClick(ItemData itemData, int position) {
					PluginIntent intent = new PluginIntent(9502722);
					DeepCleanPlugin.getInstance().startPage(intent, 0, false);
				}
			});
		} else {
			apkFilesItem.setEnabled(false);
			apkFilesItem.setOnItemClickListener(null);
		}
		// The rows are added in a fixed order: system rubbish, software caches, uninstall
		// leftovers, APK files.
		list.add(systemRubbishItem);
		list.add(softwareCachesItem);
		list.add(uninstallCachesItem);
		list.add(apkFilesItem);
		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// After finishing the activity the event is still passed to the superclass, so BasePage
		// also receives the back key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private String getStringById(int resId){
		return PluginHolder.getInstance().getStringById(resId);
	}
}
