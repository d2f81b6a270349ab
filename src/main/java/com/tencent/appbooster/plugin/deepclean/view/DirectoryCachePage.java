/*
 * Lists the cache folders recorded for one package and opens a detail page for whichever folder
 * the user taps. The package name, the clean type and the detail-page choice come from the
 * launching intent's extras. Each detail page is started with request code 101, and the CLEAN_SIZE
 * it returns is added to a running total. The back key and the title bar's left button both call
 * finishWithResult, which hands that total back with result code 1001 and closes the page. Rows
 * are built inside loadData, and onDataLoaded then refreshes the list.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;
import com.tencent.pluginsdk.PluginIntent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.assistant.DeepCleanPlugin;
import app.assistant.ItemData;
import app.assistant.ListItem;
import app.assistant.ListPage;
import app.assistant.PageTemplate;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;

/**
 * 缓存文件夹页面
 */

public class DirectoryCachePage extends ListPage {

    /**
     * createItems returns this same list, so rows that loadItems appends reach the page without a
     * new list being built.
     */
    private List<ItemData> items = new ArrayList<ItemData>();

    /**
     * totalCleanSize sums every CLEAN_SIZE returned under request 101, while lastCleanSize keeps
     * only the latest one; for example, child results of 2048 and then 512 leave the total at 2560
     * and the last at 512.
     */
    private long totalCleanSize, lastCleanSize;
    /**
     * Read from INTENT_KEY_TYPE2, or -1 when that extra is missing; the query, every child intent
     * and the final result all reuse it.
     */
    private int cleanType;

    public DirectoryCachePage(Context context) {
        super(context);
        // Posts what=-1 to the inherited handler, which is a different handler from this class's
        // own mHandler.
        this.getHandler().sendEmptyMessage(-1);
    }

    /**
     * Adds one row per entry from queryEntries(pkg, 0, cleanType). Nothing is added when the
     * launching intent is null. Runs through loadData.
     */
    public void loadItems() {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Kept in a field rather than a local because both the click handler and
            // finishWithResult read it later.
            cleanType = intent.getIntExtra("INTENT_KEY_TYPE2", -1);
            // Final so the anonymous click listener can capture it; it decides which page id a
            // tapped row opens.
            final int type3 = intent.getIntExtra("INTENT_KEY_TYPE3", -1);
            final String pkg = intent.getStringExtra("INTENT_KEY_PKGNAME");
            Drawable drawable = PluginHolder.getInstance().getDrawable(R.drawable.icon_folder);
            CleanRecordDao dao = CleanRecordDao.getInstance(mContext);
            // The 0 passed here matches the INTENT_KEY_TYPE1 value sent to the child and the
            // CLEAN_TYPE1 value in this page's result.
            for (final CleanRecordDao.CacheEntry cacheEntry : dao.queryEntries(pkg, 0, cleanType)) {
                String str = SizeFormatter.formatSize(cacheEntry.size, false);
                ListItem listItem = new ListItem(drawable, cacheEntry.name, cacheEntry.parentPath, str);
                listItem.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(ItemData item, int position) {
                        PluginIntent pluginIntent;
                        // Only a value of 1 opens page 9502728; any other value, including -1 when
                        // the extra is absent, opens 9502730.
                        if (type3 == 1) {
                            pluginIntent = new PluginIntent(9502728);
                        } else {
                            pluginIntent = new PluginIntent(9502730);
                        }
                        pluginIntent.putExtra("INTENT_KEY_PKGNAME", pkg);
                        pluginIntent.putExtra("INTENT_KEY_TYPE1", 0);
                        pluginIntent.putExtra("INTENT_KEY_TYPE2", cleanType);
                        // Builds the folder's full path; for example, parentPath "/sdcard/a" and
                        // name "cache" give "/sdcard/a/cache".
                        pluginIntent.putExtra("INTENT_KEY_DIR", cacheEntry.parentPath + File.separator + cacheEntry.name);

                        pluginIntent.putExtra("INTENT_TITLE", cacheEntry.name);

                        // Request code 101 is the only code that onActivityResult counts.
                        DeepCleanPlugin.getInstance().startPluginForResult(pluginIntent, 101, false);

                    }
                });
                items.add(listItem);
            }
        }

    }

    @Override
    public PageTemplate createTemplate() {

        Intent intent = getActivity().getIntent();
        // When there is no intent, the template receives a null title.
        String title = null;
        if (intent != null) {
            title = intent.getStringExtra("INTENT_TITLE");
        }
        SecCommonPageTemplate template = new SecCommonPageTemplate(mContext, title, true, this.getActivity());
        // The left button ends the page the same way the back key does, so the total is returned
        // either way.
        template.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        return template;
    }

    @Override
    protected List<ItemData> createItems() {
        return items;
    }

    @Override
    public Object loadData() {
        // The rows are built here, and the null return is ignored by onDataLoaded.
        loadItems();
        return null;
    }

    @Override
    public void onDataLoaded(Object result) {
        this.notifyDataSetChanged();
    }

    @Override
    public boolean onBackPressed() {
        finishWithResult();
        // finishWithResult has already set the result and called finish before false is returned.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results under request 101 that carry data are counted; a null data intent adds
        // nothing to the total.
        if (requestCode == 101) {
            if (data != null) {
                // A result without CLEAN_SIZE counts as 0.
                lastCleanSize = data.getLongExtra("CLEAN_SIZE", 0);
                totalCleanSize = totalCleanSize + lastCleanSize;
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void finishWithResult() {
        Intent intent = new Intent();
        // Returns the cumulative size rather than lastCleanSize, along with a fixed type 0 and the
        // cleanType read at load time.
        intent.putExtra("CLEAN_SIZE", totalCleanSize);
        intent.putExtra("CLEAN_TYPE1", 0);
        intent.putExtra("CLEAN_TYPE2", cleanType);
        getActivity().setResult(1001, intent);
        // Closes any child page still open under request 101 before this page finishes.
        getActivity().finishActivity(101);
        getActivity().finish();
    }
}
