/*
 * Shows installed apps as a list of switches, with the switch on for packages in the plugin's
 * whitelist, and writes each switch change back to the plugin. onCreate shows the loading view and
 * posts -1. onLoadData fetches the app list and the whitelist and splits the apps into
 * whitelisted, system and user groups, which rebuildItems turns into rows. onDataLoaded then
 * replaces the loading view with the list or an empty view.
 */
package app.assistant;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.ImageItem;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.BackgroundView;
import com.tencent.appbooster.uilib.components.QLoadingView;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;
import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class UserWhitelistPage extends ListPage {
    private ProcessKillPluginManager resources;
    private QLoadingView loadingView;
    private BackgroundView emptyView;
    private Drawable defaultIcon;
    /**
     * The same list is returned by createItems and is cleared and refilled in place by
     * rebuildItems.
     */
    private List<ItemData> visibleItems;
    private ArrayList<AppInfo> whitelistedApps;
    private ArrayList<AppInfo> systemApps;
    private ArrayList<AppInfo> userApps;

    @Override
    protected List<ItemData> createItems() {
        return visibleItems;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SecCommonPageTemplate) template).addCenterView(loadingView);
        loadingView.startRotationAnimation();
        getHandler().sendEmptyMessage(-1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        loadingView.stopRotationAnimation();
    }

    public UserWhitelistPage(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        resources = ProcessKillPluginManager.getInstance();
        defaultIcon = resources.getDrawable(R.drawable.app_icon_default);
        visibleItems = new ArrayList<ItemData>();
        whitelistedApps = new ArrayList<AppInfo>();
        systemApps = new ArrayList<AppInfo>();
        userApps = new ArrayList<AppInfo>();
        loadingView = new QLoadingView(mContext, 1);
    }

    @Override
    public PageTemplate createTemplate() {
        SecCommonPageTemplate pageTemplate = new SecCommonPageTemplate(mContext,
                resources.getString(R.string.title_user_whitelist_view), true, null);
        pageTemplate.setLeftOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return pageTemplate;
    }

    @Override
    public Object onLoadData() {
        loadWhitelistApps();
        return null;
    }

    @Override
    public void onDataLoaded(Object result) {
        loadingView.stopRotationAnimation();
        ((SecCommonPageTemplate) template).removeCenterView();
        if (visibleItems.size() <= 0) {
            if (emptyView == null) {
                emptyView = new BackgroundView(getActivity(),
                        resources.getString(R.string.text_empty_user_whitelist), null);
            }
            ((SecCommonPageTemplate) template).addCenterView(emptyView);
        }
        notifyDataSetChanged();
    }

    private void loadWhitelistApps() {
        ArrayList<AppInfo> userAppsPkg = appInfoManager.getAppsByRange(1, 2);
        // May be null when the plugin supplies no list, in which case no app counts as
        // whitelisted.
        ArrayList<String> whitelistedPkgs = getWhitelistPackages();
        whitelistedApps.clear();
        systemApps.clear();
        userApps.clear();
        for (AppInfo appInfo : userAppsPkg) {
            // The whitelist check comes first, so a whitelisted system app goes to the whitelisted
            // group.
            if (whitelistedPkgs != null && whitelistedPkgs.contains(appInfo.getPackageName())) {
                whitelistedApps.add(appInfo);
            } else if (appInfo.isSystem()) {
                systemApps.add(appInfo);
            } else {
                userApps.add(appInfo);
            }
        }
        rebuildItems();
    }

    /**
     * Every group is inserted at the front, so the final order is whitelisted, then user, then
     * system. For example, system [S1, S2], user [U1] and whitelisted [W1] give [W1, U1, S1, S2].
     */
    private void rebuildItems() {
        visibleItems.clear();
        addItems(systemApps, false);
        addItems(userApps, false);
        addItems(whitelistedApps, true);
    }

    private void addItems(ArrayList<AppInfo> appList, boolean showSwitch) {
        // Iterating backwards while inserting at index 0 keeps each group in its original order.
        for (int i = appList.size() - 1; i >= 0; i--) {
            AppInfo appInfo = appList.get(i);
            Drawable icon = defaultIcon;
            SlideLockSwitchModel switchModel = new SlideLockSwitchModel(
                    icon, appInfo.getAppName(), null, false);
            switchModel.setTag(appInfo);
            switchModel.setOnItemClickListener(itemClickListener);
            switchModel.setShowArrow(false);
            // Only rows from the whitelisted group start with the switch on.
            switchModel.setSwitchOn(showSwitch);
            String packageName = appInfo.getPackageName();
            ItemIconBinder iconBinder = new ItemIconBinder(icon, null);
            ImageItem imageItem = new ImageItem();
            imageItem.setLevel(2);
            imageItem.setName(packageName);
            imageItem.setUrl(packageName);
            imageItem.setState(0);
            iconBinder.setImageItem(imageItem);
            switchModel.setIconBinder(iconBinder);
            visibleItems.add(0, switchModel);
        }
    }

    private ArrayList<String> getWhitelistPackages() {
        Bundle bundle = new Bundle();
        Bundle result = new Bundle();
        bundle.putInt("todo", 0x940019);
        ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, result);
        // Bundle.getStringArrayList returns null when the key is absent.
        return result.getStringArrayList("get_all_white_list_app");
    }

    /**
     * As a field initializer, this runs before initView in the constructor body.
     */
    private final AppManager appInfoManager = ServiceLocator
            .getService(AppManager.class);
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(ItemData itemData, int clickType) {
            AppInfo selectedApp = (AppInfo) itemData.getTag();
            SlideLockSwitchModel switchModel = (SlideLockSwitchModel) itemData;
            String toastMsg;
            // An on switch writes the package as whitelisted and records a stats action; an off
            // switch sends a different request for the package. Either way, a tip names the
            // change.
            if (switchModel.isSwitchOn()) {
                StatsManager.recordAction(29264);
                Bundle bundle = new Bundle();
                Bundle result = new Bundle();
                bundle.putString("pkgname", selectedApp.getPackageName());
                bundle.putBoolean("is_user_whitelist_app", true);
                bundle.putInt("todo", 0x94000f);
                ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, result);
                toastMsg = resources.getString(R.string.tips_added);
            } else {
                Bundle bundle = new Bundle();
                Bundle result = new Bundle();
                bundle.putString("pkgname", selectedApp.getPackageName());
                bundle.putInt("todo", 0x940017);
                ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, result);
                toastMsg = resources.getString(R.string.tips_removed);
            }
            switchModel.setTips(toastMsg);
            // Posts -3 to the base page handler, the same value KillProcessPage posts after a
            // kill.
            getHandler().sendEmptyMessage(-3);
        }
    };
}
