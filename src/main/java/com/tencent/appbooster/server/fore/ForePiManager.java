/*
 * Runs the foreground side of a plugin host. It loads plugins on demand, delivers bundle, shell
 * and message calls to plugins or forwards them to a back process through
 * ForeManager.invokeBackEngine, and runs install, update and uninstall jobs coordinated with that
 * process. Install and update jobs share one queue and uninstall jobs use another; the head of
 * each queue is the running job, and its result is posted to a main-looper handler, which reports
 * it and starts the next queued job. A job prepares files, checks that the plugins can be unloaded
 * here and in the back process, hands the request on, repeats the work in this process and then
 * notifies the back process. Plugin infos are loaded into the inherited installedInfos map, saved
 * and cleared around each step, and the ids allowed to load on demand are cached in a set backed
 * by a colon-separated file.
 */
package com.tencent.appbooster.server.fore;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.base.PluginEntry;
import com.tencent.appbooster.uilib.components.MessageDialog;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.pluginsdk.PiUnloadState;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginCallbackShell;
import com.tencent.pluginsdk.PluginContext;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.pluginsdk.PluginLifecycle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.http.util.EncodingUtils;

import app.assistant.BasePage;
import app.assistant.LocalizedStrings;
import app.assistant.PluginInfoReader;

public class ForePiManager extends BasePiManager {
    
    /**
     * Guards only the singleton creation in init.
     */
    private static Object lock = new Object();
    
    // request types, also passed as arg2 of result messages
    private final int installAction = 1;
    /**
     * updateAction shares the install queue with installAction. OTHER marks results for requests
     * that never entered a queue, so delivering them advances no queue.
     */
    private final int updateAction = 2;
    private final int uninstallAction = 3;
    private final int OTHER = 4;
    protected final int stateUnloaded = 1;
    protected final int stateLoaded = 2;
    protected final int stateInstalling = 3;
    protected final int stateError = 4;
    /**
     * Created on the main thread while the exit check waits for running pool tasks. It is reset to
     * null when dismissed or cancelled, so a later check can show a new one.
     */
    private MessageDialog exitDialog = null;
    /**
     * While true, each exit check (message 99) does nothing. The cancel listener and request 9 set
     * it back to false.
     */
    private volatile boolean exitRequested = false;
    /**
     * Cache of the plugin ids that may be loaded on demand. It is created lazily, refilled from
     * the availablepi.dat file whenever it is null or empty, and written back to that file on each
     * change.
     */
    protected HashSet<Integer> availableIds = null;
    
    /**
     * Entry of installQueue. type is installAction or updateAction, and it decides whether
     * executeInstall or executeUpdate runs when the entry reaches the head.
     */
    private class PendingRequest {
        public int type;
        public PluginHandlerCallback request;
    }
    /**
     * The head entry is the install or update now running. It stays in the list until
     * processNextInstall removes it after its result is delivered. Every access in this class
     * synchronizes on the list itself.
     */
    protected ArrayList<PendingRequest> installQueue = new ArrayList<PendingRequest>();
    /**
     * Follows the same head-is-running rule as installQueue, but for uninstall requests. These run
     * independently of installs and updates.
     */
    protected ArrayList<PluginHandlerCallback> uninstallQueue = new ArrayList<PluginHandlerCallback>();
    
    /**
     * Creates the singleton once from the CrashGuard context and stores it in the inherited
     * instance field. Later calls do nothing.
     */
    public static void init()
    {
        synchronized(lock) {
            if (null == instance) {
                instance = new ForePiManager();
                instance.initInstance(CrashGuard.getContext());
            }
        }
    }
    
    /**
     * TAG, loadMode and the handler are set before super.initInstance runs, so the base
     * initialization sees them.
     */
    @Override
    public void initInstance(Context context)
    {
        TAG = "ForePiManager";
        loadMode = 0;
        initHandler();
        super.initInstance(context);
    }
    
    @Override
    public void addProvider(String authority, ContentProvider provider)
    {
        // Providers are kept by the ForePiContentProvider singleton. If that singleton does not
        // exist yet, the provider is dropped without an error.
        if (null != ForePiContentProvider.getInstance()) {
            ForePiContentProvider.getInstance().addProvider(authority, provider);
        }
    }
    
    @Override
    public void removeProvider(String authority)
    {
        // Does nothing when the ForePiContentProvider singleton does not exist yet.
        if (null != ForePiContentProvider.getInstance()) {
            ForePiContentProvider.getInstance().removeProvider(authority);
        }
    }
    
    @Override
    public PluginEntry getPlugin(int id)
    {
        // Returns null until the base class has created loadedPlugins. The lock on that map is
        // held across both the base lookup and the dynamic load. Other threads locking the same
        // map therefore see them as one step.
        if (null != loadedPlugins) {
            synchronized(loadedPlugins) {
                PluginEntry entry = super.getPlugin(id);
                if (null == entry) {
                    // plugin not found, get it dynamically
                    entry = loadPluginDynamically(id);
                }
                return entry;
            }
        } else {
            return null;
        }
    }
    
    /**
     * Loads a plugin that is not yet in loadedPlugins. It proceeds only when the id is in the
     * available set and its stored info has installState 2. It returns null otherwise, or when
     * loading fails.
     */
    private PluginEntry loadPluginDynamically(int id)
    {
        PluginEntry entry = null;
        // Java monitors are reentrant, so taking this lock again when called from getPlugin does
        // not block.
        synchronized(loadedPlugins) {
            if (isPluginAvailable(id)) {
                IPiInfo piInfo = getPluginInfo(id);
                boolean bLoadTarget = null != piInfo && piInfo.installState == 2;
                
                if (bLoadTarget) {
                    // get dependent plugins
                    int result = 0;
                    // A plugin without dependencies loads at once. A plugin with dependencies
                    // needs the back process's answer to request 18, read from the "ret" boolean.
                    // Any nonzero return code blocks the load.
                    if (piInfo.dependencies != null && piInfo.dependencies.size() > 0) {
                        // ask the back process for the dependent plugins' state
                        Bundle bundle = new Bundle();
                        Bundle retBundle = new Bundle();
                        bundle.putInt("p.id", piInfo.id);
                        result = ForeManager.getInstance().invokeBackEngine(18, bundle, retBundle);
                        if (0 == result) {
                            bLoadTarget = retBundle.getBoolean("ret");
                        } else {
                            bLoadTarget = false;
                        }
                    }

                    if (bLoadTarget) {
                        // load target plugin
                        entry = loadPlugin(piInfo, true);
                        // The state is saved as 2 only after loadPlugin returns an entry. A failed
                        // load leaves the stored state as it was.
                        if (null != entry) {
                            // update to Installed state
                            saveInfo(piInfo, 2);
                        }
                    }
                }
            }
        }
        return entry;
    }
    
    /**
     * Returns the infos that qualify for loading: autoLoad set, installState 2, and status 0 or 2.
     * The result is null, not an empty list, when none match. installedInfos is filled only for
     * this scan and cleared before returning.
     */
    public ArrayList<IPiInfo> getLoadedPlugins()
    {
        ArrayList<IPiInfo> infoList = null;
        loadInstalledInfos(0);
        for (IPiInfo piInfo : installedInfos.values()) {
            if (piInfo.autoLoad && piInfo.installState == 2
                && (piInfo.status == 0
                || piInfo.status == 2)) {
                if (null == infoList) {
                    infoList = new ArrayList<IPiInfo>();
                }
                infoList.add(piInfo);
            }
        }
        clearInfos();
        return infoList;
    }
    
    /**
     * Dispatches on the "plugin.request" int in src and writes replies into dst. It returns 0 on
     * success, -3 when either bundle is null, or otherwise the code of the chosen case. Codes it
     * does not handle go to the base class.
     */
    @Override
    public int fillRequestData(Bundle src, Bundle dst)
    {
        int errorCode = 0;
        if (null != src && null != dst) {
            int request = src.getInt("plugin.request");

            switch (request) {
            case 3: {
                int id = src.getInt("p.id");
                IPiInfo piInfo = null;
                if (null != store) {
                    piInfo = store.getInfo(id);
                    // Runtime info is read only for infos whose sourceType is 0; other infos are
                    // returned as stored. A missing store or unknown id leaves dst without
                    // "plugin.info".
                    if (null != piInfo && piInfo.sourceType == 0) {
                        piInfo.runtimeInfo = PluginInfoReader.readRuntimeInfo(id);
                    }
                }
                if (null != piInfo) {
                    dst.putParcelable("plugin.info", piInfo);
                }
                break;
            }
            case 4: {
                ArrayList<IPiInfo> infoList = null;
                if (null != store) {
                    // Every info in the query result gets its runtime info read before the list is
                    // sent. A null store or a null result leaves dst untouched.
                    infoList = store.queryInfos(3, 3);
                }
                if (null != infoList) {
                    for (IPiInfo piInfo : infoList) {
                        piInfo.runtimeInfo = PluginInfoReader.readRuntimeInfo(piInfo.id);
                    }
                    dst.putParcelableArrayList("plugin.local.info.list", infoList);
                }
                break;
            }
            case 5: {
                ArrayList<IPiInfo> infoList = src.getParcelableArrayList("plugin.local.info.list");
                // Stores the caller's list with state 3.
                saveInfos(infoList, 3);
                break;
            }
            case 6:
                // Answers true for any positive id.
                dst.putBoolean("rq.ret", src.getInt("p.id") > 0);
                break;
            case 9: {
                // Restarts the exit check. Any pending check message is dropped and exitRequested
                // is cleared, then a new message 99 is posted with the two flags as 1 or 0 in arg1
                // and arg2.
                mHandler.removeMessages(99);
                exitRequested = false;
                boolean rmtUpdate = src.getBoolean("COMMON_ARG1");
                boolean killProcess = src.getBoolean("COMMON_ARG2");
                Message msg = Message.obtain();
                msg.what = 99;
                msg.arg1 = rmtUpdate ? 1 : 0;
                msg.arg2 = killProcess ? 1 : 0;
                mHandler.sendMessage(msg);
                break;
            }
            case 21: {
                // items are formatted as "id:path"
                HashMap<Integer, String> streams = new HashMap<Integer, String>();
                ArrayList<String> items = src.getStringArrayList("p.i.l");
                ArrayList<Integer> ids = new ArrayList<Integer>();
                // Each item is split on ':'. An item with anything other than exactly one colon,
                // such as a path containing ':', is skipped, so "7:a.apk" maps key 7 to "a.apk". A
                // non-numeric id throws NumberFormatException. The list must be present because it
                // is iterated directly. A repeated id keeps its last path in streams but appears
                // twice in ids.
                for (String item : items) {
                    String[] parts = item.split(":");
                    if (null != parts && parts.length == 2) {
                        streams.put(Integer.valueOf(parts[0]), parts[1]);
                        ids.add(Integer.valueOf(parts[0]));
                    }
                }
                PluginInstaller installer = PluginInstaller.getInstance();
                Iterator<Integer> iterator = streams.keySet().iterator();
                // Files are prepared one at a time, in map order, until the first nonzero code.
                // That code ends the request before the back process is involved.
                while (0 == errorCode && iterator.hasNext()) {
                    int id = iterator.next().intValue();
                    errorCode = installer.preparePlugin(id, streams.get(id));
                }
                if (0 != errorCode) {
                    break;
                }
                // With its "plugin.request" key removed, src is forwarded to the back process as
                // request 21. The steps below each run only if the one before returned 0.
                src.remove("plugin.request");
                errorCode = ForeManager.getInstance().invokeBackEngine(21, src, null);
                if (0 == errorCode) {
                    // installPlugins runs only after the back process accepted request 21. It
                    // returns -4 if any selected plugin is still loaded here.
                    errorCode = installPlugins(streams);
                }
                if (0 == errorCode) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("todo", 259);
                    bundle.putIntegerArrayList("ret", ids);
                    errorCode = ForeManager.getInstance().invokeBackEngine(8, bundle, null);
                }
                break;
            }
            case 22: {
                ArrayList<Integer> ids = src.getIntegerArrayList("p.i.l");
                // Without an id list the request fails with -9 before anything is unloaded.
                if (null == ids) {
                    errorCode = -9;
                    break;
                }
                // Both this process and the back process (request 24) must report a zero unload
                // result before any plugin is uninstalled. A refusing PiUnloadState is copied into
                // dst under "p.ul.st", and the request returns -18.
                PiUnloadState unloadState = unloadPlugins(ids);
                if (unloadState.result != 0) {
                    dst.putParcelable("p.ul.st", unloadState);
                    errorCode = -18;
                    break;
                }
                Bundle dataBundle = new Bundle();
                // The reply bundle uses this class's loader so the PiUnloadState inside it can be
                // unmarshalled.
                Bundle retBundle = new Bundle(getClass().getClassLoader());
                dataBundle.putIntegerArrayList("p.i.l", ids);
                errorCode = ForeManager.getInstance().invokeBackEngine(24, dataBundle, retBundle);
                if (0 == errorCode) {
                    PiUnloadState backState = (PiUnloadState) retBundle.getParcelable("p.ul.st");
                    if (null != backState && backState.result != 0) {
                        dst.putParcelable("p.ul.st", backState);
                        errorCode = -18;
                        break;
                    }
                }
                if (0 == errorCode) {
                    errorCode = uninstallPlugins(ids);
                }
                if (0 == errorCode) {
                    src.remove("plugin.request");
                    errorCode = ForeManager.getInstance().invokeBackEngine(20, src, null);
                }
                if (0 == errorCode) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("todo", 260);
                    bundle.putIntegerArrayList("ret", ids);
                    errorCode = ForeManager.getInstance().invokeBackEngine(8, bundle, null);
                }
                break;
            }
            case 23: {
                // items are formatted as "id:path"
                HashMap<Integer, String> streams = new HashMap<Integer, String>();
                ArrayList<String> items = src.getStringArrayList("p.i.l");
                ArrayList<Integer> ids = new ArrayList<Integer>();
                for (String item : items) {
                    String[] parts = item.split(":");
                    if (null != parts && parts.length == 2) {
                        streams.put(Integer.valueOf(parts[0]), parts[1]);
                        ids.add(Integer.valueOf(parts[0]));
                    }
                }
                PluginInstaller installer = PluginInstaller.getInstance();
                Iterator<Integer> iterator = streams.keySet().iterator();
                while (0 == errorCode && iterator.hasNext()) {
                    int id = iterator.next().intValue();
                    errorCode = installer.preparePlugin(id, streams.get(id));
                }
                if (0 != errorCode) {
                    break;
                }
                PiUnloadState unloadState = unloadPlugins(ids);
                if (unloadState.result != 0) {
                    dst.putParcelable("p.ul.st", unloadState);
                    errorCode = -18;
                    break;
                }
                Bundle dataBundle = new Bundle();
                Bundle retBundle = new Bundle(getClass().getClassLoader());
                dataBundle.putIntegerArrayList("p.i.l", ids);
                if (0 == ForeManager.getInstance().invokeBackEngine(24, dataBundle, retBundle)) {
                    PiUnloadState backState = (PiUnloadState) retBundle.getParcelable("p.ul.st");
                    if (null != backState && backState.result != 0) {
                        dst.putParcelable("p.ul.st", backState);
                        errorCode = -18;
                        break;
                    }
                }
                src.remove("plugin.request");
                errorCode = ForeManager.getInstance().invokeBackEngine(22, src, null);
                if (0 == errorCode) {
                    errorCode = updatePlugins(streams);
                }
                if (0 == errorCode) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("todo", 258);
                    bundle.putIntegerArrayList("ret", ids);
                    errorCode = ForeManager.getInstance().invokeBackEngine(8, bundle, null);
                }
                break;
            }
            case 24: {
                // Moves the parcelable list under "ret" into a new bundle and forwards it as
                // request 23. dst is not written.
                src.remove("plugin.request");
                ArrayList<Parcelable> list = src.getParcelableArrayList("ret");
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("ret", list);
                errorCode = ForeManager.getInstance().invokeBackEngine(23, bundle, null);
                break;
            }
            case 25: {
                // Asks the back process (request 25) for an Intent under "ret" and copies it into
                // dst when present. The returned code comes from that call even when no Intent
                // came back.
                Bundle retBundle = new Bundle();
                errorCode = ForeManager.getInstance().invokeBackEngine(25, null, retBundle);
                Intent intent = (Intent) retBundle.getParcelable("ret");
                if (null != intent) {
                    dst.putParcelable("ret", intent);
                }
                break;
            }
            default:
                errorCode = super.fillRequestData(src, dst);
                break;
            }
        } else {
            errorCode = -3;
        }
        return errorCode;
    }

    /**
     * Request 0 delivers dataBundle to the target plugin's lifecycle in this process, and request
     * 1 forwards it to the back process. It returns -3 for a null bundle, -1 when the plugin
     * cannot be obtained, -999 when the plugin has no lifecycle, and -4 for any other request.
     */
    @Override
    public int handleBundleCall(int sourceId, int targetId, int request, Bundle dataBundle, Bundle retBundle)
    {
        int ret = 0;
        
        if (null == dataBundle || null == retBundle) {
            ret = -3;
        } else {
            switch(request) {
            case 0: {
                PluginEntry entry = getPlugin(targetId);
                if (null != entry) {
                    PluginLifecycle lifeCycle = entry.lifecycle;
                    if (null != lifeCycle) {
                        ClassLoader loader = lifeCycle.getClass().getClassLoader();
                        // check source request process
                        int process = retBundle.getInt("source.request.process", -1);
                        // The caller marks its origin in retBundle, and only 1 counts as
                        // same-process. A missing value (-1) or 0 takes the parcel route.
                        boolean crossProcess = (process != 1);

                        // retBundle is cleared so the origin marker is not handed to the plugin as
                        // part of its reply.
                        retBundle.clear();
                        if (crossProcess) {
                            // copy the bundles through a parcel so they use the plugin's class loader
                            Parcel parcel = Parcel.obtain();
                            // The bundles pass through a parcel so that pluginData and pluginRet,
                            // built with the plugin's class loader, can unmarshal Parcelables the
                            // plugin defines.
                            // One parcel is reused for both directions: the position goes back to
                            // 0, the reply is written over the request, and then it is read into
                            // retBundle.
                            dataBundle.writeToParcel(parcel, 0);
                            parcel.setDataPosition(0);
                            Bundle pluginData = new Bundle(loader);
                            Bundle pluginRet = new Bundle(loader);
                            pluginData.readFromParcel(parcel);
                            parcel.setDataPosition(0);
                            ret = lifeCycle.handleEvent(pluginData, pluginRet);
                            pluginRet.writeToParcel(parcel, 0);
                            parcel.setDataPosition(0);
                            retBundle.readFromParcel(parcel);
                            parcel.recycle();
                        } else {
                            // In the same process the bundles are passed through unchanged except
                            // that they switch to the plugin's class loader.
                            dataBundle.setClassLoader(loader);
                            retBundle.setClassLoader(loader);
                            ret = lifeCycle.handleEvent(dataBundle, retBundle);
                        }
                    } else {
                        ret = -999;
                    }
                } else {
                    ret = -1;
                }
                break;
            }
            case 1: {
                // The source and target ids travel in retBundle with origin marker 0, which case 0
                // of this method treats as cross-process. Afterwards retBundle gets this class's
                // loader so the caller can read parcelables from the reply.
                retBundle.putInt("plugin.source.id", sourceId);
                retBundle.putInt("plugin.request.id", targetId);
                // put request process
                retBundle.putInt("source.request.process", 0);
                ret = ForeManager.getInstance().invokeBackEngine(2, dataBundle, retBundle);
                retBundle.setClassLoader(getClass().getClassLoader());
                break;
            }
            default:
                ret = -4;
                break;
            }
        }
        return ret;
    }
    
    /**
     * When the shell has no process mode yet, mode 0 is set and bSetAsyn records it. Source 0
     * queues an install (type 4), uninstall (type 5) or update (type 6) and returns 0 at once; the
     * outcome arrives later through the shell. Any other type gets -9, both as the return value
     * and as a posted result. Source 1 forwards the shell and action to the back process as
     * request 17.
     */
    @Override
    public int handleShellCall(int sourceId, int action, PluginCallbackShell shell)
    {
        int ret = 0;
        if (null == shell) {
            ret = -3;
        } else {
            // set asyn
            boolean bSetAsyn = false;
            if (!shell.isProcessModeSet()) {
                bSetAsyn = true;
                shell.setProcessMode(0);
            }

            switch(sourceId) {
            case 0: {
                switch (shell.getType()) {
                    case 4:
                        ret = handleInstallRequest(bSetAsyn, shell);
                        break;
                    case 5:
                        ret = handleUninstallRequest(bSetAsyn, shell);
                        break;
                    case 6:
                        ret = handleUpdateRequest(bSetAsyn, shell);
                        break;
                    default:
                        ret = -9;
                        postResult(shell, -9, OTHER);
                        break;
                }
                break;
            }
            case 1: {
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("callback.action", action);
                dataBundle.putParcelable("callback.shell", shell);
                ret = ForeManager.getInstance().invokeBackEngine(17, dataBundle, null);
                break;
            }
            default:
                ret = -4;
                break;
            }
        }
        return ret;
    }

    /**
     * Request 0 posts the shell as a task to the target plugin's lifecycle. Request 1 forwards it,
     * with source, target and action, to the back process as request 9. -1 means the target plugin
     * could not be obtained.
     */
    @Override
    public int handleShellCallWithTarget(int sourceId, int targetId, int request, int target,
            PluginCallbackShell shell)
    {
        int ret = 0;
            
        if (null == shell) {
            ret = -3;
        } else {
            // set asyn
            boolean bSetAsyn = false;
            if (!shell.isProcessModeSet()) {
                bSetAsyn = true;
                shell.setProcessMode(0);
            }
            
            switch(request) {
            case 0: {
                PluginEntry entry = getPlugin(targetId);
                if (null != entry) {
                    // For a non-negative target whose shell had no process mode set, the bundle is
                    // written to a parcel and read back with the plugin's loader so its
                    // parcelables resolve to the plugin's classes. When a mode was already set,
                    // only the loader is swapped. A negative target gets the shell untouched.
                    if (targetId >= 0) {
                        ClassLoader loader = entry.lifecycle.getClass().getClassLoader();
                        if (bSetAsyn) {
                            // across process
                            Bundle bundle = shell.getBundle();
                            if (null != bundle) {
                                Parcel parcel = Parcel.obtain();
                                parcel.writeBundle(bundle);
                                parcel.setDataPosition(0);
                                bundle = parcel.readBundle(loader);
                                shell.setBundle(bundle);
                                parcel.recycle();
                            }
                            ret = entry.lifecycle.postTask(target, shell);
                        } else {
                            // in the same process
                            Bundle bundle = shell.getBundle();
                            if (null != bundle) {
                                bundle.setClassLoader(loader);
                            }
                            ret = entry.lifecycle.postTask(target, shell);
                        }
                    } else {
                        ret = entry.lifecycle.postTask(target, shell);
                    }
                } else {
                    ret = -1;
                }
                break;
            }
            case 1: {
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("plugin.source.id", sourceId);
                dataBundle.putInt("plugin.request.id", targetId);
                dataBundle.putInt("callback.action", target);
                dataBundle.putParcelable("callback.shell", shell);
                ret = ForeManager.getInstance().invokeBackEngine(9, dataBundle, null);
                break;
            }
            default:
                ret = -4;
                break;
            }
        }
        return ret;
    }
    
    /**
     * Request 0 delivers msg in this process. Request 1 forwards it to the back process as request
     * 10, with the source id and msgId placed in retBundle.
     */
    @Override
    public int handleMessageCall(int sourceId, int request, int msgId, Message msg)
    {
        int ret = 0;
        
        switch(request) {
        case 0: {
            // A non-negative sourceId names a plugin whose lifecycle is cast to PluginBaseActivity
            // before receiveMessage is called. A negative sourceId selects a callback registered
            // under msgId in the inherited callbacks map.
            if (sourceId >= 0) {
                PluginEntry entry = getPlugin(sourceId);
                if (null != entry) {
                    if (null != msg) {
                        // An obj equal to Integer 1 marks a same-process message. Anything else,
                        // including null, causes a parcel copy of msg to be made first, and the
                        // rest of this branch works on that copy.
                        boolean bSetAsyn = !Integer.valueOf(1).equals(msg.obj);
                        if (bSetAsyn) {
                            // across process, reset data bundle(including classloader)
                            Parcel parcel = Parcel.obtain();
                            msg.writeToParcel(parcel, 0);
                            parcel.setDataPosition(0);
                            msg = Message.CREATOR.createFromParcel(parcel);
                            parcel.recycle();
                        }
                        ClassLoader loader = entry.lifecycle.getClass().getClassLoader();
                        Bundle bundle = msg.peekData();
                        if (null != bundle) {
                            msg.getData().setClassLoader(loader);
                        }

                        PluginBaseActivity activity = (PluginBaseActivity)entry.lifecycle;
                        ret = activity.receiveMessage(msgId, msg);
                    } else {
                        // A null message for a loaded plugin does nothing and returns 0.
                        ret = 0;
                    }
                } else {
                    ret = -1;
                }
            } else {
                PluginHandlerCallback callback = callbacks.get(msgId);
                if (null != callback) {
                    Bundle bundle = msg.peekData();
                    if (null != bundle) {
                        msg.getData().setClassLoader(getClass().getClassLoader());
                    }
                    // A callback returning false from handleMessage gives -999, and a missing
                    // callback gives -1.
                    if (!callback.handleMessage(msg))
                        ret = -999;
                } else {
                    ret = -1;
                }
            }
            break;
        }
        case 1: {
            Bundle dataBundle = new Bundle();
            Bundle retBundle = new Bundle();
            dataBundle.putParcelable("callback.msg", msg);
            retBundle.putInt("plugin.request.id", sourceId);
            retBundle.putInt("callback.id", msgId);
            ret = ForeManager.getInstance().invokeBackEngine(10, dataBundle, retBundle);
            break;
        }
        default: {
            ret = -4;
            break;
        }
        }
        
        return ret;
    }
    

    @Override
    public int handleRequest(int todo, PluginContext context)
    {
        int ret = 0;
        if (null != context) {
            Bundle bundle = new Bundle();
            bundle.putInt("todo", todo);
            bundle.putInt("p.id", context.pluginId);
            ret = ForeManager.getInstance().invokeBackEngine(11, bundle, null);
        } else {
            ret = -3;
        }
        return ret;
    }

    @Override
    public int handleRequestAsync(int todo, PluginContext context)
    {
        int ret = 0;
        if (null != context) {
            Bundle bundle = new Bundle();
            bundle.putInt("todo", todo);
            bundle.putInt("p.id", context.pluginId);
            ret = ForeManager.getInstance().invokeBackEngine(12, bundle, null);
        } else {
            ret = -3;
        }
        return ret;
    }

    ///////////////////////// private methods //////////////////////////
    
    private void initHandler()
    {
        // The handler runs on the main looper and is created only once. Message 1 finishes an
        // install in this process after the back process succeeded, and message 4 does the same
        // for an update. Message 2 runs a local uninstall and then the back one. Message 3
        // delivers a result and advances a queue, 5 broadcasts a host event, and 99 performs the
        // exit check.
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what) {
                        case 1:
                        {
                            // msg.obj is the original request. Urls are paired with ids by index,
                            // so the url list must be at least as long as the id list;
                            // handleInstallRequest has already checked that the sizes are equal.
                            PluginHandlerCallback callback = (PluginHandlerCallback)msg.obj;
                            Bundle bundle = callback.getBundle();
                            final ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
                            ArrayList<String> urls = bundle.getStringArrayList("p.p.l");
                            // install plugins in foreground
                            HashMap<Integer, String> streams = new HashMap<Integer, String>();
                            for (int i = 0; i < ids.size(); i++) {
                                int id = ids.get(i);
                                String url = urls.get(i);
                                streams.put(id, url);
                            }
                            int result = 0;
                            // An exception from installPlugins becomes -19, so the caller still
                            // gets a result and the queue still advances.
                            try {
                                result = installPlugins(streams);
                            } catch (Exception ex) {
                                result = -19;
                            }

                            // In both branches the callback receives this same message, with what
                            // still 1, obj still the callback itself, and arg1 holding the result.
                            if (0 != result) {
                                msg.arg1 = result;
                                callback.handleMessage(msg);
                                synchronized(installQueue) {
                                    processNextInstall();
                                }
                            } else {
                                msg.arg1 = 0;
                                callback.handleMessage(msg);
                                // notify the back process
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("todo", 259);
                                        bundle.putIntegerArrayList("ret", ids);
                                        ForeManager.getInstance().invokeBackEngine(8, bundle, null);
                                    }
                                };
                                ForeThreadPool.getInstance().addTask(runnable, "ForePiManager-1");

                                // The next install starts only after the caller has been told the
                                // outcome of this one.
                                synchronized(installQueue) {
                                    processNextInstall();
                                }
                            }
                            break;
                        }
                        case 2:
                        {
                            // Reached from executeUninstall once both processes allow unloading.
                            // The plugins are uninstalled here first, and an exception counts as
                            // -20.
                            final PluginHandlerCallback callback = (PluginHandlerCallback)msg.obj;
                            Bundle bundle = callback.getBundle();
                            final ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
                            int result = 0;
                            try {
                                result = uninstallPlugins(ids);
                            } catch (Exception ex) {
                                result = -20;
                            }
                            if (0 != result) {
                                msg.arg1 = result;
                                // On failure the request's own bundle is attached as the message
                                // data the caller receives.
                                msg.setData(bundle);
                                callback.handleMessage(msg);
                                synchronized(uninstallQueue) {
                                    processNextUninstall();
                                }
                            } else {
                                // send uninstall request to back process
                                PluginHandlerCallback dealCallback = new PluginHandlerCallback() {
                                    @Override
                                    public boolean handleMessage(Message msg) {
                                        ForePiManager.this.handleCallbackRegistration(-1, 1, 2, this);
                                        // post callback result to UI
                                        callback.handleMessage(msg);
                                        if (0 == msg.arg1) {
                                            // notify the back process
                                            Runnable runnable = new Runnable() {
                                                @Override
                                                public void run()
                                                {
                                                    Bundle bundle = new Bundle();
                                                    bundle.putInt("todo", 260);
                                                    bundle.putIntegerArrayList("ret", ids);
                                                    ForeManager.getInstance().invokeBackEngine(8, bundle, null);
                                                }
                                            };
                                            ForeThreadPool.getInstance().addTask(runnable, "ForePiManager-2");
                                        }
                                        
                                        synchronized(uninstallQueue) {
                                            processNextUninstall();
                                        }
                                        return true;
                                    }

                                };
                                dealCallback.setType(5);
                                dealCallback.setBundle(bundle);
                                int ret = handleCallbackRegistration(-1, 1, 1, dealCallback);
                                // If registration fails, dealCallback is never called, so the
                                // result is posted here and the queue is advanced directly.
                                if (ret != 0) {
                                    postResult(callback, ret, uninstallAction);
                                    synchronized(uninstallQueue) {
                                        processNextUninstall();
                                    }
                                }
                            }
                            break;
                        }
                        case 3:
                        {
                            // Results from postResult and the unload refusals arrive here. obj is
                            // cleared before the callback sees the message. arg2 decides which
                            // queue advances, and OTHER advances none.
                            PluginHandlerCallback callback = (PluginHandlerCallback)msg.obj;
                            msg.obj = null;
                            callback.handleMessage(msg);
                            if (msg.arg2 == uninstallAction) {
                                synchronized(uninstallQueue) {
                                    processNextUninstall();
                                }
                            } else if (msg.arg2 == installAction || msg.arg2 == updateAction) {
                                synchronized(installQueue) {
                                    processNextInstall();
                                }
                            }
                            break;
                        }
                        case 4:
                        {
                            PluginHandlerCallback callback = (PluginHandlerCallback)msg.obj;
                            Bundle bundle = callback.getBundle();
                            final ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
                            ArrayList<String> urls = bundle.getStringArrayList("p.p.l");
                            // update plugins in foreground
                            HashMap<Integer, String> streams = new HashMap<Integer, String>();
                            for (int i = 0; i < ids.size(); i++) {
                                int id = ids.get(i);
                                String url = urls.get(i);
                                streams.put(id, url);
                            }
                            int result = 0;
                            try {
                                result = updatePlugins(streams);
                            } catch (Exception ex) {
                                result = -21;
                            }

                            if (0 != result) {
                                msg.arg1 = result;
                                callback.handleMessage(msg);
                                synchronized(installQueue) {
                                    processNextInstall();
                                }
                            } else {
                                msg.arg1 = 0;
                                callback.handleMessage(msg);
                                // notify the back process
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run()
                                    {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("todo", 258);
                                        bundle.putIntegerArrayList("ret", ids);
                                        ForeManager.getInstance().invokeBackEngine(8, bundle, null);
                                    }
                                };
                                ForeThreadPool.getInstance().addTask(runnable, "ForePiManager-3");

                                synchronized(installQueue) {
                                    processNextInstall();
                                }
                            }
                            break;
                        }
                        case 5: {
                            // arg1 holds the event code passed to postHostEvent.
                            int event = msg.arg1;
                            broadcastHostEvent(event);
                            break;
                        }
                        case 99: {
                            // Removing other queued 99 messages keeps at most one exit check
                            // pending.
                            removeMessages(msg.what);
                            if (!exitRequested) {
                                // The flags come from request 9. While any thread-pool task is
                                // still running, the check repeats every 500 ms with a copy of
                                // this message, which keeps arg1 and arg2.
                                final boolean rmtUpdate = msg.arg1 == 1;
                                final boolean killProcess = msg.arg2 == 1;
                                // check thread pool
                                if (ForeThreadPool.hasInstance() && ForeThreadPool.getInstance().hasRunningTasks()) {
                                    // show dialog
                                    if (null == exitDialog || !exitDialog.isShowing()) {
                                        // The dialog is created only when there is a current
                                        // activity and the engine page is not finishing. Without
                                        // them the check still repeats, just with no dialog.
                                        // Errors from show are ignored.
                                        Activity activity = ActivityRegistry.getCurrentActivity();
                                        BasePage page = ActivityRegistry.getEngineInterface();
                                        if (null != activity && null != page && !page.isFinishing()) {
                                            exitDialog = new MessageDialog(activity);
                                            LocalizedStrings strings = new LocalizedStrings();
                                            exitDialog.setMessage(strings.getString(R.string.exiting_software));
                                            // Cancelling removes the pending check, which stops
                                            // the exit; only a new request 9 starts it again.
                                            exitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                @Override
                                                public void onCancel(DialogInterface dialog)
                                                {
                                                    removeMessages(99);
                                                    exitRequested = false;
                                                    exitDialog = null;
                                                }
                                            });
                                            try {
                                                exitDialog.show();
                                            } catch (Exception ex) {}
                                        }
                                    }
                                    // check again after 500ms
                                    Message msg2 = Message.obtain(msg);
                                    sendMessageDelayed(msg2, 500);
                                } else {
                                    // close dialog
                                    if (null != exitDialog && exitDialog.isShowing()) {
                                        try {
                                            exitDialog.dismiss();
                                        } catch (Exception ex) {}
                                        exitDialog = null;
                                    }
                                    // The app exits only once no pool task is running, after any
                                    // dialog has been closed.
                                    ForeManager.exitApp(rmtUpdate, killProcess);
                                }
                            }
                            break;
                        }
                        default: 
                            break;
                    }
                }
            };
        }
    }

    /**
     * Callers hold the installQueue lock. The finished head is removed, and the new head, if any,
     * is started on the thread pool. Its runnable holds the lock for the whole execute step, so
     * other threads that synchronize on the queue wait while files are prepared and unloading is
     * checked.
     */
    private void processNextInstall() 
    {
        // remove the finished request from queue
        if (installQueue.size() > 0) {
            installQueue.remove(0);
        }
        // process next request
        if (installQueue.size() > 0) {
            final PendingRequest pending = installQueue.get(0);
            final PluginHandlerCallback request = pending.request;
            Runnable runnable = new Runnable() {
                @Override
                public void run()
                {
                    // Make sure only executing one install at the same time
                    synchronized(installQueue) {
                        if (pending.type == installAction) {
                            executeInstall(request);
                        } else {
                            executeUpdate(request);
                        }
                    }
                }
            };
            ForeThreadPool.getInstance().addTask(runnable, "ForePiManager-4");
        }
    }
    
    /**
     * Removes the head like processNextInstall, but the runnable calls executeUninstall without
     * taking the uninstallQueue lock.
     */
    private void processNextUninstall() 
    {
        // remove the finished request from queue
        if (uninstallQueue.size() > 0) {
            uninstallQueue.remove(0);
        }
        // process next request
        if (uninstallQueue.size() > 0) {
            final PluginHandlerCallback request = uninstallQueue.get(0);
            Runnable runnable = new Runnable() {
                @Override
                public void run()
                {
                    executeUninstall(request);
                }
            };
            ForeThreadPool.getInstance().addTask(runnable, "ForePiManager-5");
        }
    }
    
    /**
     * Handle plugin installation request.
     */
    private int handleInstallRequest(boolean bSetAsyn, final PluginCallbackShell request)
    {
        // The bundle must hold non-null, non-empty "p.i.l" and "p.p.l" lists of equal length;
        // anything else is answered with -9. The method always returns 0, and the outcome reaches
        // the shell later through the handler.
        Bundle bundle = request.getBundle();
        if (null == bundle) {
            postResult(request, -9, OTHER);
        } else {
            final ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
            final ArrayList<String> urls = bundle.getStringArrayList("p.p.l");
            if (null == ids || null == urls) {
                postResult(request, -9, OTHER);
            } else if (ids.size() <= 0 || urls.size() <= 0 || ids.size() != urls.size()) {
                postResult(request, -9, OTHER);
            } else {
                // Make sure only executing one install at the same time
                Runnable runnable = new Runnable() {
                    @Override
                    public void run()
                    {
                        // Any queued install or update sharing an id with this request causes a
                        // -15 rejection. For example, with [3, 5] queued and [5, 9] arriving, id 5
                        // matches.
                        synchronized(installQueue) {
                            // Check if install request for plugin is already in installQueue
                            for (PendingRequest pending : installQueue) {
                                boolean bFound = false;
                                Bundle bundle = pending.request.getBundle();
                                ArrayList<Integer> idlist = bundle.getIntegerArrayList("p.i.l");
                                for (Integer id: idlist) {
                                    if (ids.contains(id)) {
                                        bFound = true;
                                        break;
                                    }
                                }
                                if (bFound) {
                                    // a request for one of these plugins is already queued
                                    postResult(request, -15, OTHER);
                                    return;
                                }
                            }
                            PendingRequest pending = new PendingRequest();
                            pending.type = installAction;
                            pending.request = request;
                            if (installQueue.size() > 0) {
                                // executed once the running request finishes
                                installQueue.add(pending);
                                return;
                            }
                            // With an empty queue this request becomes the head and runs now, on
                            // this pool thread and outside the lock.
                            installQueue.add(pending);
                        }
                        executeInstall(request);
                    }
                };
                ForeThreadPool.getInstance().addTask(runnable, "ForePiManager-6");
            }
        }
        return 0;
    }
    
    /**
     * Every result goes through message 3 on the main handler, so callbacks and queue advancement
     * happen on the main thread. arg1 is the code and arg2 the request type.
     */
    private void postResult(PluginHandlerCallback callback, int retCode, int requestType)
    {
        Message msg = Message.obtain();
        msg.what = 3;
        msg.arg1 = retCode;
        msg.arg2 = requestType;
        msg.obj = callback;
        mHandler.sendMessage(msg);
    }
    
    /**
     * Prepares every plugin file in index order, then hands the request bundle on through
     * handleCallbackRegistration with type 4. The first prepare failure is posted as an install
     * result, which advances the queue.
     */
    private void executeInstall(final PluginHandlerCallback request)
    {
        int ret = 0;
        Bundle bundle = request.getBundle();
        ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
        ArrayList<String> urls = bundle.getStringArrayList("p.p.l");
        PluginInstaller installer = PluginInstaller.getInstance();
        for (int i = 0; i < ids.size(); i++) {
            ret = installer.preparePlugin(ids.get(i).intValue(), urls.get(i));
            if (ret != 0) {
                postResult(request, ret, installAction);
                return;
            }
        }
        // send install request to back process
        bundle = request.getBundle();
        bundle.remove("plugin.request");
        // On a zero arg1 the callback unregisters itself and posts message 1, where the plugins
        // are installed in this process. A nonzero arg1 is posted as the install result.
        PluginHandlerCallback callback = new PluginHandlerCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.arg1 == 0) {
                    ForePiManager.this.handleCallbackRegistration(-1, 1, 2, this);
                    // post callback result to UI
                    Message msg2 = Message.obtain();
                    msg2.what = 1;
                    msg2.obj = request;
                    mHandler.sendMessage(msg2);
                } else {
                    postResult(request, msg.arg1, installAction);
                }
                return true;
            }
        };
        callback.setType(4);
        callback.setBundle(bundle);
        // A registration error is reported at once, because no callback will follow it.
        ret = handleCallbackRegistration(-1, 1, 1, callback);
        if (ret != 0) {
            postResult(request, ret, installAction);
        }
    }
    
    /**
     * Handle plugin uninstallation request.
     */
    private int handleUninstallRequest(boolean bSetAsyn, final PluginCallbackShell request)
    {
        // Needs a bundle with a non-empty "p.i.l" list, otherwise -9 is posted. It returns 0 in
        // every case, and the outcome comes later through the shell.
        Bundle bundle = request.getBundle();
        if (null == bundle) {
            postResult(request, -9, OTHER);
        } else {
            final ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
            if (null == ids) {
                postResult(request, -9, OTHER);
            } else if (ids.size() <= 0) {
                postResult(request, -9, OTHER);
            } else {
                // Make sure only executing one uninstall at the same time
                Runnable runnable = new Runnable() {
                    @Override
                    public void run()
                    {
                        // A queued uninstall sharing any id causes a -15 rejection. Otherwise the
                        // request is appended, and it runs at once only if the queue was empty.
                        synchronized(uninstallQueue) {
                            // Check if uninstall request for plugin is already in uninstallQueue
                            for (PluginHandlerCallback pending : uninstallQueue) {
                                boolean bFound = false;
                                Bundle bundle = pending.getBundle();
                                ArrayList<Integer> idlist = bundle.getIntegerArrayList("p.i.l");
                                for (Integer id: idlist) {
                                    if (ids.contains(id)) {
                                        bFound = true;
                                        break;
                                    }
                                }
                                if (bFound) {
                                    // a request for one of these plugins is already queued
                                    postResult(request, -15, OTHER);
                                    return;
                                }
                            }
                            if (uninstallQueue.size() > 0) {
                                // executed once the running request finishes
                                uninstallQueue.add(request);
                                return;
                            }
                            uninstallQueue.add(request);
                        }
                        executeUninstall(request);
                    }
                };
                ForeThreadPool.getInstance().addTask(runnable, "ForePiManager-7");
            }
        }
        return 0;
    }
    
    private void executeUninstall(PluginHandlerCallback request)
    {
        int ret = 0;
        // Both processes must report a zero unload result before uninstalling. A refusal sends
        // message 3 with arg1 -18, arg2 uninstallAction and the PiUnloadState under "p.ul.st" in
        // the message data, which also advances the queue. A back reply carrying no state counts
        // as agreement.
        Bundle bundle = request.getBundle();
        ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
        // unload plugins in foreground
        PiUnloadState unloadState = unloadPlugins(ids);
        if (unloadState.result != 0) {
            ret = -18;
            Message msg = Message.obtain();
            msg.what = 3;
            msg.arg1 = ret;
            msg.arg2 = uninstallAction;
            Bundle retBundle = new Bundle();
            retBundle.putParcelable("p.ul.st", unloadState);
            msg.setData(retBundle);
            msg.obj = request;
            mHandler.sendMessage(msg);
        } else {
            // get unload state from back
            Bundle dataBundle = new Bundle();
            // Uses this class's loader so the returned PiUnloadState can be read.
            Bundle retBundle = new Bundle(getClass().getClassLoader());
            dataBundle.putIntegerArrayList("p.i.l", ids);
            ret = ForeManager.getInstance().invokeBackEngine(24, dataBundle, retBundle);
            if (ret == 0) {
                unloadState = retBundle.getParcelable("p.ul.st");
                if (null != unloadState && unloadState.result != 0) {
                    ret = -18;
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.arg1 = ret;
                    msg.arg2 = uninstallAction;
                    Bundle retBundle2 = new Bundle();
                    retBundle2.putParcelable("p.ul.st", unloadState);
                    msg.setData(retBundle2);
                    msg.obj = request;
                    mHandler.sendMessage(msg);
                } else if (ret == 0) {
                    // send uninstall request to back process
                    Message msg = Message.obtain();
                    // The uninstall itself continues on the main thread in message 2.
                    msg.what = 2;
                    msg.obj = request;
                    mHandler.sendMessage(msg);
                }
            } else {
                // An error code from the back query is posted as the uninstall result.
                postResult(request, ret, uninstallAction);
            }
        }
    }
    
    /**
     * Handle plugin update request.
     */
    private int handleUpdateRequest(boolean bSetAsyn, final PluginCallbackShell request)
    {
        // Validation matches installs. Because updates share installQueue with installs, the
        // duplicate check and the one-at-a-time rule cover both kinds: an update waits behind a
        // running install, and an install waits behind a running update.
        Bundle bundle = request.getBundle();
        if (null == bundle) {
            postResult(request, -9, OTHER);
        } else {
            final ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
            final ArrayList<String> urls = bundle.getStringArrayList("p.p.l");
            if (null == ids || null == urls) {
                postResult(request, -9, OTHER);
            } else if (ids.size() <= 0 || urls.size() <= 0 || ids.size() != urls.size()) {
                postResult(request, -9, OTHER);
            } else {
                // Make sure only executing one update at the same time
                Runnable runnable = new Runnable() {
                    @Override
                    public void run()
                    {
                        synchronized(installQueue) {
                            // Check if update request for plugin is already in installQueue
                            for (PendingRequest pending : installQueue) {
                                boolean bFound = false;
                                Bundle bundle = pending.request.getBundle();
                                ArrayList<Integer> idlist = bundle.getIntegerArrayList("p.i.l");
                                for (Integer id: idlist) {
                                    if (ids.contains(id)) {
                                        bFound = true;
                                        break;
                                    }
                                }
                                if (bFound) {
                                    // a request for one of these plugins is already queued
                                    postResult(request, -15, OTHER);
                                    return;
                                }
                            }
                            PendingRequest pending = new PendingRequest();
                            pending.type = updateAction;
                            pending.request = request;
                            if (installQueue.size() > 0) {
                                // executed once the running request finishes
                                installQueue.add(pending);
                                return;
                            }
                            // Queued as updateAction, so processNextInstall later picks
                            // executeUpdate for it.
                            installQueue.add(pending);
                        }
                        executeUpdate(request);
                    }
                };
                ForeThreadPool.getInstance().addTask(runnable, "ForePiManager-8");
            }
        }
        return 0;
    }
    
    private void executeUpdate(final PluginHandlerCallback request)
    {
        int ret = 0;
        // Runs three checked stages. First all files are prepared. Next, zero unload results are
        // required here and in the back process, and refusals are posted with -18 and the state.
        // Last, the bundle is handed on with type 6. Every failure is posted with updateAction, so
        // the queue advances.
        Bundle bundle = request.getBundle();
        ArrayList<Integer> ids = bundle.getIntegerArrayList("p.i.l");
        ArrayList<String> urls = bundle.getStringArrayList("p.p.l");
        PluginInstaller installer = PluginInstaller.getInstance();
        
        for (int i = 0; i < ids.size(); i++) {
            ret = installer.preparePlugin(ids.get(i).intValue(), urls.get(i));
            if (ret != 0) {
                postResult(request, ret, updateAction);
                return;
            }
        }
        
        // check if it's safe to install plugin
        PiUnloadState unloadState = unloadPlugins(ids);
        if (unloadState.result != 0) {
            ret = -18;
            Message msg = Message.obtain();
            msg.what = 3;
            msg.arg1 = ret;
            msg.arg2 = updateAction;
            Bundle retBundle = new Bundle();
            retBundle.putParcelable("p.ul.st", unloadState);
            msg.setData(retBundle);
            msg.obj = request;
            mHandler.sendMessage(msg);
        } else {
            // get unload state from back
            Bundle dataBundle = new Bundle();
            Bundle retBundle = new Bundle(getClass().getClassLoader());
            dataBundle.putIntegerArrayList("p.i.l", ids);
            ret = ForeManager.getInstance().invokeBackEngine(24, dataBundle, retBundle);
            if (ret == 0) {
                unloadState = retBundle.getParcelable("p.ul.st");
                if (null != unloadState && unloadState.result != 0) {
                    ret = -18;
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.arg1 = ret;
                    msg.arg2 = updateAction;
                    Bundle retBundle2 = new Bundle();
                    retBundle2.putParcelable("p.ul.st", unloadState);
                    msg.setData(retBundle2);
                    msg.obj = request;
                    mHandler.sendMessage(msg);
                } else {
                    // update plugins in back
                    bundle = request.getBundle();
                    bundle.remove("plugin.request");
                    // On success the callback unregisters itself and posts message 4 to update the
                    // plugins here; otherwise arg1 is posted as the update result.
                    PluginHandlerCallback callback = new PluginHandlerCallback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            if (msg.arg1 == 0) {
                                ForePiManager.this.handleCallbackRegistration(-1, 1, 2, this);
                                // post callback result to UI
                                Message msg2 = Message.obtain();
                                msg2.what = 4;
                                msg2.obj = request;
                                mHandler.sendMessage(msg2);
                            } else {
                                postResult(request, msg.arg1, updateAction);
                            }
                            return true;
                        }
                    };
                    callback.setType(6);
                    callback.setBundle(bundle);
                    ret = handleCallbackRegistration(-1, 1, 1, callback);
                    if (ret != 0) {
                        postResult(request, ret, updateAction);
                    }
                }
            } else {
                postResult(request, ret, updateAction);
            }
        }
    }
    
    /**
     * Marks the given plugins as installed and loads them.
     */
    private int installPlugins(HashMap<Integer, String> streams)
    {
        // Uses only the keys of streams, checked against infos loaded with argument 3. Ids found
        // there with status 0 or 2 are selected; for streams {5, 8} with status 0 for 5 and 1 for
        // 8, the result is [5]. If any selected id is in loadedPlugins the method returns -4 and
        // changes nothing. Otherwise each gets installState 2, all infos are saved, and autoLoad
        // plugins are loaded.
        int ret = 0;
        loadInstalledInfos(3);
        ArrayList<Integer> tmpIds = new ArrayList<Integer>();
        
        for (int id : streams.keySet()) {
            IPiInfo piInfo = installedInfos.get(id);
            if (null == piInfo) continue;
            
            if (piInfo.status == 0 
                || piInfo.status == 2) {
                tmpIds.add(id);
            }
        }
        // check if plugins are running
        for (int id: tmpIds) {
            if (loadedPlugins.containsKey(id)) {
                ret = -4;
                break;
            }
        }
    
        if (0 == ret) {
            // update info state
            for (int id: tmpIds) {
                IPiInfo piInfo = installedInfos.get(id);
                if (null != piInfo) {
                    piInfo.installState = 2;
                    installedInfos.put(piInfo.id, piInfo);
                }
            }
            // save installed state
            saveInfos(installedInfos.values(), 2);
            
            // load plugins
            for (int id: tmpIds) {
                IPiInfo piInfo = installedInfos.get(id);
                if (null != piInfo && piInfo.autoLoad) {
                    // getPlugin falls back to loadPluginDynamically, which still requires the id
                    // to be in the available set.
                    getPlugin(id);
                }
            }
        }
        // clear resource
        clearInfos();
        // memory gc
        System.gc();
        
        return ret;
    }
    
    /**
     * Reinstalls the given plugins and reloads them.
     */
    private int updatePlugins(HashMap<Integer, String> streams)
    {
        // Selects ids the same way as installPlugins. Each is passed to uninstallPlugin with true,
        // and the first nonzero code stops the loop and becomes -21. installState is set to 2 only
        // when every call succeeded, but saving and reloading run in either case.
        int ret = 0;
        
        loadInstalledInfos(3);
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (int id: streams.keySet()) {
            IPiInfo piInfo = installedInfos.get(id);
            if (null == piInfo)
                continue;

            if (piInfo.status == 0
                || piInfo.status == 2) {
                ids.add(id);
            }
        }
        // stop plugins if necessary
        for (int id: ids) {
            ret = uninstallPlugin(id, true);
            if (ret != 0) {
                ret = -21;
                break;
            }
        }
        if (ret == 0) {
            // update info state
            for (int id: ids) {
                IPiInfo piInfo = installedInfos.get(id);
                if (null != piInfo) {
                    piInfo.installState = 2;
                    installedInfos.put(piInfo.id, piInfo);
                }
            }
        }
        // save installed state
        saveInfos(installedInfos.values(), 2);
        // reload runtime if necessary
        for (int id: ids) {
            IPiInfo piInfo = installedInfos.get(id);
            if (null != piInfo && piInfo.autoLoad) {
                getPlugin(id);
            }
        }

        // clear resource
        clearInfos();
        // memory gc
        System.gc();
        return ret;
    }
    
    /**
     * Ids missing from the infos loaded with argument 0 are skipped. The loop stops at the first
     * nonzero code from uninstallPlugin, which is returned; the infos are saved and cleared either
     * way.
     */
    public int uninstallPlugins(ArrayList<Integer> ids)
    {
        int ret = 0;
        
        loadInstalledInfos(0);
        for (int id: ids) {
            IPiInfo piInfo = installedInfos.get(id);
            if (null != piInfo) {
                ret = uninstallPlugin(id, false);
                if (ret != 0) {
                    // return if one of uninstallation fails.
                    break;
                }
            }
        }
        // save installed state
        saveInfos(installedInfos.values(), 2);

        // clear resource
        clearInfos();

        // memory gc
        System.gc();
        return ret;
    }
    
    /**
     * Append mode adds ids to the set, first filling an empty set from the file so that saved ids
     * are kept. Replace mode clears the set first. The result is then written to the file. ids
     * must not be null, and the set is created before the lock is taken.
     */
    public void setAvailablePlugins(Collection<Integer> ids, boolean bAppend)
    {
        if (null == availableIds) {
            availableIds = new HashSet<Integer>();
        }
        synchronized(availableIds) {
            if (bAppend) {
                // append ids if hashset is empty
                if (availableIds.size() <= 0) {
                    HashSet<Integer> idSet = loadAvailablePlugins();
                    if (null != idSet) {
                        availableIds.addAll(idSet);
                    }
                }
            } else {
                // reset hashset
                availableIds.clear();
            }
            availableIds.addAll(ids);
            saveAvailablePlugins(availableIds);
        }
    }
    
    /**
     * Does nothing until the set exists. Otherwise it removes the id and rewrites the file, which
     * is deleted when the set becomes empty.
     */
    public void removeAvailablePlugin(int id)
    {
        if (null != availableIds) {
            synchronized(availableIds) {
                availableIds.remove((Integer)id);
                saveAvailablePlugins(availableIds);
            }
        }
    }
    
    public boolean isPluginAvailable(int id)
    {
        // append ids if hashset is empty
        if (null == availableIds || availableIds.size() <= 0) {
            // An empty or missing set is refilled from the file on every call. When the file is
            // absent, the answer is false.
            HashSet<Integer> idSet = loadAvailablePlugins();
            if (null != idSet) {
                if (null == availableIds) {
                    availableIds = new HashSet<Integer>();
                }
                availableIds.addAll(idSet);
            }
        }
        return null != availableIds ? availableIds.contains((Integer)id) : false;
    }
    
    /**
     * Save available plugin ids to file
     * @param ids
     */
    private void saveAvailablePlugins(HashSet<Integer> ids)
    {
        // The file is rewritten as "id1:id2:id3" in HashSet order; for example, {4,7,12} might
        // give "7:4:12". An empty set deletes the file, and a null set writes nothing. Write
        // errors are swallowed, so the in-memory set stays authoritative.
        FileOutputStream fos = null;
        if (null != ids && ids.size() > 0) {
            try {
                String filePath = "";
                String idString = null;
                Context context = CrashGuard.getContext();
                filePath = context.getFilesDir().toString() + File.separator
                        + "availablepi.dat";
                File filterFile = new File(filePath);
                if (filterFile.exists())
                    filterFile.delete();
                fos = new FileOutputStream(filePath);
                // format idString: "id1:id2:id3"
                for (int id: ids) {
                    idString = (null == idString ? id + "" : idString + ":" + id);
                }
                fos.write(idString.getBytes("UTF-8"));
            } catch (Exception ex) {
                // the ids are kept in memory anyway
            } finally {
                try {
                    fos.close();
                } catch (Exception e) {
                    // nothing to close
                }
            }
        } else if (null != ids) {
            new File(CrashGuard.getContext().getFilesDir(), "availablepi.dat").delete();
        }
    }
    
    private HashSet<Integer> loadAvailablePlugins()
    {
        // Returns null when the file is missing or unreadable, or when any piece is not a number.
        // An empty file gives an empty set. The file is read in one call, with the buffer sized by
        // available().
        FileInputStream fis = null;
        HashSet<Integer> ids = null;
        String idString = null;
        try {
            try {
                String filePath = "";
                Context context = CrashGuard.getContext();
                filePath = context.getFilesDir().toString() + File.separator
                        + "availablepi.dat";
                
                fis = new FileInputStream(filePath);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                idString =  EncodingUtils.getString(buffer, "UTF-8");
                fis.close();
            } catch (Exception ex) {
                // a missing or unreadable file means no available plugins
            } finally {
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        // already closed
                    }
                }
            }
            
            if (null != idString && idString.length() >= 0) {
                HashSet<Integer> idSet = new HashSet<Integer>();
                String[] idStrings = idString.split(":");
                if (null != idStrings) {
                    for (String id: idStrings ) {
                        // Empty pieces, as in "4::7", are skipped.
                        if (null != id && id.length() > 0) {
                            idSet.add(Integer.valueOf(id));
                        }
                    }
                    ids = idSet;
                }
            }
        } catch (Exception ex) {
            // malformed content, treat as no available plugins
        }
        return ids;
    }
    
    ////////////////////// plugin life cycle /////////////////////////
    public void postHostEvent(int event)
    {
        // Hands the event to the main handler as message 5, so plugins receive it on the main
        // thread whichever thread posts it.
        Message msg = new Message();
        msg.what = 5;
        msg.arg1 = event;
        mHandler.sendMessage(msg);
    }
    
    private void broadcastHostEvent(int event)
    {
        if (null != loadedPlugins) {
            synchronized(loadedPlugins) {
                Bundle dataBundle = new Bundle();
                dataBundle.putInt("todo", event);
                Bundle retBundle = new Bundle();
                for (PluginEntry entry : loadedPlugins.values()) {
                    if (null != entry) {
                        entry.lifecycle.handleEvent(dataBundle, retBundle);
                    }
                }
            }
        }
    }
}
