/*
 * Lists running apps in two checkable sections, a suggested-kill section and an other section, and
 * sends the chosen processes to a plugin to be killed. onLoadData asks the plugin for running
 * processes and sorts each one into a section with per-process plugin queries; processes that are
 * hidden but killable go into runningApps. onDataLoaded then swaps the loading view for the list
 * or an empty view. Item clicks and the kill button make plugin writes on background threads, and
 * writtenPackages records which packages a click already wrote so the kill button does not write
 * them again. The kill result comes back through killListener, which posts MSG_FINISH_KILL to
 * mHandler so the toast, pruning and button refresh run on the handler's thread.
 */
package app.assistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.ImageItem;
import com.tencent.appbooster.model.RunningProcessEntity;
import com.tencent.appbooster.service.ProcessKiller.KillCallback;
import com.tencent.appbooster.service.ProcessKiller;
import com.tencent.appbooster.uilib.components.BackgroundView;
import com.tencent.appbooster.uilib.components.QLoadingView;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.templates.CommonOptionTemplate;
import com.tencent.appbooster.uilib.templates.BaseTemplate;
import com.tencent.pluginsdk.PluginIntent;
import com.tencent.tmsecure.common.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * mHandler is an anonymous inner class holding a reference to the page, and the lint warning for
 * that pattern is suppressed here.
 */
@SuppressLint("HandlerLeak")
public class KillProcessPage extends PinnedListPage {

    /**
     * Both sections keep the same objects for the page's whole life; loads and kills replace or
     * prune their children rather than the sections themselves.
     */
    private CleanItem killSection;
    private CleanItem whitelistSection;
    private Drawable defaultIcon;
    private ProcessKillPluginManager resources;
    private BackgroundView emptyView;
    /**
     * Processes the plugin says to kill but not to show; they never appear in the list, yet every
     * kill request sends them along with the checked rows. Cleared at the start of each load.
     */
    private ArrayList<RunningProcessEntity> runningApps;
    private ArrayList<DialogButton> actionButtons = null;
    private DialogButton killButton;
    private QLoadingView loadingView;
    private ProcessKiller processService;
    /**
     * Set to true once a kill request has been sent; after that, item clicks write nothing and the
     * kill button skips its whitelist writes. onCreate is the only place it is set to false.
     */
    private boolean killInProgress;
    /**
     * Set by the first load, so onDestroy reports a count only when a load actually ran.
     */
    private boolean shouldReportCount = false;
    /**
     * Number of rows shown across both sections after a load, excluding runningApps; reduced by
     * the killed count after each kill.
     */
    private int runningAppCount = 0;
    private final int MSG_FINISH_KILL = 1;
    private final int MSG_ADD_ITEM = 2;
    private final int MSG_NOTIFY_DATA_SET_CHANGE = 3;
    /**
     * Packages whose whitelist choice a click has already written during the current visit.
     * onResume empties it, and click threads lock on it.
     */
    private ArrayList<String> writtenPackages;
    /**
     * Only onMemoryFreed does any work. It hands the killed count and freed size to mHandler
     * instead of touching views, so toasts and list changes run on the handler's thread.
     */
    private KillCallback killListener = new KillCallback() {

        @Override
        public void onMemoryFreed(int killedCount, long freedMemory) {
            Message msg = new Message();
            msg.what = MSG_FINISH_KILL;
            msg.arg1 = killedCount;
            // freedMemory is boxed to a Long here; MSG_FINISH_KILL casts it back before
            // formatting.
            msg.obj = freedMemory;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onNothingToKill() {
        }

        @Override
        public void onProcessKilled(int processCount, String lastProcessName) {
        }
    };

    @Override
    protected List<CleanItem> createItems() {
        // Each call builds a new list, but it always holds the same two section objects, kill
        // section first.
        return getSections();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        killInProgress = false;
        // Must exist before onResume, which clears it on every visit.
        writtenPackages = new ArrayList<String>();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each visit starts fresh. Click choices are forgotten, both sections are emptied and the
        // list is redrawn empty before the loading view goes up.
        writtenPackages.clear();
        clearSections();
        notifyDataSetChanged();
        ((CommonOptionTemplate) template).addCenterView(loadingView);
        loadingView.startRotationAnimation();
        // Runs after the sections are cleared, so it counts zero checked rows and shows the button
        // disabled while loading.
        updateKillButton();
        // Posts -1 to the base page handler; UserWhitelistPage.onCreate posts the same value after
        // showing its loading view.
        getHandler().sendEmptyMessage(-1);
    }

    @Override
    public void onPause() {
        super.onPause();
        loadingView.stopRotationAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the report when no load ever ran, so an unloaded zero is not sent.
        if (shouldReportCount) {
            reportRunningAppCount(runningAppCount);
        }
        if (processService != null) {
            processService.release();
            // Nulled after release so a repeated onDestroy does not release the same service
            // twice.
            processService = null;
        }
    }

    public KillProcessPage(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        processService = new ProcessKiller();
        resources = ProcessKillPluginManager.getInstance();
        defaultIcon = resources.getDrawable(R.drawable.app_icon_default);
        killSection = new CleanItem();
        whitelistSection = new CleanItem();
        // Children start as empty lists so countItems, getCheckedProcesses and clearSections can
        // iterate before the first load.
        killSection.setChildren(new ArrayList<ItemData>());
        whitelistSection.setChildren(new ArrayList<ItemData>());
        loadingView = new QLoadingView(mContext, 1);
        runningApps = new ArrayList<RunningProcessEntity>();
    }

    @Override
    public Object onLoadData() {
        loadRunningProcesses();
        // Set even when the plugin returns no process list.
        shouldReportCount = true;
        return null;
    }

    @Override
    public void onDataLoaded(Object result) {
        loadingView.stopRotationAnimation();
        ((CommonOptionTemplate) template).removeCenterView();
        // A total of zero rows across both sections shows the empty view, which is created once
        // and reused on later visits.
        if (countItems() <= 0) {
            if (emptyView == null) {
                emptyView = new BackgroundView(getActivity(), resources.getString(R.string.prcs_text_empty_list), null);
            }
            ((CommonOptionTemplate) template).addCenterView(emptyView);
        }
        updateKillButton();
        notifyDataSetChanged();
    }

    private void reportRunningAppCount(int cnt) {
        Bundle bundle = new Bundle();
        Bundle out = new Bundle();
        bundle.putInt("todo", 0x770009);
        bundle.putInt("RUNNING_APP_COUNT", cnt);
        // Sends the count to the plugin; nothing is read back from out.
        ProcessKillPlugin.getInstance().sendToPlugin(0x77, bundle, out);
    }

    private void loadRunningProcesses() {
        List<ItemData> killItems = new ArrayList<ItemData>();
        List<ItemData> whitelistItems = new ArrayList<ItemData>();
        Bundle bundle = new Bundle();
        Bundle out = new Bundle();
        bundle.putBoolean("is_get_ram_info", true);
        bundle.putBoolean("is_get_not_show_processes", true);
        bundle.putInt("todo", 0x940001);
        // The plugin fills out synchronously, and the process list is read from it right after the
        // call.
        ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, out);

        // Null when the plugin supplies no list; then the sections stay as onResume left them and
        // runningAppCount keeps its old value.
        List<RunningProcessEntity> runningProcesses = out.getParcelableArrayList("running_processes_list");
        List<RunningProcessEntity> killApps = new ArrayList<RunningProcessEntity>();
        List<RunningProcessEntity> ignoreApps = new ArrayList<RunningProcessEntity>();
        runningApps.clear();

        if (runningProcesses != null) {
            AppManager appManager = ServiceLocator.getService(AppManager.class);
            for (RunningProcessEntity proc : runningProcesses) {
                if (proc == null) {
                    continue;
                }
                // A process whose package lookup returns null is dropped entirely: it is neither
                // listed nor killed.
                AppInfo pkgInfo = appManager.getPackageInfo(proc.appInfo.packageName, 1);
                if (pkgInfo == null) {
                    continue;
                }
                proc.appName = pkgInfo.getAppName();
                // Four outcomes: shown and killable goes to the kill section; shown and not
                // killable goes to the other section; hidden and killable goes to runningApps;
                // hidden and not killable is dropped. Each process costs one or two plugin calls.
                if (shouldShow(proc)) {
                    if (shouldKill(proc))
                        killApps.add(proc);
                    else
                        ignoreApps.add(proc);
                } else {
                    // hidden processes are still killed when they should be
                    if (shouldKill(proc))
                        runningApps.add(proc);
                }
            }

            Drawable icon;
            CheckableItem item;
            String packageName;
            ItemIconBinder iconBinder;
            ImageItem e;
            for (RunningProcessEntity entity : killApps) {
                icon = defaultIcon;
                item = new CheckableItem(icon, entity.appName, SizeFormatter.format(entity.memorySize, true), null, true);
                // The entity is stored as the tag; getCheckedProcesses, removeMatchingItems and
                // the click thread read it back by casting.
                item.setTag(entity);
                item.setOnItemClickListener(itemClickListener);
                killItems.add(item);
                packageName = entity.appInfo.packageName;
                // The binder starts with the default icon and an ImageItem keyed by package name
                // in both name and url.
                iconBinder = new ItemIconBinder(icon, null);
                e = new ImageItem();
                e.setLevel(2);
                e.setName(packageName);
                e.setUrl(packageName);
                e.setState(0);
                iconBinder.setImageItem(e);
                item.setIconBinder(iconBinder);
            }

            String userWhitelistTips = ProcessKillPluginManager.getInstance().getString(R.string.user_white_list_tips);
            for (RunningProcessEntity entity : ignoreApps) {
                icon = defaultIcon;
                // The tip appears only on rows whose package the plugin reports as
                // user-whitelisted; other rows get a null hint.
                String hint = !isUserWhitelisted(entity.appInfo.packageName) ? null : userWhitelistTips;
                item = new CheckableItem(icon, entity.appName, SizeFormatter.format(entity.memorySize, true), hint, false);
                item.setTag(entity);
                item.setOnItemClickListener(itemClickListener);
                whitelistItems.add(item);
                packageName = entity.appInfo.packageName;
                iconBinder = new ItemIconBinder(icon, null);
                e = new ImageItem();
                e.setLevel(2);
                e.setName(packageName);
                e.setUrl(packageName);
                e.setState(0);
                iconBinder.setImageItem(e);
                item.setIconBinder(iconBinder);
            }

            // Counts shown rows only. With 4 kill rows, 2 other rows and 3 hidden killable
            // processes, the count is 6.
            runningAppCount = killApps.size() + ignoreApps.size();
            updateSections(killItems, whitelistItems);
        }
    }

    /**
     * A section gets a header only when it has rows, and an empty section is given a null header.
     * The count suffix is colored from the end of the label. For example, with a 9-character label
     * and 3 rows, the text is 13 characters long and the span covers indexes 9 to 13, which is the
     * " (3)" part.
     */
    private void updateSections(List<ItemData> killItems, List<ItemData> whitelistItems) {
        SectionTitle killTitle = null;
        SectionTitle whitelistTitle = null;

        if (killItems.size() > 0) {
            String killLabel = resources.getString(R.string.title_suggest_kill_list);
            int offset = killLabel.length();
            String countSuffix = " (" + (killItems != null ? "" + killItems.size() : "0") + ")";
            String fullLabel = killLabel + countSuffix;
            SpannableStringBuilder spannable = new SpannableStringBuilder(fullLabel);
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(246, 87, 25)), offset, fullLabel.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            killTitle = new SectionTitle(spannable);
        }

        if (whitelistItems.size() > 0) {
            String whitelistLabel = resources.getString(R.string.title_other_list);
            int offset = whitelistLabel.length();
            String countSuffix = " (" + (whitelistItems != null ? "" + whitelistItems.size() : "0") + ")";
            String fullLabel = whitelistLabel + countSuffix;
            SpannableStringBuilder spannable = new SpannableStringBuilder(fullLabel);
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(63, 194, 87)), offset, fullLabel.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            whitelistTitle = new SectionTitle(spannable);
        }

        // Children are replaced by the lists passed in; after a kill these are the same lists the
        // sections already held, pruned in place.
        killSection.setHeader(killTitle);
        killSection.setChildren(killItems);
        whitelistSection.setHeader(whitelistTitle);
        whitelistSection.setChildren(whitelistItems);
    }

    private boolean shouldKill(RunningProcessEntity info) {
        Bundle bundle = new Bundle();
        Bundle out = new Bundle();
        bundle.putParcelable("appinfo", info);
        bundle.putInt("todo", 0x940003);
        ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, out);
        // Bundle.getBoolean returns false when the key is missing, so a plugin that sets nothing
        // means do not kill. The next four queries follow the same pattern.
        return out.getBoolean("is_app_should_kill");
    }

    private boolean shouldShow(RunningProcessEntity info) {
        Bundle bundle = new Bundle();
        Bundle out = new Bundle();
        bundle.putParcelable("appinfo", info);
        bundle.putInt("todo", 0x940009);
        ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, out);
        return out.getBoolean("is_app_should_show");
    }

    private boolean isUserWhitelisted(String packageName) {
        Bundle bundle = new Bundle();
        Bundle out = new Bundle();
        bundle.putString("pkgname", packageName);
        bundle.putInt("todo", 0x94000e);
        ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, out);
        return out.getBoolean("is_user_whitelist_app");
    }

    private boolean isInUserOperRecord(String packageName) {
        Bundle bundle = new Bundle();
        Bundle out = new Bundle();
        bundle.putString("pkgname", packageName);
        bundle.putInt("todo", 0x940015);
        ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, out);
        return out.getBoolean("is_in_user_oper_record_list");
    }

    private boolean isUserRecordWhitelist(String packageName) {
        Bundle bundle = new Bundle();
        Bundle out = new Bundle();
        bundle.putString("pkgname", packageName);
        bundle.putInt("todo", 0x940016);
        ProcessKillPlugin.getInstance().callPlugin(0x94, bundle, out);
        return out.getBoolean("is_user_record_whitelist");
    }

    /**
     * Walks backwards so removals do not shift rows that are still to be visited. Rows are matched
     * by package name. For example, with rows [A, B, C] and targets [B], index 2 keeps C, index 1
     * removes B and index 0 keeps A. Removal is by object, so a second match on an already-removed
     * row changes nothing.
     */
    private void removeMatchingItems(List<ItemData> items, List<RunningProcessEntity> targets) {
        for (int i = items.size() - 1; i >= 0; i--) {
            CheckableItem item = (CheckableItem) items.get(i);
            RunningProcessEntity entity = (RunningProcessEntity) item.getTag();
            for (RunningProcessEntity target : targets) {
                if (target.appInfo.packageName.equals(entity.appInfo.packageName)) {
                    items.remove(item);
                }
            }
        }
    }

    private void updateKillButton() {
        String baseLabel = resources.getString(R.string.killprocesses_button_text);
        // Counts checked rows in both sections. killButton and actionButtons are built in
        // createTemplate, so this needs that to have run.
        int selectedCount = getCheckedProcesses().size();

        if (selectedCount == 0) {
            killButton.setText(baseLabel);
            killButton.setEnabled(false);
            killButton.setType(4);
        } else {
            // For example, with 3 checked rows the label becomes the base text followed by "(3)".
            killButton.setText(baseLabel + "(" + selectedCount + ")");
            killButton.setEnabled(true);
            killButton.setType(1);
        }
        ((CommonOptionTemplate) template).setButtons(actionButtons);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_FINISH_KILL:
                    int killedCount = msg.arg1;
                    // Unboxes the Long that onMemoryFreed stored in obj.
                    long freedMemory = (Long) msg.obj;
                    String baseText = String.format(resources.getString(R.string.prcs_toast_text_kill_finish),
                            killedCount, SizeFormatter.format(freedMemory, true));
                    // When more than one process was killed, the word "app" in the formatted text
                    // is replaced with "apps".
                    if (killedCount > 1)
                        baseText = baseText.replace("app", "apps");
                    ToastUtil.show(mContext, baseText, true);

                    // Re-enables the list that the kill click disabled.
                    pinnedListView.setEnabled(true);
                    // Reads the checks before pruning. Both sections are pruned by package, so a
                    // checked row from either section disappears.
                    ArrayList<RunningProcessEntity> checkedProcesses = getCheckedProcesses();
                    List<ItemData> killItems = killSection.getChildren();
                    List<ItemData> whitelistItems = whitelistSection.getChildren();
                    removeMatchingItems(killItems, checkedProcesses);
                    removeMatchingItems(whitelistItems, checkedProcesses);
                    // Rebuilds the headers with the new counts; a section left empty loses its
                    // header.
                    updateSections(killItems, whitelistItems);
                    updateKillButton();
                    getHandler().sendEmptyMessage(-3);
                    // Subtracts the count reported by the plugin from the shown-row count.
                    runningAppCount -= killedCount;
                    break;
                case MSG_ADD_ITEM:
                    ItemData newItem = (ItemData) msg.obj;
                    // MSG_ADD_ITEM is posted from a click thread after the row's tip changes, so
                    // addItem runs on the handler's thread.
                    addItem(newItem);
                    break;
                case MSG_NOTIFY_DATA_SET_CHANGE:
                    notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public PageTemplate createTemplate() {
        // killButton and actionButtons are created here; updateKillButton and the kill click both
        // rely on them.
        killButton = new DialogButton(resources.getString(R.string.killprocesses_button_text),
                1, killClickListener);
        actionButtons = new ArrayList<DialogButton>();
        actionButtons.add(killButton);
        BaseTemplate.Callback rightButtonBar = new BaseTemplate.Callback() {
            @Override
            public void onClick(View v) {
                // The right title-bar button opens a plugin activity by its numeric id.
                PluginIntent intent = new PluginIntent(9633794);
                ProcessKillPlugin.getInstance().startPluginActivity(intent, false);
            }
        };
        rightButtonBar.text = resources.getString(R.string.button_white_list);
        rightButtonBar.icon = resources.getDrawable(R.drawable.btn_whitelist);
        CommonOptionTemplate ct = new CommonOptionTemplate(mContext, resources.getString(R.string.plugin_name), true,
                rightButtonBar, actionButtons);
        // When the intent carries the "from.nt" extra set to true, back finishes the activity.
        if (getActivity().getIntent().getBooleanExtra("from.nt", false)) {
            ct.setBackOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
        return ct;
    }

    private ArrayList<RunningProcessEntity> getCheckedProcesses() {
        ArrayList<RunningProcessEntity> processes = new ArrayList<RunningProcessEntity>();
        // Visits the kill section first, then the other section, so kill-section entities come
        // first in the result.
        for (CleanItem section : getItems()) {
            for (ItemData data : section.getChildren()) {
                CheckableItem checkableItem = (CheckableItem) data;
                if (checkableItem.isChecked()) {
                    RunningProcessEntity proc = (RunningProcessEntity) checkableItem.getTag();
                    processes.add(proc);
                }
            }
        }
        return processes;
    }

    private int countItems() {
        int total = 0;
        for (CleanItem section : getItems()) {
            total += section.getChildren().size();
        }
        return total;
    }

    private ArrayList<String> getCheckedWhitelistPackages() {
        ArrayList<String> packages = new ArrayList<String>();
        // Checked rows in the other section; the kill button writes these with
        // is_user_whitelist_app false.
        for (ItemData data : whitelistSection.getChildren()) {
            CheckableItem item = (CheckableItem) data;
            if (item.isChecked()) {
                RunningProcessEntity proc = (RunningProcessEntity) item.getTag();
                packages.add(proc.appInfo.packageName);
            }
        }
        return packages;
    }

    private ArrayList<String> getUncheckedBackgroundPackages() {
        ArrayList<String> packages = new ArrayList<String>();
        // Unchecked rows in the kill section; the kill button writes these with
        // is_user_whitelist_app true.
        for (ItemData data : killSection.getChildren()) {
            CheckableItem item = (CheckableItem) data;
            if (!item.isChecked()) {
                RunningProcessEntity proc = (RunningProcessEntity) item.getTag();
                packages.add(proc.appInfo.packageName);
            }
        }
        return packages;
    }

    private List<CleanItem> getSections() {
        List<CleanItem> sections = new ArrayList<CleanItem>();
        sections.add(killSection);
        sections.add(whitelistSection);
        return sections;
    }

    /**
     * Children are cleared in place, which also empties the lists handed to setChildren.
     */
    private void clearSections() {
        // Headers are cleared too, so an empty list shows no stale titles while the load runs.
        killSection.setHeader(null);
        whitelistSection.setHeader(null);
        if (killSection.getChildren() != null) {
            killSection.getChildren().clear();
        }
        if (whitelistSection.getChildren() != null) {
            whitelistSection.getChildren().clear();
        }
    }

    /**
     * The button label is updated at once, and the plugin lookups run on a new thread per click,
     * only for packages that have an operation record. For a package not yet written this session,
     * a choice is written only when the click goes against that record: unchecking a recorded
     * whitelist app, or checking a recorded non-whitelist app. Later clicks on a package already
     * written write its new state. Other clicks are left for the kill button to write.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(ItemData item, int position) {
            updateKillButton();
            // After a kill request has been sent, clicks only refresh the button and write
            // nothing.
            if (!killInProgress) {
                new Thread(new Runnable() {
                    public void run() {
                        // One click at a time, so a quick second click reads what the first wrote.
                        synchronized (writtenPackages) {
                            CheckableItem selectedItem = (CheckableItem) item;
                            RunningProcessEntity proc = (RunningProcessEntity) selectedItem.getTag();
                            String packageName = proc.appInfo.packageName;

                            // A package that was already written gets its current state written
                            // directly: unchecked means whitelisted, so an unchecked row sends
                            // true.
                            if (writtenPackages.contains(packageName)) {
                                Bundle stateData = new Bundle();
                                Bundle stateResult = new Bundle();
                                stateData.putString("pkgname", packageName);
                                stateData.putBoolean("is_user_whitelist_app", !selectedItem.isChecked());
                                stateData.putInt("todo", 0x94000f);
                                ProcessKillPlugin.getInstance().callPlugin(0x94, stateData, stateResult);
                                return;
                            }
                            // Packages with no operation record get no write here; the kill button
                            // handles them.
                            if (isInUserOperRecord(packageName)) {
                                if (isUserRecordWhitelist(packageName)) {
                                    if (!selectedItem.isChecked()) {
                                        Bundle removeData = new Bundle();
                                        Bundle removeResult = new Bundle();
                                        removeData.putString("pkgname", packageName);
                                        // Unchecking a recorded whitelist app writes true and sets
                                        // the tip, and the row is posted to mHandler so the change
                                        // shows.
                                        removeData.putBoolean("is_user_whitelist_app", true);
                                        removeData.putInt("todo", 0x940010);
                                        ProcessKillPlugin.getInstance().callPlugin(0x94, removeData, removeResult);
                                        String tip = ProcessKillPluginManager.getInstance().getString(R.string.user_white_list_tips);
                                        selectedItem.setTips(tip);
                                        mHandler.obtainMessage(MSG_ADD_ITEM, item).sendToTarget();
                                        writtenPackages.add(packageName);
                                    }
                                } else {
                                    // Checking a recorded non-whitelist app writes false;
                                    // unchecking it writes nothing.
                                    if (selectedItem.isChecked()) {
                                        Bundle addData = new Bundle();
                                        Bundle addResult = new Bundle();
                                        addData.putString("pkgname", packageName);
                                        addData.putBoolean("is_user_whitelist_app", false);
                                        addData.putInt("todo", 0x940010);
                                        ProcessKillPlugin.getInstance().callPlugin(0x94, addData, addResult);
                                        writtenPackages.add(packageName);
                                    }
                                }
                            }
                        }
                    }
                }).start();
            }
        }
    };

    private View.OnClickListener killClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The button switches to its "killing" text and the list is disabled before the thread
            // starts, so checks cannot change while the request is being built.
            killButton.setText(resources.getString(R.string.button_text_killing));
            killButton.setType(1);
            ((CommonOptionTemplate) template).setButtons(actionButtons);
            pinnedListView.setEnabled(false);
            new Thread(new Runnable() {
                public void run() {
                    if (!killInProgress) {
                        ArrayList<String> whitelist = getCheckedWhitelistPackages();
                        for (String pkg : whitelist) {
                            // A package a click has already written is skipped, so the kill does
                            // not overwrite the choice made by that click.
                            if (!writtenPackages.contains(pkg)) {
                                Bundle data = new Bundle();
                                Bundle result = new Bundle();
                                data.putString("pkgname", pkg);
                                data.putBoolean("is_user_whitelist_app", false);
                                data.putInt("todo", 0x940010);
                                ProcessKillPlugin.getInstance().callPlugin(0x94, data, result);
                            }
                        }
                        ArrayList<String> blacklist = getUncheckedBackgroundPackages();
                        for (String pkg : blacklist) {
                            if (!writtenPackages.contains(pkg)) {
                                Bundle data = new Bundle();
                                Bundle result = new Bundle();
                                data.putString("pkgname", pkg);
                                data.putBoolean("is_user_whitelist_app", true);
                                data.putInt("todo", 0x940010);
                                ProcessKillPlugin.getInstance().callPlugin(0x94, data, result);
                            }
                        }
                    }

                    Bundle killData = new Bundle();
                    killData.putInt("todo", 0x940002);
                    ArrayList<RunningProcessEntity> processesToKill = new ArrayList<RunningProcessEntity>();
                    // Hidden killable processes go first, followed by every checked row from both
                    // sections.
                    processesToKill.addAll(runningApps);
                    processesToKill.addAll(getCheckedProcesses());
                    killData.putParcelableArrayList("clean_processes_list", processesToKill);
                    // The request bundle is set on the listener, and the callback call then sends
                    // it; the result arrives in onMemoryFreed.
                    killListener.setBundle(killData);
                    ProcessKillPlugin.getInstance().callPluginWithCallback(0x94, 1, killListener);
                    // Set only after the request is sent, so the writes above run for the first
                    // kill of a page's life.
                    killInProgress = true;
                }
            }).start();
        }
    };
}
