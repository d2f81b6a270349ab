package app.assistant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.ImageItem;
import com.tencent.appbooster.uilib.components.QLoadingView;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;
import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppAssistantPage extends ListPage {

    private QLoadingView loadingView;
    private ProcessKillPluginManager pluginManager;
    private Drawable defaultIcon;

    /**
     * The one list given to the base page by createItems. rebuildItems clears and refills it in
     * place, so the base keeps the same reference across reloads.
     */
    private List<ItemData> items;

    /**
     * Partitions of the installed apps, cleared at the start of every reloadAppLists; each app
     * lands in exactly one of the three.
     */
    private ArrayList<AppInfo> selectedApps;
    private ArrayList<AppInfo> systemApps;
    private ArrayList<AppInfo> otherApps;

    /**
     * Set by any switch tap; onStop writes the selection only when this is true, so leaving
     * without touching a switch makes no plugin call.
     */
    private boolean changed = false;

    public AppAssistantPage(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        pluginManager = ProcessKillPluginManager.getInstance();
        defaultIcon = pluginManager.getDrawable(R.drawable.app_icon_default);

        items = new ArrayList<ItemData>();

        selectedApps = new ArrayList<AppInfo>();
        systemApps = new ArrayList<AppInfo>();
        otherApps = new ArrayList<AppInfo>();

        loadingView = new QLoadingView(mContext, 1);
    }

    @Override
    public void onCreate(Bundle savedInfo) {
        ((SecCommonPageTemplate) pageTemplate).addCenterView(loadingView);
        loadingView.startRotationAnimation();

        getHandler().sendEmptyMessage(-1);

        super.onCreate(savedInfo);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // The checked state comes from the switch models through serializeSelectedPackages, not
        // from selectedApps, so taps made since the last load are saved.
        if (changed) {
            Bundle data = new Bundle();
            Bundle reply = new Bundle();
            data.putInt("todo", 8028162);
            data.putString("appassistant_pkg_list", serializeSelectedPackages());
            ProcessKillPlugin.getInstance().callFunction(122, data, reply);
        }
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        loadingView.stopRotationAnimation();
    }

    @Override
    protected List<ItemData> createItems() {
        return items;
    }

    @Override
    public PageTemplate createTitleBar() {
        SecCommonPageTemplate pageTemplate = new SecCommonPageTemplate(mContext, pluginManager.getString(R.string.App_Plus),
                true, null);
        pageTemplate.setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        return pageTemplate;
    }

    @Override
    public void onDataLoaded(Object result) {
        // Runs after loadData has filled items; the template's extra view is removed before the
        // list is told to redraw.
        loadingView.stopRotationAnimation();
        ((SecCommonPageTemplate) pageTemplate).removeExtraView();
        notifyDataSetChanged();
    }

    /**
     * Shared by every switch item made in addAppItems. It only flags the page as changed and posts
     * -3; the checked state itself is read from the item later.
     */
    private ItemClickListener itemChangeListener = new ItemClickListener() {

        @Override
        public void onItemClick(ItemData item, int position) {
            changed = true;
            getHandler().sendEmptyMessage(-3);
        }
    };
    /**
     * Field initializer, so it is set before the constructor body runs and is ready when loadData
     * first calls reloadAppLists.
     */
    private final AppManager appInfoService = ServiceLocator.getService(AppManager.class);

    /**
     * Walks appList backwards and inserts each item at index 0. This keeps the list's own order
     * but puts the whole batch ahead of what items already holds. Example: with items = [X] and
     * appList = [A, B], i = 1 gives [B, X], then i = 0 gives [A, B, X].
     */
    private void addAppItems(ArrayList<AppInfo> appList, boolean isSelected) {
        int count = appList.size();

        for (int i = count - 1; i >= 0; i--) {
            AppInfo appEntity = appList.get(i);
            // Each row starts with the shared default icon; the binder below carries an ImageItem
            // whose name and url are both the package name.
            Drawable icon = defaultIcon;
            SlideLockSwitchModel item = new SlideLockSwitchModel(icon, appEntity.getAppName(), null, false);
            item.setTag(appEntity);
            item.setItemClickListener(itemChangeListener);
            item.setChecked(isSelected);
            item.setHighlight(false);

            String pkgName = appEntity.getPackageName();
            ItemIconBinder itemIconBinder = new ItemIconBinder(icon, null);
            ImageItem imageItem = new ImageItem();
            imageItem.setLevel(2);
            imageItem.setName(pkgName);
            imageItem.setUrl(pkgName);
            imageItem.setIndex(0);
            itemIconBinder.setImageItem(imageItem);
            item.setIconBinder(itemIconBinder);

            items.add(0, item);
        }
    }

    @Override
    public Object loadData() {
        reloadAppLists();
        return super.loadData();
    }

    private void reloadAppLists() {
        ArrayList<AppInfo> allPackages = appInfoService.getAppsByRange(1, 2);
        ArrayList<String> readSelectedPackages = readSelectedPackages();
        selectedApps.clear();
        systemApps.clear();
        otherApps.clear();
        for (AppInfo app : allPackages) {
            // A null selection list (nothing stored, or an empty string) sends every app to the
            // system or other list by isSystem; only names found in the stored list go to
            // selectedApps.
            if ((readSelectedPackages == null) || (!readSelectedPackages.contains(app.getPackageName()))) {
                if (app.isSystem()) {
                    systemApps.add(app);
                    continue;
                }
                otherApps.add(app);
                continue;
            }
            selectedApps.add(app);
        }
        // rebuildItems adds system, then other, then selected apps. Since each batch is prepended,
        // the final order is selected apps, other apps, system apps.
        rebuildItems();
    }

    private void rebuildItems() {
        items.clear();
        addAppItems(systemApps, false);
        addAppItems(otherApps, false);
        addAppItems(selectedApps, true);
    }

    /**
     * Asks the plugin for the stored list and splits it on ';'. String.split drops trailing empty
     * strings, so the "a;b;" written by serializeSelectedPackages comes back as [a, b]. A missing
     * or empty reply gives null, not an empty list.
     */
    private ArrayList<String> readSelectedPackages() {
        Bundle data = new Bundle();
        Bundle reply = new Bundle();
        data.putInt("todo", 8028161);
        ProcessKillPlugin.getInstance().callFunction(122, data, reply);
        String packageNames = reply.getString("appassistant_pkg_list");

        ArrayList<String> packageNameList = null;
        if ((packageNames != null) && (packageNames.length() > 0)) {
            String[] items = packageNames.split(";");
            packageNameList = new ArrayList<String>();
            for (String curItem : items) {
                packageNameList.add(curItem);
            }
        }
        return packageNameList;
    }

    /**
     * Walks items in display order and appends each checked app's package name followed by ';';
     * checked a and b give "a;b;". With nothing checked it returns "", which readSelectedPackages
     * later reads as null. The casts rely on addAppItems adding only SlideLockSwitchModel items
     * tagged with an AppInfo.
     */
    private String serializeSelectedPackages() {
        StringBuffer ret = new StringBuffer();

        if ((items != null) && (items.size() > 0)) {
            Iterator<ItemData> iterator = items.iterator();

            while (iterator.hasNext()) {
                SlideLockSwitchModel item = (SlideLockSwitchModel) iterator.next();
                if (item.isChecked()) {
                    AppInfo appEntity = (AppInfo) item.getTag();
                    ret.append(appEntity.getPackageName());
                    ret.append(";");
                }
            }
        }
        return ret.toString();
    }
}
