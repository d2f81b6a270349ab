/*
 * Checks for configuration updates, then either downloads them in the background or saves them to
 * disk so that resume() can act on them later; it also fetches a separate set of cloud data files.
 * startUpdate resets all state and calls checkConf, which gathers local plugin and module confs,
 * asks TipsApi for newer host confs and reports through callback. onConfReady then splits the
 * returned confs between the host and the plugins that listed them, and execute picks a silent
 * background task or a deferred prompt. UI feedback is posted to mHandler on the main looper, and
 * the static updating and silentRunning flags keep checks and silent tasks from overlapping.
 * fetchCloudUpdate runs on its own: it reads local cloud confs, asks TipsApi which ones changed
 * and downloads the returned files.
 */
package app.assistant;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.plugin.cloud.tips.update.CloudConfLoader;
import com.tencent.appbooster.plugin.cloud.tips.update.CloudDownloader;
import com.tencent.appbooster.plugin.cloud.tips.update.ResultCallback;
import com.tencent.appbooster.service.ProcessManager;
import com.tencent.appbooster.uilib.components.MessageDialog;
import com.tencent.appbooster.uilib.components.QInfoBar;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.dialog.ButtonDialog;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.tmsecure.common.TMSApplication;
import com.tencent.tmsecure.module.update.UpdateInfo;

import app.assistant.ErrorCodes.ErrorType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class ConfUpdateManager {

    /**
     * execute checks the remaining host confs against these types. When the confs are exactly the
     * files for these types, the expiry window grows from three days to seven.
     */
    private static Integer[] targetTypes = new Integer[] { 1024 };
    /**
     * Shared by checkConf and startFileUpdate. While it is set, a new check returns -666666 and
     * startFileUpdate does nothing.
     */
    private static volatile boolean updating = false;
    /**
     * Set by runSilentTask and cleared only at the end of its runnable, so at most one silent task
     * is queued or running at a time.
     */
    private static volatile boolean silentRunning = false;
    /**
     * Created lazily by getInstance with the application context, so it does not hold an activity.
     */
    private static ConfUpdateManager instance = null;
    private Context mContext;

    private com.tencent.tmsecure.module.update.g updater;
    private String updateHost;

    /**
     * Host confs from the last check. splitHostConfs removes the plugin-owned entries, and
     * saveState persists the list to hstupd.dat.
     */
    private ArrayList<HostConf> hostConfList;
    /**
     * Maps a plugin id to the host confs whose names matched that plugin's local confs. saveState
     * persists it to piupd.dat.
     */
    private HashMap<Integer, ArrayList<HostConf>> pluginConfMap;
    /**
     * Local confs per plugin, filled by loadConfList. In this code the only key is 133.
     */
    private HashMap<Integer, ArrayList<PluginConf>> pluginConfs = new HashMap<Integer, ArrayList<PluginConf>>();
    private ConfResult confResult;

    /**
     * Instruction id, index and sequence id, echoed back in the result that runSilentTask reports.
     * It is nulled after one report.
     */
    private Bundle instrBundle = null;
    private boolean showTips = false;
    private boolean silentMode = false;
    /**
     * Controls where feedback appears: -1 shows no toasts or dialogs, 0 uses a modal dialog, and 1
     * uses an info bar.
     */
    private int scene = -1;

    private QInfoBar infoBar;
    private MessageDialog dialog;

    private ConfUpdateManager(Context context) {
        mContext = context;
    }

    public static ConfUpdateManager getInstance() {
        if (instance == null) {
            instance = new ConfUpdateManager(PluginHost.getApplicationContext());
        }
        return instance;
    }

    /**
     * Progress hooks for a conf check, in call order: start, then error (if any), then finished.
     */
    public interface UpdateCallback {
        void onCheckStart();
        void onCheckFinished(ConfResult result);
        void onCheckError(int err);
    }

    /**
     * Turns check events into handler messages so that the UI work runs on the main thread.
     * onCheckStart resets errorCode and cancelState, so a failure or cancel from an earlier run
     * does not mute this one.
     */
    protected UpdateCallback callback = new UpdateCallback() {

        @Override
        public void onCheckStart() {
        	errorCode = 0;
        	cancelState = 0;
            Message msg = mHandler.obtainMessage(MSG_INFO_BAR);
            msg.obj = StringRes.getInstance().getString(R.string.picld_now_checking);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCheckError(int err) {
            errorCode = err;
            Message msg;
    		// Network errors get a dialog with a settings button, cancels get a cancel toast, and
    		// any other code gets a failure toast that includes the numeric code.
    		ErrorType e = ErrorCodes.getErrorType(err);
            if (e == ErrorType.NETWORK) {
                msg = mHandler.obtainMessage(MSG_NETWORK_ERROR);
                msg.arg1 = err;
            } else if (e == ErrorType.CANCEL) {
            	msg = mHandler.obtainMessage(MSG_TOAST);
            	msg.obj = StringRes.getInstance().getString(R.string.picld_update_cancel); 
            } else {
                msg = mHandler.obtainMessage(MSG_TOAST);
                msg.obj = StringRes.getInstance().getString(R.string.picld_update_fail) 
                		+ " (" + StringRes.getInstance().getString(R.string.picld_error_code) + err + ")";
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCheckFinished(ConfResult result) {
            // checkConf calls onCheckFinished even after onCheckError. The non-zero errorCode
            // prevents a second message on top of the error already posted.
            if (errorCode != 0) {
                return;
            }
            // An empty result is not an error; the user is simply told the confs are already the
            // latest.
            if ((result == null) || (result.getHostConfs() == null) || result.getHostConfs().isEmpty()) {
                Message msg = mHandler.obtainMessage(MSG_TOAST);
                msg.obj = StringRes.getInstance().getString(R.string.picld_is_latest);
                mHandler.sendMessage(msg);
            } else {
                onConfReady(result);
            }
        }
    };

    /**
     * Returns the conf file's path in the app's files directory. If the file is missing, it first
     * extracts the asset of the same name there. It returns null only when f.hj yields no name for
     * fileType, and otherwise returns the path whether or not extraction produced the file.
     */
    public static String getLocalPath(Context context, int fileType) {
        String path = context.getFilesDir().getAbsolutePath();
        String fname = com.tencent.tmsecure.module.update.f.hj(fileType);
        if (fname == null) {
            return null;
        } else {
            String filePath = path + File.separator + fname;
            File file = new File(filePath);
            if (!file.exists()) {
                AssetExtractor.extract(context, fname, path);
            }
            return filePath;
        }
    }

    /**
     * reset must run before updateHost and instrBundle are set, because reset's clearState empties
     * updateHost. Returns checkConf's code: 0, -666666 when busy, -2 when there is nothing new, or
     * TipsApi's error.
     */
    public int startUpdate(int scene, String host, boolean silentMode,
            Bundle instrBundle, boolean showTips) {
        reset();
        updateHost = host;
        this.instrBundle = instrBundle;
        this.showTips = showTips;
        return checkConf(scene, silentMode);
    }

    /**
     * Drops the plugin host cache, the collected plugin confs, the in-memory lists and the
     * persisted pending files, so no earlier deferred update survives.
     */
    public void reset() {
        PluginHost.getInstance().clearCache();
        pluginConfs.clear();
        clearState();
    }

    /**
     * Runs the whole check on the caller's thread, including the TipsApi request.
     */
    private int checkConf(int scene, boolean silentMode) {
        if (updating) {
            // A busy toast is shown only for visible scenes; a background call (scene -1) just
            // gets the busy code.
            if (scene != -1) {
            	String busy = StringRes.getInstance().getString(R.string.picld_busy);
                ToastUtil.show(PluginHost.getApplicationContext(),  busy);
            }
            return -666666;
        } else {
            updating = true;
            this.scene = scene;
            this.silentMode = silentMode;
            // Called before the request so that the "checking" info bar appears while TipsApi
            // runs.
            callback.onCheckStart();
           
            ArrayList<PluginConf> plugins = new ArrayList<PluginConf>();
            // Plugin confs are listed first and also recorded in pluginConfs, so splitHostConfs
            // can later route matching host confs back to their plugin.
            loadConfList(plugins, pluginConfs);
            addPluginConf(plugins, 33554432); // add the module's conf.
            ConfReqInfo request = new ConfReqInfo(plugins);
            AtomicReference<ConfResult> aResult = new AtomicReference<ConfResult>();
            // TipsApi returns a status code and places the result in aResult. confResult is
            // replaced only on success.
            int ret = TipsApi.getInstance().getConfigTips(request, aResult);
            if (ret != 0) {
                callback.onCheckError(ret);
            } else {
                confResult = aResult.get();
                // An empty reply still counts as success for the callback, which shows the
                // "latest" toast, but the caller receives -2.
                if ((confResult == null) || (confResult.getHostConfs() == null)
                        || (confResult.getHostConfs().size() == 0)) {
                    ret = -2;
                }
            }


            // Cleared before onCheckFinished because the update it can start reaches
            // startFileUpdate, which does nothing while updating is set.
            updating = false;
            callback.onCheckFinished(confResult);
            return ret;
        }
    }

    /**
     * Files reported as started by updateListener.a, minus those that later failed. The whole list
     * is handed to PluginHost when the run ends.
     */
    ArrayList<UpdateInfo> updatedFiles = new ArrayList<UpdateInfo>();
    private int errorCode = 0;
    /**
     * Bound to the main looper so that toasts, info bars and dialogs requested from executor
     * threads are shown on the UI thread.
     */
    private Handler mHandler = new Handler(com.tencent.pluginsdk.PluginContext.getApplicationContext().getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Any info bar or progress dialog is removed first, so the network dialog is not
            // stacked on top of it.
            case MSG_NETWORK_ERROR: {
                dismissTips();
                showNetworkError(msg.arg1);
                break;
            }
            case MSG_INFO_BAR: {
                String text = (String) msg.obj;
                showInfoBar(text);
                break;
            }
            case MSG_TOAST: {
                dismissTips();
                String text = (String) msg.obj;
                showToast(text);
                break;
            }
            // Progress messages are posted for each started file but currently produce no UI.
            case MSG_PROGRESS: {
                break;
            }
            default:
                break;
            }
        }
    };
    /**
     * Message codes handled by mHandler; callbacks put strings in obj and error codes in arg1.
     */
    private static final int MSG_TOAST = 152;
    private static final int MSG_PROGRESS = 2;
    private static final int MSG_INFO_BAR = 151;
    private static final int MSG_NETWORK_ERROR = 153;

    /**
     * Passed to updater.a together with the UpdateInfo list. Its overrides record per-file
     * outcomes in updatedFiles and errorCode and turn them into handler messages.
     */
    protected com.tencent.tmsecure.module.update.c updateListener = new com.tencent.tmsecure.module.update.c() {

        @Override
        public void a(UpdateInfo info, int err) {
            updatedFiles.add(info);
            String log = "XX start update file:" + info.RY;
            Message msg = mHandler.obtainMessage(MSG_PROGRESS);
            msg.arg1 = err;
            mHandler.sendMessage(msg);

        }

        @Override
        public void b(UpdateInfo info, int err) {
            // Only a non-zero code is a failure. It is stored in errorCode, which later suppresses
            // the success toast in ED, and the file is dropped from updatedFiles.
            if (err != 0) {
                errorCode = err;
                updatedFiles.remove(info);
                ErrorType e = ErrorCodes.getErrorType(err);
                Message msg;
                if (e == ErrorType.NETWORK) {
                    msg = mHandler.obtainMessage(MSG_NETWORK_ERROR);
                    msg.arg1 = err;
                } else if (e == ErrorType.CANCEL) {
                	msg = mHandler.obtainMessage(MSG_TOAST);
                	msg.obj = StringRes.getInstance().getString(R.string.picld_update_cancel); 
                } else {
                    msg = mHandler.obtainMessage(MSG_TOAST);
                    msg.obj = StringRes.getInstance().getString(R.string.picld_update_fail) 
                    		+ " (" + StringRes.getInstance().getString(R.string.picld_error_code) + err + ")";
                }
                mHandler.sendMessage(msg);
            }
            String log = "XX update event - file:" + info.RY + ", err:" + err;
        }

        @Override
        public void ED() {
            // One failed file in the batch suppresses both the success toast and the new upload
            // time, but the list of files that did update is still sent to PluginHost.
            if (errorCode == 0) {
                Message msg = mHandler.obtainMessage(MSG_TOAST);
                msg.obj = String.format(StringRes.getInstance().getString(R.string.picld_update_success), 
                		updateHost);
                mHandler.sendMessage(msg);
                
                // execute reads this time back as lastUpload when deciding whether the expiry
                // window has passed.
                AppConfigDao.getInstance().setUploadTime(System.currentTimeMillis());
            }

            PluginHost.getInstance().sendUpdatedFiles(updatedFiles);
        }

        @Override
        public void EB() {
            Message msg = mHandler.obtainMessage(MSG_INFO_BAR);
            msg.obj = String.format(StringRes.getInstance().getString(R.string.picld_now_updating),
            		updateHost);
            mHandler.sendMessage(msg);
        }

		@Override
		public void EC() {
			// Any non-zero cancelState makes showInfoBar, showToast and showNetworkError return
			// early until the next onCheckStart resets it.
			cancelState = 2;
		}

    };
    /**
     * 0 means not cancelled, 1 means the progress dialog was cancelled by the user, and 2 means EC
     * was received.
     */
    private int cancelState = 0;;
    /**
     * Returns true without doing anything when updating is already set. With an empty or null list
     * it only dismisses the tips and returns true. Otherwise it returns the result of
     * updater.a(infos, updateListener).
     */
    private boolean startFileUpdate(List<UpdateInfo> infos) {
        boolean ret = true;
        if (!updating) {
            updating = true;
            if (updater == null) {
                updater = com.tencent.tmsecure.common.ServiceLocator.getService(com.tencent.tmsecure.module.update.g.class);
            }
            // Cleared per run so that ED reports only this batch's files and errors.
            updatedFiles.clear();
            errorCode = 0;
            int size = ((infos == null) || (infos.size() <= 0)) ? 0 : infos
                    .size();
            if (size > 0) {
                // For event type 536870912, the listener fires an async invoke to 122 when pct is
                // 0. It is set before the update call and replaced with null right after it.
                updater.a(new com.tencent.tmsecure.module.update.b() {

                    @Override
                    public void e(int eventType, int phase, int pct) {
                        if (536870912 == eventType) {
                            if (0 == pct) {
                                Bundle d = new Bundle();
                                d.putInt("todo", 7537392);
                                PluginHost.getInstance().invokeAsync(122, d, new Bundle());
                            }
                            if (0 != phase || 0 != pct) {
                            }
                        }
                    }
                });
                ret = updater.a(infos, updateListener);
                updater.a(null);
            } else {
                dismissTips();
                ret = true;
            }
            updating = false;
        }
        return ret;
    }

    /**
     * Asks plugin 133 synchronously for its conf list, which it returns in the reply bundle under
     * "conf.list". A missing or empty list adds nothing and leaves pluginConfs without a 133
     * entry.
     */
    private void loadConfList(ArrayList<PluginConf> plugins,
            HashMap<Integer, ArrayList<PluginConf>> pluginConfs) {

        Bundle d = new Bundle();
        Bundle r = new Bundle();
        d.putInt("todo", 7536898);
        PluginHost.getInstance().invoke(133, d, r);
        ArrayList<PluginConf> confList = (ArrayList<PluginConf>) r
                .getSerializable("conf.list");
        if ((confList != null) && (confList.size() > 0)) {
            plugins.addAll(confList);
            pluginConfs.put(133, confList);
        }
    }

    /**
     * f.hk turns types into a mask. Each entry of f.aXi that is not in the excluded list and has a
     * bit in common with the mask contributes one conf.
     */
    private void addPluginConf(ArrayList<PluginConf> plugins, int types) {
        int all = com.tencent.tmsecure.module.update.f.hk(types);
        for (int type : com.tencent.tmsecure.module.update.f.aXi) {
            if ((type != 4) && (type != 2)
                    && (type != 536870912) && (type != 256)
                    && (type != 128) && (type != 2048)
                    && (type != 64)
                    && ((type & all) != 0)) {
                PluginConf conf = PluginInfoReader.readPluginConf(getLocalPath(mContext, type));
                // If the local file cannot be read, a placeholder is sent with only the file name
                // and state 0, so the type is still included in the request.
                if (conf == null) {
                    conf = new PluginConf();
                    conf.filename = com.tencent.tmsecure.module.update.f.hj(type);
                    conf.path = "";
                    conf.state = 0;
                }
                plugins.add(conf);
            }
        }
    }

    /**
     * hostConfList takes the list object returned by getHostConfs, and the later split removes
     * entries from that same list.
     */
    private void onConfReady(ConfResult confResult) {

        hostConfList = confResult.getHostConfs();
        ConfExtra extra = confResult.getConfExtra();
        // Because && binds tighter than ||, silent mode is forced when extra is null, or when both
        // content and title are empty. For example, an empty content with the title "X" still
        // prompts.
        if (confResult.getOpInfo().getOpType() == 1) { // auto update
            if (extra == null
                    || (extra.getContent() == null || extra.getContent()
                            .length() == 0)
                    && (extra.getTitle() == null || extra.getTitle().length() == 0)) {
                // no prompt
                silentMode = true;
            }
        }

        // The split has to happen before execute, so that updateHostConfs downloads only
        // host-owned files and updatePluginConfs hands each plugin its own list.
        splitHostConfs();

        execute();
    }

    /**
     * For each plugin conf, the first host conf with the same name is taken. Those host confs are
     * then removed from hostConfList and stored under the plugin id. Example: host list [A,B,C]
     * and plugin 133 confs [B,D] give pluginConfMap {133:[B]} and host list [A,C]. A plugin with
     * no match gets no entry.
     */
    public void splitHostConfs() {

        if (hostConfList != null) {
            pluginConfMap = new HashMap<Integer, ArrayList<HostConf>>();
            if (pluginConfs != null) {
                for (int pluginId : pluginConfs.keySet()) {
                    ArrayList<HostConf> hostConfs = new ArrayList<HostConf>();
                    ArrayList<PluginConf> pluginConfList = pluginConfs
                            .get(pluginId);
                    for (PluginConf conf : pluginConfList) {
                        for (HostConf hostConf : hostConfList) {
                            if (hostConf.getName().equals(conf.getName())) {
                                hostConfs.add(hostConf);
                                break;
                            }
                        }
                    }
                    if (hostConfs.size() > 0) {
                        // move the plugin's confs out of the host conf list
                        for (HostConf hostConf : hostConfs) {
                            hostConfList.remove(hostConf);
                        }
                        pluginConfMap.put(pluginId, hostConfs);
                    }
                }
            }
        }
    }

    /**
     * silentMode or mode 2 runs the task at once. Mode 1 runs it only when the expiry window has
     * passed. Any other mode saves the state and waits.
     */
    private void execute() {
        boolean autoUpdate;
        PluginHost.getInstance().getMode();
        int appDataMode = PluginHost.getInstance().getMode();
        if (silentMode || appDataMode == 2) {
            // silentMode is passed as runSilentTask's instr flag, so the instruction result is
            // reported only for a forced silent run.
            autoUpdate = silentMode;
            String log = "XX conf update task excetue silently: "
                    + (autoUpdate ? "auto" : "@ wifi");
            runSilentTask(autoUpdate, false);
        } else {
            if (appDataMode == 1) {
                // hasTarget stays true only when the list size equals targetTypes.length and every
                // remaining filename equals every target name. With one target, that means the
                // only host conf left is that type's file.
                int targetCount = targetTypes.length;
                boolean hasTarget = (hostConfList != null)
                        && (hostConfList.size() == targetCount);
                if (hasTarget) {
                    for (HostConf h : hostConfList) {
                        for (int i = 0; i < targetCount; i++) {
                            String targetName = com.tencent.tmsecure.module.update.f.hj(targetTypes[i]);
                            if (!h.filename.equals(targetName)) {
                                hasTarget = false;
                                break;
                            }
                        }
                        if (!hasTarget) {
                            break;
                        }
                    }
                }

                // 7*24*60*60*1000 = 604,800,000 ms (seven days) when hasTarget is true, otherwise
                // 259,200,000 ms (three days).
                long expired = (hasTarget ? (7 * 24) : (3 * 24)) * 60 * 60
                        * 1000L;
                long lastCheck = ConfStore.getLastCheckTime();
                long lastUpload = AppConfigDao.getInstance().getUploadTime();
                long now = System.currentTimeMillis();
                // Both the last upload and the last check must be at least a window old. Example:
                // an upload four days ago and a check five days ago run silently when hasTarget is
                // false, but prompt when it is true.
                if (now - lastUpload >= expired && (now - lastCheck) >= expired) {
                    PluginHost.getApplicationContext();
                    runSilentTask(false, false);
                } else {
                    promptUser();
                }
            } else {
                promptUser();
            }
        }
    }

    /**
     * A phase-1 report is sent only when updates are allowed, showTips is set and no info bar is
     * showing. The state is saved in every case, so resume() can run execute again later.
     */
    private void promptUser() {

        if (ProcessManager.getInstance().isUpdateAllowed()) {
            boolean isDisplay = (infoBar != null) ? infoBar.isShowing() : false;
            if (showTips && !isDisplay) {
                reportCmdRes(0, 1, 1);
            }
        }
        saveState();
    }

    /**
     * instr selects the instruction report through PluginHost and auto selects the reportCmdRes
     * path. The work runs on the host executor as "ConfUpdateTipsEngine".
     */
    private void runSilentTask(final boolean instr, final boolean auto) {
        if (silentRunning) {
            return;
        }
        silentRunning = true;
        PluginHost.getInstance().getExecutor().execute(new Runnable() {

            public void run() {
                // saveState sets the upload flag when an update is deferred, so it is cleared as
                // soon as the update actually runs.
                AppConfigDao.getInstance().setUploadFlag(false);
                // Plugin confs are dispatched whatever the host download returns. clearState then
                // wipes the lists and deletes the pending files, so resume() will find nothing.
                boolean ret = updateHostConfs();
                updatePluginConfs();
                clearState();

                // The reported result reflects only the host file update, not the plugin dispatch.
                int result = ret ? 1 : 0;
                if (instr && (instrBundle != null)) {
                    String instrID = instrBundle.getString("instr.id");
                    int instrIdx = instrBundle.getInt("instr.idx");
                    int seqID = instrBundle.getInt("instr.seqid");

                    Bundle d = new Bundle();
                    d.putInt("todo", 7536902);
                    d.putString("instr.id", instrID);
                    d.putInt("instr.idx", instrIdx);
                    d.putInt("instr.seqid", seqID);
                    d.putInt("instr.phase", 3);
                    d.putInt("instr.result", result);
                    PluginHost.getInstance().invoke(115, d, new Bundle());

                    // Nulled so that the same instruction is never reported twice.
                    instrBundle = null;
                } else if (auto || showTips) {
                    reportCmdRes(0, result, 3);
                }

                silentRunning = false;
            }

        }, "ConfUpdateTipsEngine");
    }

    /**
     * Builds a single "conf.update" command item holding one CmdResult(0, result) and sends it
     * through TipsApi. phase is 1 for a prompt and 3 for a finished silent run.
     */
    private void reportCmdRes(int action, int result, int phase) {

        CmdResult cmdRes = new CmdResult(0, result);
        ArrayList<CmdResult> results = new ArrayList<CmdResult>();
        results.add(cmdRes);

        CmdItem item = new CmdItem();
        item.setCommand("conf.update");
        item.setAction(action);
        item.setResult(result);
        item.setResults(results);
        item.setPhase(phase);
        // Seconds since the epoch, narrowed to int.
        item.setTimestamp((int) (System.currentTimeMillis() / 1000));

        ArrayList<CmdItem> items = new ArrayList<CmdItem>();
        items.add(item);

        CmdRequest request = new CmdRequest(items);
        TipsApi.getInstance().reportTips(request);
    }

    private boolean updateHostConfs() {
        boolean ret = false;
        if (hostConfList == null) {
            return false;
        }

        List<UpdateInfo> infos = new ArrayList<UpdateInfo>();
        // Iterates over a clone, so later changes to hostConfList cannot disturb this loop.
        ArrayList<HostConf> tmpConf = (ArrayList<HostConf>) hostConfList.clone();
        for (HostConf conf : tmpConf) {
            UpdateInfo info = new UpdateInfo();
            // A non-zero patchType requests the patch file, so a conf named "x.dat" is fetched as
            // "x.dat.patch".
            if (conf.patchType == 0) {
                info.RY = conf.getName();
            } else {
                info.RY = conf.getName() + ".patch";
            }
            info.aXj = com.tencent.tmsecure.module.update.f.hh(conf.getName());
            info.type = 0;
            info.S = conf.getUrl();
            info.aXk = conf;
            infos.add(info);
        }
        ret = startFileUpdate(infos);
        return ret;
    }

    /**
     * Each plugin receives its matched host confs under "instr.key". Plugins whose pid is 0 or 2
     * are invoked synchronously and the others asynchronously. Plugins with no info are skipped.
     */
    private void updatePluginConfs() {
        if (pluginConfMap != null) {
            for (int pluginID : pluginConfMap.keySet()) {
                ArrayList<HostConf> list = pluginConfMap.get(pluginID);
                if (list == null) {
                    continue;
                }
                Bundle d1 = new Bundle();
                d1.putInt("todo", 7536899);
                d1.putSerializable("instr.key", list);

                IPiInfo pi = PluginHost.getInstance().getPluginInfo(pluginID);
                if (pi != null) {
                    if (pi.pid == 0
                            || pi.pid == 2) {
                        PluginHost.getInstance().invoke(pluginID, d1, new Bundle());
                    } else {
                        PluginHost.getInstance().invokeAsync(pluginID, d1, new Bundle());
                    }
                }
            }

        }
    }

    /**
     * Reloads the lists that saveState persisted and, if either one exists, runs execute again
     * using the current silentMode and scene.
     */
    public void resume() {
        if (restoreState()) {
            execute();
        }
    }

    /**
     * Persists the host name and both lists so that restoreState can rebuild them after a restart.
     * The upload flag marks the update as pending.
     */
    private void saveState() {
        ConfStore.setHostName(updateHost);
        if (hostConfList != null) {
            FileStore.save(PluginHost.getApplicationContext(), hostConfList, "hstupd.dat");
        }
        if (pluginConfMap != null) {
            FileStore.save(PluginHost.getApplicationContext(), pluginConfMap, "piupd.dat");
        }
        AppConfigDao.getInstance().setUploadFlag(true);
    }

    /**
     * A failed load becomes null rather than an exception. Returns true when at least one of the
     * two lists was restored.
     */
    private boolean restoreState() {
        updateHost = ConfStore.getHostName();

        try {
            hostConfList = (ArrayList<HostConf>) FileStore.load(PluginHost.getApplicationContext(),
                    "hstupd.dat");
        } catch (Exception e) {
            hostConfList = null;
        }

        try {
            pluginConfMap = (HashMap<Integer, ArrayList<HostConf>>) FileStore
                    .load(PluginHost.getApplicationContext(), "piupd.dat");
        } catch (Exception e) {
            pluginConfMap = null;
        }

        return (hostConfList != null || pluginConfMap != null);
    }

    /**
     * Lists are cleared in place rather than nulled. updateHost becomes "" both in memory and in
     * ConfStore, and both pending files are deleted.
     */
    private void clearState() {
        AppConfigDao.getInstance().setUploadFlag(false);
        if (hostConfList != null) {
            hostConfList.clear();
        }

        if (pluginConfMap != null) {
            pluginConfMap.clear();
        }

        updateHost = "";
        ConfStore.setHostName(updateHost);

        Context c = PluginHost.getApplicationContext();
        String path = c.getFilesDir() + File.separator + "hstupd.dat";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        path = c.getFilesDir() + File.separator + "piupd.dat";
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }
}

    /**
     * Scene 1 shows a non-closable info bar, scene 0 a modal dialog, and any other scene nothing.
     * With no current activity or a finishing page, any existing tips are dismissed instead.
     */
    private void showInfoBar(String content) {
    	if(cancelState > 0) {
    		return;
    	}
        if (scene == 1) {

            Activity activity = PluginHost.getCurrentActivity();
            BasePage page = PluginHost.getCurrentPage();
            if (activity == null || page == null || page.isFinishing()) {
                dismissTips();
                return;
            }

            try {
                // The bar is created once and reused, so each later message replaces its text.
                if (infoBar == null) {
                    infoBar = new QInfoBar(activity, page);
                    infoBar.setCloseTipsEnable(false);
                }
                if (!page.isFinishing()) {
                    infoBar.show(content, null);
                }
            } catch (Exception e) {
            }
        } else if (scene == 0) {
            Activity activity = PluginHost.getCurrentActivity();
            BasePage page = PluginHost.getCurrentPage();
            if (activity == null || page == null || page.isFinishing()) {
                dismissTips();
                return;
            }
            try {
                if (dialog == null) {
                    dialog = new MessageDialog(activity);
                }
                dialog.setMessage(content);
                // Cancelling sets cancelState to 1, which mutes later bars and toasts for this
                // run. The cancel toast is therefore shown directly through ToastUtil, because
                // showToast would already ignore it.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {
						 dialog.dismiss();
						 cancelState = 1;
						 if (scene != -1) {
			                	String cancel = StringRes.getInstance().getString(R.string.picld_update_cancel); 
			                    ToastUtil.show(PluginHost.getApplicationContext(),  cancel);
			            }
					}
                	
                });
                if (!page.isFinishing()) {
                    dialog.show();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * References are nulled only after a successful dismiss. A bar or dialog that is not showing
     * is kept for reuse.
     */
    private void dismissTips() {
        if (infoBar != null && infoBar.isShowing()) {
            try {
                infoBar.dismiss();
                infoBar = null;
            } catch (Exception e) {
            }
        }
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scene -1 is a background run, so no toast is shown.
     */
    private void showToast(String content) {
    	if(cancelState > 0) {
    		return;
    	}
        if (scene != -1) {
            ToastUtil.show(PluginHost.getApplicationContext(), content);
        } else {
            PluginHost.getApplicationContext();
        }
    }

    /**
     * The list is filled after the dialog is built, with cancel added before settings. The
     * settings button opens wireless settings with FLAG_ACTIVITY_NEW_TASK, because it starts from
     * the application context rather than an activity.
     */
    private void showNetworkError(int errorCode) {
    	if(cancelState > 0) {
    		return;
    	}
        if (scene != -1) {
            Activity activity = PluginHost.getCurrentActivity();
            if (activity == null) {
                return;
            }

            List<DialogButton> list = new ArrayList<DialogButton>(2);
            final ButtonDialog networkDialog = new ButtonDialog(activity, list,
                    StringRes.getInstance().getString(R.string.picld_network_err));
            DialogButton button = new DialogButton(StringRes.getInstance().getString(R.string.settings),
                    1, new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                PluginHost.getApplicationContext().getApplicationContext()
                                        .startActivity(intent);
                            } catch (Exception e) {
                            }
                            networkDialog.dismiss();
                        }
                    });
            list.add(new DialogButton(StringRes.getInstance().getString(R.string.cancel),
                    1, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            networkDialog.dismiss();
                        }
                    }));
            list.add(button);
            networkDialog.show();
        }
    }

    /**
     * Returns -2 when there is nothing to check or the reply is empty, and returns TipsApi's code
     * on request failure. Otherwise it returns 0 once the downloads have been attempted, whatever
     * downloadFiles returns.
     */
    public int fetchCloudUpdate() {

        String sessionId = RequestFactory.getInstance().getSessionId();
        if (sessionId == null || "".equals(sessionId)) {
            // An empty or missing session id is refreshed before the request is built.
            RequestFactory.getInstance().refreshSession();
        }

        // 1. Collect the local confs to check against the cloud.
        int ret = -2;
        ArrayList<com.tencent.appbooster.plugin.cloud.tips.update.UpdateInfo> infos = new ArrayList<com.tencent.appbooster.plugin.cloud.tips.update.UpdateInfo>();
        ArrayList<CloudConf> items = new ArrayList<CloudConf>();
        // loadLocalInfo never returns null, so all four confs are always added, some possibly as
        // empty placeholders.
        CloudConf racoonConf = loadLocalInfo(40200);
        CloudConf smsSpamConf = loadLocalInfo(40004);
        CloudConf cardWordsConf = loadLocalInfo(40201);
        CloudConf microblogKeyWordsListConf = loadLocalInfo(40202);
        if (racoonConf != null) {
            items.add(racoonConf);
        }
        if (smsSpamConf != null) {
            items.add(smsSpamConf);
        }
        if (cardWordsConf != null) {
            items.add(cardWordsConf);
        }
        if (microblogKeyWordsListConf != null) {
            items.add(microblogKeyWordsListConf);
        }
        if (items == null) {
            return ret;
        }
        if (items.size() == 0) {
            return ret;
        }
        // 2. Send request to cloud and check if the data is valid.
        CloudRequest request = new CloudRequest();
        request.confs = items;
        AtomicReference<CloudResponse> aResponse = new AtomicReference<CloudResponse>();
        ret = TipsApi.getInstance().getCloudConfTips(request, aResponse);
        if (ret != 0) {
            return ret;
        }
        CloudResponse response = aResponse.get();
        if ((response == null) || (response.items == null)
                || (response.items.size() == 0)) {
            return -2;
        }
        // 3. Download the returned data files.

        for (CloudItem item : response.items) {
            if (item == null) {
                continue;
            }
            com.tencent.appbooster.plugin.cloud.tips.update.UpdateInfo info = new com.tencent.appbooster.plugin.cloud.tips.update.UpdateInfo();
            // The file is saved as "<id>.dat" or "<id>.dat.patch". For example, item 40004 without
            // a patch becomes "40004.dat".
            if (item.isPatch) {
                info.fileName = item.id + ".dat.patch";
            } else {
                info.fileName = item.id + ".dat";
            }
            info.type = 0;
            info.url = item.url;
            info.data = item;
            infos.add(info);
        }
        downloadFiles(infos, null);
        return 0;
    }

    /**
     * Returns false without trying when there is no network. Each item with a url gets a fresh
     * downloader saving into the files directory, and the result is false if any item's final code
     * is non-zero.
     */
    private boolean downloadFiles(
            List<com.tencent.appbooster.plugin.cloud.tips.update.UpdateInfo> infos,
            final ResultCallback result) {

        if (!NetworkUtil.isNetworkConnected()) {
            return false;
        }

        boolean ret = true;
        final AtomicBoolean callbackStatus = new AtomicBoolean(false);

        for (int i = 0; i < infos.size(); i++) {

            final com.tencent.appbooster.plugin.cloud.tips.update.UpdateInfo item = infos
                    .get(i);
            if (item == null) {
                continue;
            }
            if (infos.size() != 1 && result != null) {
                infos.size();
            }

            if (item == null || item.url == null) {
                continue;
            }

            CloudDownloader downloader = new CloudDownloader(mContext);
            downloader.setSavePath(TMSApplication.getApplicaionContext()
                    .getFilesDir().getAbsolutePath() + "/");
            downloader.setFileName(item.fileName);
            downloader.setCallback(new BaseDownloader.Listener() {

                @Override
                public void onProgress(Bundle info) {
                }

                @Override
                public void onFinish(Bundle info) {
                    info.getInt("key_errcode");
                    callbackStatus.set(true);
                }

            });
            int err;
            int tries = 0;
            // retry while the downloader reports -7, at most three tries in all
            do {
                err = downloader.download(null, item.url, false, null);
            } while (err == -7 && ++tries < 3);
            if (err != 0) {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Reads "<confId>.dat" from the files directory. A missing or unreadable file gives a
     * placeholder with the id, empty data and state 0, so the id is still sent to the cloud.
     */
    private CloudConf loadLocalInfo(int confId) {
        CloudConf info = CloudConfLoader
                .load(TMSApplication.getApplicaionContext().getFilesDir()
                        .getAbsolutePath()
                        + File.separator
                        + confId
                        + ".dat");
        if (info == null) {
            info = new CloudConf();
            info.id = confId;
            info.data = new byte[0];
            info.state = 0;
        }
        return info;
    }
}
