/*
 * Builds rows from CleanRecordDao records, keeping each row's view and size under "section,type2".
 * Every row opens the same scan page with request code 101. When a scan returns, onActivityResult
 * reports the cleaned size to addon 119, stores the running total as the activity result and
 * starts a 100 ms countdown on the row. No CleanTask is queued here; this page only reports and
 * animates.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.assistant.AppResourceUtil;
import app.assistant.ArrowItemModel;
import app.assistant.DeepCleanPlugin;
import app.assistant.ItemData;
import app.assistant.PageTemplate;
import app.assistant.PluginHolder;
import app.assistant.ScrollGroupPage;
import app.assistant.SizeFormatter;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;

/**
 * Lists the records of no app, the user's own files, since the query is made with a null package.
 * Each row opens one scan target, and the returned size is counted down in the same way as in
 * AppDetailPage.
 */
public class SdCardCleanPage extends ScrollGroupPage{
    /** key为cleanytpe1,cleantype2
     * value为对应于cleanytpe1,cleantype2的item的view */
    private Map<String, QSLTextArrowItemView> itemViews2 = new HashMap<String, QSLTextArrowItemView>();
    /** key为cleanytpe1,cleantype2
     * value为对应于cleanytpe1,cleantype2下的清理项目大小*/
    private Map<String, Long> itemSizes = new HashMap<String, Long>();
    /** 数字动画中已经减去的大小*/
    private long animatedCleaned;
    /** 从清理界面传过来的大项所属类目ID*/
    private int cleanType1;
    /** 从清理界面传过来的小项所属类目ID*/
    private int cleanType2;
    /** 从清理界面传过来的该项所对应的清理大小*/
    private long cleanSize;
    /** Everything cleaned during this visit, returned with result code 1001. */
    private long totalCleanSize;
    
	public SdCardCleanPage(Context context) {
		super(context);
		loadSdCardFiles();
	}
	
	private void loadSdCardFiles() {
        SparseArray<List<CleanRecordDao.CleanRecord>> cleanItemsBySection = CleanRecordDao.getInstance(mContext).queryByPackage(null);
		// Walks the ascending keys from the last one, so higher sections come first; the groups
		// have no title.
		for(int i = cleanItemsBySection.size() - 1 ;i >=0 ;i--){
			int section = cleanItemsBySection.keyAt(i);
			List<View> viewGroup = new ArrayList<View>();
			for(CleanRecordDao.CleanRecord record: cleanItemsBySection.get(section)) {
				String txt2 = AppResourceUtil.getTypeName(record.type2);
				String string = SizeFormatter.formatSize(record.size, false);
				
				ArrowItemModel infoModel = new ArrowItemModel(
						txt2,
						string);
				infoModel.setShowType(1);
				infoModel.setItemClickListener(itemClickListener);
				// The tag has four parts, with the row title last. A title that contains a comma
				// splits into more than four parts, so a tap on that row is ignored.
				infoModel.setTag(section+","+ record.type2+","+record.cleanType+","+txt2);
				
				
				QSLTextArrowItemView view2 = new QSLTextArrowItemView(mContext);
				view2.updateView(infoModel);
				
				// The key leaves out cleanType, so a later record with the same section and type2
				// replaces the earlier one.
				itemViews2.put(section+","+ record.type2, view2);
				itemSizes.put(section+","+ record.type2, record.size);
				
				viewGroup.add(view2);
			}
			addViewGroup(null, viewGroup);
		}
	}
	
	ItemClickListener itemClickListener = new ItemClickListener() {
		
		@Override
		public void onItemClick(ItemData model, int position) {
			String type = (String) model.getTag();
			String[] types = type.split(",");
			// Only four-part tags are handled. Unlike AppDetailPage, every row opens the same
			// target and sends no package; the title from the tag becomes the scan page's title.
			if(types.length == 4) {
				int type1 = Integer.parseInt(types[0]);
				int type2 = Integer.parseInt(types[1]);
				int cleanType = Integer.parseInt(types[2]);
				String title = types[3];
				PluginIntent intent;
				 intent = new PluginIntent(9502731);
				intent.putExtra("INTENT_KEY_TYPE1",type1);
                intent.putExtra("INTENT_KEY_TYPE2",type2);
                intent.putExtra("INTENT_KEY_TYPE3",cleanType);
                intent.putExtra("INTENT_TITLE",title);
                DeepCleanPlugin.getInstance().startActivityForResult(intent,101,false);
			}
		}
	};

	
	
	
	/** 从扫描界面调回来了以后需要清理对应的文件*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a null intent are ignored; missing extras give -1, -1 and 0, so
        // nothing counts down.
        if (requestCode == 101 && data!= null) {
            cleanType1 = data.getIntExtra("CLEAN_TYPE1", -1);
            cleanType2 = data.getIntExtra("CLEAN_TYPE2", -1);
            cleanSize = data.getLongExtra("CLEAN_SIZE", 0);
            Bundle input = new Bundle();
            Bundle output = new Bundle();
            input.putInt("todo", 7798793);
            input.putInt("NOTIFY_TYPE", 101);
            input.putLong("NOTIFY_KEY_SDCARD_CLEAN_SIZE", cleanSize);
            // The package is sent as null, matching the null-package query that built the rows.
            input.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", null);
            input.putInt("NOTIFY_KEY_SDCARD_CLEAN_TYPE2", cleanType2);
            DeepCleanPlugin.getInstance().callAddon(119,input,output);
            // The result is set again on every return, so it holds the running total however the
            // page is left: returns of 300 and 200 give 500.
            totalCleanSize += cleanSize;
            Intent result = new Intent();
            result.putExtra("INTENT_PACKAGENAME_SIZE", totalCleanSize);
            getActivity().setResult(1001, result);

            animatedCleaned = 0;
            mHandler.sendEmptyMessage(0);
        }
    }
    /**
     * 当SD卡清理完成之后，小项后带的数字不是立即变化的！这里做对应的‘数字加速度消失动画’
     **/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long size = 0;
            switch (msg.what) {
            case 0:
                // The key is rebuilt from the returned pair; an unknown pair gives size 0 and no
                // countdown.
                Long l = itemSizes.get(cleanType1+","+cleanType2);
                if (l != null) {
                    size = l;
                }
                // Each tick removes a tenth of cleanSize (at least 1), every 100 ms. With size 800
                // and cleanSize 200 the label steps 780, 760, ... 600. The eleventh tick is clamped
                // to 600 and stops.
                if (size > 0 && cleanSize > 0) {
                    animatedCleaned += Math.max(1, cleanSize/10);
                    long result = size - animatedCleaned;
                    /** 如果size已经小于0，是不合理的情况，所以使用差值表达式 */
                    if (result < size - cleanSize) {
                        result = size - cleanSize;
                        mHandler.removeMessages(0);
                        animatedCleaned = 0;
                        itemSizes.put(cleanType1+","+cleanType2, result);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    }

                    String title = SizeFormatter.formatSize(result, false);
                    QSLTextArrowItemView itemView = itemViews2.get(cleanType1+","+cleanType2);
                    if (itemView != null) {
                        ArrowItemModel m =(ArrowItemModel)itemView.getModel();
                        m.setSummary(title);
                        itemView.updateView(m);
                        // The click listener is set on the model again after the update.
                        m.setItemClickListener(itemClickListener);
                    }
                }
            // Case 0 falls through into this empty default, which has no effect.
            default:
            }
        }
    };
    /**
     * Built in createTemplate, titled with card_title_my_files.
     */
    private SecCommonPageTemplate sdCardTemplate = null;
    @Override
    public PageTemplate createTemplate() {
        String title = PluginHolder.getInstance().getString(R.string.card_title_my_files);
        sdCardTemplate = new SecCommonPageTemplate(mContext,
                title,
                true,
                false,
                getActivity(),
                false
                );
        return sdCardTemplate;
    }
}
