/*
 * Runs the foreground service that starts plugin installation, relays queued plugin calls to a
 * back-engine service and stops itself once idle. onStart reads an integer flag from the start
 * intent and either runs work directly or posts a code to mHandler. All queued work then runs on
 * that handler. Background tasks on ForeThreadPool report back through handler messages:
 * InitTask's INIT_FINISH decrements a shared work counter, and reaching zero triggers back-engine
 * init. Static fields (running, instance, killOnDestroy, the pending bundle queue, the init
 * counter and error) are shared by the static helpers and the handler. An 8 s CHECK_FORE message
 * stops the service when nothing is busy.
 */
package com.tencent.appbooster.server.fore;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.MeriActivity;
import com.tencent.appbooster.server.base.MeriService;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.appbooster.server.base.RebootDialog;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.base.PluginEntry;
import com.tencent.appbooster.service.ProcessManager;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.pluginsdk.IPiInfo;
import com.tencent.pluginsdk.PluginWindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.assistant.LocalizedStrings;
import app.assistant.StorageUtil;

public class ForeService extends MeriService
{
    /**
     * Set in onCreate and cleared in onDestroy; startForeService and tryScheduleIdleCheck test it.
     */
    public static boolean running = false;
    /**
     * Set by stopAndKill and cleared by stopService, so the last of these before onDestroy decides
     * whether the process is killed.
     */
    private static boolean killOnDestroy = false;
    private static ForeService instance;
    /**
     * FIFO of call extras; filled by onStart flag 4 and drained one bundle per CALL_BACK_ENGINE
     * message.
     */
    private static ArrayList<Bundle> pendingCallBundles = new ArrayList<Bundle>();
    /**
     * Starts at 1; each INIT_FINISH or TRANS_DATA_FINISH message decrements it, and onInitDone
     * runs at zero or below, so InitTask's single INIT_FINISH already takes it from 1 to 0.
     */
    private static volatile int initWorkCount = 1;
    /**
     * Holds the last nonzero code from either finish message; nothing here resets it to zero.
     */
    private static int initErrorCode = 0;
    /**
     * Per-instance guard, so flag 1 starts init work at most once for each service object.
     */
    private boolean hasInitialized = false;

    public static ForeService getInstance()
    {
        return instance;
    }
    
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        running = true;
        killOnDestroy = false;
    }
    
    public void onStart(Intent intent, int startId)
    {
        // -1 when the intent is null or lacks "f.s.st.id"; such plain starts only arm the idle
        // check below.
        int flag = -1;
        super.onStart(intent, startId);
        if (intent != null)
        {
            flag = intent.getIntExtra("f.s.st.id", -1);
        }
        String mgs = "ForeService onStart:" + flag;
        
        switch (flag)
        {
        case 1:
            String infoStr = "init for first run, has init:" + this.hasInitialized;
            String infoStr1 = "fore service started, init fore first run, has init ? "
                    + this.hasInitialized;
            if (!this.hasInitialized)
            {
                // Marked before the storage test, so a storage failure does not let a later flag-1
                // start retry init.
                this.hasInitialized = true;
                StorageUtil.StorageInfo stats = new StorageUtil.StorageInfo();
                StorageUtil.fillStorageInfo(stats);
                // Require at least 10 MB of free storage before initializing
                if (stats.availableBytes < 10485760L)
                {
                    // With too little space, the back engine and InitTask are never started; a
                    // dialog is shown after 2 s instead.
                    this.mHandler.sendEmptyMessageDelayed(H.NOT_ENOUGH_STORAGE, 2000L);
                }
                else
                {
                    startBackEngine();
                    // InitTask reports its result through INIT_FINISH on mHandler.
                    ForeThreadPool.getInstance().post(new InitTask(), "ForeService-1");
                }
            }
            break;
        case 2:
            Message msg = Message.obtain();
            // The start intent rides along as msg.obj so the handler can pass it to
            // PluginChangeTask.
            msg.what = H.PLUGIN_CHANGES;
            msg.obj = intent;
            this.mHandler.sendMessage(msg);
            break;
        case 4:
            Bundle bundle;
            if (intent != null)
            {
                bundle = intent.getExtras();
            }
            else
            {
                bundle = null;
            }
            if (bundle != null)
            {
                // Null extras are ignored; otherwise the bundle waits until the back engine is
                // connected.
                pendingCallBundles.add(bundle);
                this.mHandler.sendEmptyMessage(H.CALL_BACK_ENGINE);
            }
            break;
        case 7:
            Message msg1 = Message.obtain();
            msg1.what = H.CLEAR_FORE_PAGE;
            this.mHandler.sendMessage(msg1);
            break;
        case 6:
            // Reboot requests go straight to ForeManager without the handler.
            ForeManager.getInstance().onRebootRequest(intent.getExtras());
            break;
        }
        // Flags 0 and above do not arm the idle check here.
        if (flag < 0)
        {
            tryScheduleIdleCheck();
        }
    }
    
    public void onDestroy()
    {
        running = false;
        instance = null;
        // The flag is cleared first so it does not leak into a later service instance.
        if (killOnDestroy)
        {
            killOnDestroy = false;
            QQSecureApplication.release();
            // The kill runs on a separate thread 1 s later, so super.onDestroy can finish first;
            // an interrupt during the sleep skips the kill.
            new Thread(new Runnable()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep(1000L);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                    catch (InterruptedException localInterruptedException)
                    {
                    }
                }
            }).start();
        }
        super.onDestroy();
    }
    
    // Tries up to three times to start the back engine
    private void startBackEngine()
    {
        Intent serviceIntent = new Intent("com.tencent.appbooster.server.back.BackEngine");
        serviceIntent.putExtra("b.s.st.id", 2);
        ComponentName cn = null;
        // At most three startService attempts, stopping early at the first non-null ComponentName;
        // a thrown exception counts as a failed attempt.
        int retry = 3;
        do
        {
            try
            {
                cn = startService(serviceIntent);
            }
            catch (Exception localException)
            {
            }
            retry--;
        } while ((cn == null) && (retry > 0));
    }
    
    public static void startForeService()
    {
        // No-op while the service is already running.
        if (!running)
        {
            Intent foreService = new Intent(CrashGuard.getContext(), ForeService.class);
            CrashGuard.getContext().startService(foreService);
        }
    }
    
    public static void tryScheduleIdleCheck()
    {
        // No-op when no live instance exists.
        if ((running) && (instance != null))
        {
            instance.scheduleIdleCheck();
        }
    }
    
    private void scheduleIdleCheck()
    {
        // Removing first restarts the timer instead of stacking checks; calls at 0 s and 5 s give
        // a single check at 13 s.
        this.mHandler.removeMessages(H.CHECK_FORE);
        this.mHandler.sendEmptyMessageDelayed(H.CHECK_FORE, 8000L);
    }
    
    public static void stopAndKill()
    {
        // Set before stopSelf so onDestroy sees it.
        killOnDestroy = true;
        if (instance != null)
        {
            instance.stopSelf();
        }
    }
    
    public static void stopService()
    {
        killOnDestroy = false;
        if (instance != null)
        {
            instance.stopSelf();
        }
    }
    
    private void onInitDone()
    {
        // A nonzero code skips the INIT_BACK_ENGINE message, so the back engine is not
        // initialised.
        if (initErrorCode != 0)
        {
            String infoStr = "init err:" + initErrorCode;
            String infoStr1 = "init err: " + initErrorCode;
            assert (false);
        }
        else
        {
            Message msg = Message.obtain();
            msg.what = H.INIT_BACK_ENGINE;
            this.mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Unbinds, stops with a process kill, sends flag 7 to the back engine and finishes the top
     * activity if one exists.
     */
    private void exitAfterStorageFailure()
    {
        ForeManager.getInstance().unbindBackEngine();
        stopAndKill();
        Intent i = new Intent("com.tencent.appbooster.server.back.BackEngine");
        i.putExtra("b.s.st.id", 7);
        startService(i);
        if (MeriActivity.getTopActivity() != null)
        {
            MeriActivity.getTopActivity().finish();
        }
    }
    
    public void startPreload()
    {
        // The PRELOAD message runs PreloadTask on the thread pool 5 s after the status post.
        ForeManager.getInstance().postStatusTrue();
        this.mHandler.sendEmptyMessageDelayed(H.PRELOAD, 5000);
    }
    
    /**
     * Message codes for mHandler.
     */
    private class H
    {
        static final int CHECK_FORE = 1;
        static final int CALL_BACK_ENGINE = 2;
        static final int INIT_BACK_ENGINE = 3;
        static final int PRELOAD = 4;
        static final int CLEAR_FORE_PAGE = 5;
        static final int INIT_FINISH = 6;
        static final int TRANS_DATA_FINISH = 7;
        static final int NOT_ENOUGH_STORAGE = 9;
        static final int PLUGIN_CHANGES = 153;
        
        private H()
        {
        }
    }
    
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * all cases below run on that thread.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Intent exObj;
            switch (msg.what)
            {
            case ForeService.H.CHECK_FORE:
                // Dropping queued checks first means at most one CHECK_FORE pass acts at a time.
                removeMessages(H.CHECK_FORE);
                // hasInstance is tested first so getInstance is asked only when a pool exists;
                // returning early leaves no pending check, and another tryScheduleIdleCheck call
                // is needed to re-arm it.
                if (((ForeThreadPool.hasInstance()) 
                        && (ForeThreadPool.getInstance().isBusy()))
                        || (ProcessManager.getInstance().isBusy())
                        || (!PluginWindowManager.isEmpty()))
                {
                    return;
                }
                // Idle: the back engine gets code 7 and the service stops without killing the
                // process.
                ForeManager.getInstance().invokeBackEngine(7, null, null);
                ForeService.stopService();
                System.gc();
                break;
            case ForeService.H.CALL_BACK_ENGINE:
                // 50 ms retry while not running or not connected; 0 once connected, so the queue
                // drains one bundle per message back to back.
                long delay = 50L;
                if ((ForeService.running) && (ForeManager.getInstance().isConnected()))
                {
                    delay = 0L;
                    if (ForeService.pendingCallBundles.size() > 0)
                    {
                        Bundle bundle = ForeService.pendingCallBundles.remove(0);
                        if (bundle != null)
                        {
                            // getInt yields 0 for a missing key.
                            int fromId = bundle.getInt("plugin.source.id");
                            int destId = bundle.getInt("plugin.request.id");
                            int err = BasePiManager.getInstance().handleBundleCall(fromId, destId, 0, bundle, new Bundle());
                            String err1 = "handle back plugin call: dest id = " + destId + ", err = " + err;
                            if (destId == 115)
                            {
                                int todo = bundle.getInt("todo", -1);
                                if (todo == 7536641)
                                {
                                    int cmdFlag = bundle.getInt("cmd.flag", -1);
                                    String car = "XX transfer cloud cmd, flag:" + cmdFlag;
                                }
                            }
                        }
                    }
                }
                // Example: three queued bundles while connected give three messages at 0 ms delay
                // each, then the idle check is armed once the queue is empty.
                if (ForeService.pendingCallBundles.size() > 0)
                {
                    // Restarts the service if it stopped while calls were still queued.
                    ForeService.startForeService();
                    sendEmptyMessageDelayed(H.CALL_BACK_ENGINE, delay);
                }
                else
                {
                    ForeService.tryScheduleIdleCheck();
                }
                break;
            case ForeService.H.INIT_BACK_ENGINE:
                Intent serviceIntent = new Intent("com.tencent.appbooster.server.back.BackEngine");
                serviceIntent.putExtra("b.s.st.id", 5);
                // Retries every 500 ms until startService returns a component, with no attempt
                // limit.
                ComponentName cn = null;
                try
                {
                    cn = ForeService.this.startService(serviceIntent);
                }
                catch (Exception localException)
                {
                }
                if (cn == null)
                {
                    sendEmptyMessageDelayed(H.INIT_BACK_ENGINE, 500L);
                }
                break;
            case ForeService.H.PRELOAD:
                ForeThreadPool.getInstance().post(new PreloadTask(), "ForeService-3");
                
                break;
            case ForeService.H.CLEAR_FORE_PAGE:
                // Collapses duplicate CLEAR_FORE_PAGE messages into one openMainView call.
                removeMessages(msg.what);
                ForeManager.getInstance().openMainView();
                break;
            case ForeService.H.INIT_FINISH:
                removeMessages(H.INIT_FINISH);
                // arg1 carries InitTask's result: -1 when the plugin map is null, otherwise
                // installAll's code.
                int errCode = msg.arg1;
                if (errCode != 0)
                {
                    ForeService.initErrorCode = errCode;
                }
                ForeService.initWorkCount--;
                String msgStr = "core init finish, mInitWorkCount:" + ForeService.initWorkCount;
                if (ForeService.initWorkCount <= 0)
                {
                    ForeService.this.onInitDone();
                }
                break;
            case ForeService.H.TRANS_DATA_FINISH:
                removeMessages(H.TRANS_DATA_FINISH);
                // Same counting as INIT_FINISH; a nonzero arg1 is kept as the init error.
                int result = msg.arg1;
                if (result != 0)
                {
                    ForeService.initErrorCode = result;
                }
                ForeService.initWorkCount--;
                msgStr = "data trans finish, mInitWorkCount:" + ForeService.initWorkCount;
                if (ForeService.initWorkCount <= 0)
                {
                    ForeService.this.onInitDone();
                }
                break;
            case ForeService.H.NOT_ENOUGH_STORAGE:
                // Without a top activity the message is dropped; because hasInitialized is already
                // true, init does not run again for this instance.
                if (MeriActivity.getTopActivity() != null)
                {
                    LocalizedStrings strings = new LocalizedStrings();
                    final RebootDialog dialog = new RebootDialog(MeriActivity.getTopActivity());
                    dialog.setMessage(strings.getString(R.string.not_enough_storage_to_init));
                    dialog.setPositiveButton(strings.getString(R.string.i_know),
                            new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    // The button and the back key both lead to
                                    // exitAfterStorageFailure.
                                    dialog.dismiss();
                                    ForeService.this.exitAfterStorageFailure();
                                }
                            });
                    dialog.setOnBackPressedListener(new RebootDialog.OnBackPressedListener()
                    {
                        public void onClick()
                        {
                            ForeService.this.exitAfterStorageFailure();
                        }
                    });
                    dialog.show();
                }
                break;
            case ForeService.H.PLUGIN_CHANGES:
                if (msg.obj != null)
                {
                    exObj = (Intent)msg.obj;
                }
                else
                {
                    exObj = null;
                }
                ForeThreadPool.getInstance().post(new PluginChangeTask(exObj), "ForeService-4");
            }
        }
    };
    
    private class InitTask
            implements Runnable
    {
        public InitTask()
        {
        }
        
        public void run()
        {
            // errCode stays -1 when no plugin info map is available, so onInitDone sees a failure.
            HashMap<Integer, IPiInfo> list = PluginInfoStore.getPluginInfoMap();
            int errCode = -1;
            if (list != null)
            {
                errCode = PluginInstaller.getInstance().installAll(list);
            }
            Message msg = Message.obtain();
            msg.what = H.INIT_FINISH;
            msg.arg1 = errCode;
            ForeService.this.mHandler.sendMessage(msg);
        }
    }
    
    private class PreloadTask
            implements Runnable
    {
        public PreloadTask()
        {
        }
        
        public void run()
        {
            // ForePiManager is initialised before its loaded-plugin list is read; each listed id
            // is then looked up through getPlugin.
            ForePiManager.init();
            ArrayList<IPiInfo> list = ((ForePiManager)ForePiManager.getInstance()).getLoadedPlugins();
            if (list != null)
            {
                for (IPiInfo info : list)
                {
                    if (ForePiManager.getInstance().getPlugin(info.id) != null)
                    {
                        String pluginType2 = "load preload plugin(" + info.id + ") success";
                    }
                    else
                    {
                        String pluginType2 = "load preload plugin(" + info.id + ") failed";
                    }
                }
            }
        }
    }
    
    private class PluginChangeTask
            implements Runnable
    {
        private WeakReference<ForeService> serviceRef;
        private Intent intent;
        
        public PluginChangeTask(Intent intent)
        {
            this.serviceRef = new WeakReference<ForeService>(ForeService.this);
            this.intent = intent;
        }

        public void run()
        {
            // run stops early when the service referent has already been cleared.
            ForeService service = this.serviceRef.get();
            if (service == null)
            {
                return;
            }
            ArrayList<String> changes = this.intent.getStringArrayListExtra("p.f.c.ls");
            ArrayList<Integer> removedIds = new ArrayList<Integer>();
            ArrayList<Integer> aliveIds = new ArrayList<Integer>();
            // resolveChanges fills removedIds and aliveIds from the "p.f.c.ls" list.
            PluginInstaller.getInstance().resolveChanges(changes, removedIds, aliveIds);
            if (removedIds.size() > 0)
            {
                String pluginWindowId = "";
                for (int id : removedIds)
                {
                    // The upper 16 bits of the engine id are compared with the plugin id; e.g.
                    // engine id 0x00730002 gives 0x73, which is 115. A match finishes the current
                    // activity before its plugin is removed.
                    if (ActivityRegistry.getEngineId() >>> 16 == id)
                    {
                        Activity act = ActivityRegistry.getCurrentActivity();
                        if (act != null)
                        {
                            act.finish();
                        }
                    }
                    PluginEntry pe = ForePiManager.getInstance().removePlugin(Integer.valueOf(id));
                    if (pe != null)
                    {
                        // Exceptions from a plugin's onDestroy are swallowed so the loop still
                        // removes the remaining plugins.
                        try
                        {
                            pe.lifecycle.onDestroy();
                        }
                        catch (Exception e)
                        {
                            
                        }
                        String relatedWindow = "xx delete plugin:" + pe.id;
                    }
                    // Builds a newline-separated list of the removed ids.
                    pluginWindowId = pluginWindowId + id + "\n";
                }
                System.gc();
                if (CrashGuard.isDebuggable())
                {
                    String toast = "下列插件包发生变化：\n" + pluginWindowId;
                    service.getApplicationContext();
                    String toast_final = toast + "它(们)将被替换";
                }
            }
            if (aliveIds.size() > 0)
            {
                // Ids in aliveIds go to the back engine as flag 9 under "p.i.l"; nothing is sent
                // when the list is empty.
                Intent serviceIntent = new Intent("com.tencent.appbooster.server.back.BackEngine");
                serviceIntent.putExtra("b.s.st.id", 9);
                serviceIntent.putIntegerArrayListExtra("p.i.l", aliveIds);
                service.startService(serviceIntent);
            }
        }
    }
    
    
}
