/*
 * Shows and hides a full-screen, non-focusable system-alert overlay that holds a lazily created
 * main view, kept as a single shared instance. show() attaches the view, records the show time and
 * registers a task-change listener and a call-state listener. hide() detaches the view,
 * unregisters both listeners, clears the controller's expanded flag and schedules an exit message
 * 10 seconds later. A main-looper handler reacts to task changes by hiding the overlay once it has
 * been visible for at least 3 seconds, and to the exit message by destroying the view if it is
 * still hidden. Calling show() before that exit message fires cancels it, so the existing view is
 * reused.
 */
package com.tencent.appbooster.plugin.ud.deskassistant.window.expanded;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tencent.appbooster.R;
import com.tencent.appbooster.service.TaskWatcher;
import com.tencent.appbooster.uilib.components.ToastUtil;

import com.tencent.pluginsdk.PluginContext;

import java.lang.reflect.Method;

import app.assistant.DeskConfig;
import app.assistant.PluginHost;
import app.assistant.ResourceHelper;

public class DeskAssistanceWindow {

  /**
   * Handler message ids: 1 asks for a visibility check after a task change, and 2 asks to destroy
   * the view after hide().
   */
  private static final int MSG_DETECT_DESK_ASSISTANCE_SWITCH_VISIBILITY = 1;
  private static final int MSG_DESK_ASSISTANCE_EXIT = 2;
  /**
   * Minimum time in milliseconds the overlay stays up before a task change may hide it.
   */
  private static final long DETECTED_INTERVAL = 3000L;

  /**
   * volatile so the double-checked locking in getInstance() never publishes a half-built instance
   * to another thread.
   */
  private static volatile DeskAssistanceWindow instance;

  /**是否已经加入到窗口管理器中*/
  public static boolean isShowing = false;
  public static boolean isRunning = false;
  /**
   * Filled in by the constructor from createLayoutParams(), so it is only set once getInstance()
   * has run.
   */
  public static WindowManager.LayoutParams layoutParams;

  // 桌面助手主界面
  private DeskAssistanceMainView  mainView;

  // 上次悬浮窗显示时间
  private long lastShowTime = 0L;

  private WindowManager windowManager;

  /**
   * Each foreground task change drops any queued check and posts a fresh one, so a burst of
   * changes leads to a single visibility check.
   */
  TaskWatcher.TaskChangeListener taskChangeListener = new TaskWatcher.TaskChangeListener(){

    @Override
    public void onTaskChanged(ActivityManager.RunningTaskInfo currentApp) {
      Context context = PluginContext.getApplicationContext();
      String pkg = currentApp.topActivity.getPackageName();
      String log = "app change: " + pkg;
      mHandler.removeMessages(MSG_DETECT_DESK_ASSISTANCE_SWITCH_VISIBILITY);
      mHandler.sendEmptyMessage(MSG_DETECT_DESK_ASSISTANCE_SWITCH_VISIBILITY);
    }
  };

  /**
   * Only an incoming ring acts: it hides the overlay without the close tip, and the off-hook and
   * idle states do nothing.
   */
  private PhoneStateListener phoneStateListener = new PhoneStateListener() {
      @Override
      public void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
          case TelephonyManager.CALL_STATE_RINGING://来电
            if (isShowing) {
              // 隐藏悬浮窗，不显示Toast
              hide(false);
            }
            break;
          case TelephonyManager.CALL_STATE_OFFHOOK://接听电话
            break;
          case TelephonyManager.CALL_STATE_IDLE://闲置状态
            break;
          default:
            break;
        }
      }
    };

  /**
   * Bound to the main looper, so hide() and destroy() run on the UI thread whatever thread sent
   * the message.
   */
  private Handler mHandler = new Handler(Looper.getMainLooper()) {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MSG_DETECT_DESK_ASSISTANCE_SWITCH_VISIBILITY:
          if (isShowing) {
            // 如果悬浮窗显示超过3秒钟，则隐藏辅助助手
            if (lastShowTime > 0 && System.currentTimeMillis() - lastShowTime >= DETECTED_INTERVAL) {
              hide(false);
              return;
            }
            PluginContext.getApplicationContext();
          }
          break;
        // Sent by hide() with a 10-second delay and cancelled by show().
        case MSG_DESK_ASSISTANCE_EXIT:
          destroy();
          break;
      }
    }
  };

  /**
   * Takes the WindowManager from the host's application context and builds the window layout once.
   */
  private DeskAssistanceWindow(Context context) {
    windowManager = (WindowManager) PluginHost.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    layoutParams = createLayoutParams();
  }

  /**
   * Double-checked locking: the unsynchronized check skips the lock once the instance exists, and
   * the check inside the lock stops two threads from both constructing one.
   */
  public static DeskAssistanceWindow getInstance() {
    if (instance == null) {
      synchronized (DeskAssistanceWindow.class) {
        if (instance == null) {
          Context context = PluginContext.getApplicationContext();
          instance = new DeskAssistanceWindow(context);
        }
      }
    }
    return instance;
  }

  /**
   * 桌面助手可以显示，执行此方法必须已经决定显示
   */
  public void show() {
    // 停止桌面助手销毁工作
    mHandler.removeMessages(MSG_DESK_ASSISTANCE_EXIT);
    // The view survives hide() until the delayed exit destroys it, so a quick re-show reuses it.
    if (mainView == null) {
      mainView = new DeskAssistanceMainView(PluginContext.getApplicationContext());
    }

    try {
      mainView.show(windowManager);
      // The flag and the show time are set only if attaching the view did not throw, so a failed
      // show leaves the window marked as hidden.
      isShowing = true;
      lastShowTime = System.currentTimeMillis();

      // 观察当前应用或桌面等
      PluginHost.getInstance().updateListener(1, 1, taskChangeListener);
      TelephonyManager telephonyManager = (TelephonyManager)PluginContext.getApplicationContext()
          .getSystemService(Context.TELEPHONY_SERVICE);
      // Registers for call-state changes so that phoneStateListener sees the ringing state.
      telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

    } catch (IllegalArgumentException e) {
    } catch (IllegalStateException e) {
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 隐藏悬浮窗，并取消相关监听任务
   * @param isShowToast 是否需要显示提示用户悬浮窗隐藏的Toast
   */
  public void hide(boolean isShowToast) {
    // Does nothing when the overlay is not showing, so repeated hides, such as a ring after a
    // timed hide, are harmless.
    if (mainView != null && isShowing) {
      try {
        mainView.unShow(windowManager);
        isShowing = false;
        PluginHost.getInstance().updateListener(1, 2, taskChangeListener);
        TelephonyManager telephonyManager = (TelephonyManager)PluginContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // A mask of 0 stops all call-state updates to this listener.
        telephonyManager.listen(phoneStateListener,0);
        com.tencent.appbooster.plugin.ud.deskassistant.window.DeskWindowController.getInstance().setExpandedShowing(false);
        // Removing before re-sending keeps only one exit pending and restarts its 10-second
        // countdown.
        mHandler.removeMessages(MSG_DESK_ASSISTANCE_EXIT);
        mHandler.sendEmptyMessageDelayed(MSG_DESK_ASSISTANCE_EXIT, 10000L);
      } catch (IllegalArgumentException e) {
        e.printStackTrace();
      } catch (IllegalStateException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The toast is shown only when the caller asks for it and the config reports that the close
      // tip has not yet been shown.
      if (isShowToast && !DeskConfig.getInstance().hasShownCloseTip()) {
        ToastUtil.showToast(PluginContext.getApplicationContext(), ResourceHelper.getInstance().getString(R.string.DeskAssisCloseSettingTipMsg));
      }
    }
  }

  /**
   * 不显示窗口，并且窗口已经被销毁，可以将view摧毁了
   */
  private void destroy() {
    // Runs only if the overlay is still hidden when the delayed exit message arrives.
    if (!isShowing) {
      if (mainView != null) {
        mainView.destroy();
        mainView = null;
      }

      // 通过反射调用InputMethodManager.startGettingWindowFocus
      try {
        InputMethodManager imm = (InputMethodManager) PluginContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        Class<?>[] argTypes = new Class[1];
        argTypes[0] = View.class;
        Method startGettingWindowFocus = imm.getClass().getDeclaredMethod("startGettingWindowFocus", argTypes);
        Object[] args = new Object[1];
        args[0] = (View) null;
        startGettingWindowFocus.invoke(imm, args);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // 触发gc
      System.gc();
    }
  }


  /**
   * 创建桌面助手悬浮窗的布局
   * @return
   */
  private WindowManager.LayoutParams createLayoutParams() {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    // Window coordinates are measured from the top-left corner of the screen.
    params.gravity = Gravity.LEFT | Gravity.TOP; // 窗口的起始位置

    // The system-alert type draws the window above other apps' windows.
    params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
    params.format = PixelFormat.RGBA_8888;
    // 窗口不可获取焦点，全屏
    params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FULLSCREEN;

    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;

    return params;
  }
}
