/*
 * Builds the window content: the task panel is pinned to the bottom of a full-screen dim layer,
 * and a click on the layer closes the window. show adds the layer to the window manager and starts
 * a background load. The load asks plug-in 148 for the running processes, then asks it once more
 * per process. The split lists are posted back to the main thread for the panel. destroy detaches
 * the observers of the process list and empties it.
 */
package com.tencent.appbooster.plugin.ud.deskassistant.window.expanded;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.RunningProcessEntity;
import com.tencent.appbooster.uilib.components.ToastUtil;

import java.util.ArrayList;

import app.assistant.PaneItemList;
import app.assistant.PaneViewConfig;
import app.assistant.PluginHost;
import app.assistant.ResourceHelper;
import app.assistant.SizeFormatter;

/**
 * Content of the desk assistant window: the task panel over a dimmed screen. Each show reloads the
 * running apps from plug-in 148; a tap beside the panel closes the window.
 */
public class DeskAssistanceMainView implements TaskManagerPanel.OnCloseListener {

  private final FrameLayout rootView;
  private final TaskManagerPanel taskPanel;
  private final PaneItemList processList = new PaneItemList();
  private final Handler handler = new Handler(Looper.getMainLooper());

  public DeskAssistanceMainView(Context context) {
    // This object is the panel's close listener, so onProcessClose receives the panel's close
    // reports.
    taskPanel = new TaskManagerPanel(context, processList, new PaneViewConfig(), this);
    rootView = new FrameLayout(context);
    rootView.setBackgroundColor(context.getResources().getColor(R.color.desk_dim));
    rootView.addView(taskPanel.getRootView(), new FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The layer is clickable, so taps outside the panel close the window; it calls hide(true),
        // while the controller calls hide(false).
        DeskAssistanceWindow.getInstance().hide(true);
      }
    });
  }

  public void show(WindowManager windowManager) {
    // Uses the shared layout params of DeskAssistanceWindow; loading starts only after the view is
    // attached.
    windowManager.addView(rootView, DeskAssistanceWindow.layoutParams);
    loadProcesses();
  }

  public void unShow(WindowManager windowManager) {
    windowManager.removeView(rootView);
  }

  public void destroy() {
    processList.deleteObservers();
    processList.clear();
  }

  // Tells what closing the app freed: all its processes' memory.
  @Override
  public void onProcessClose(RunningProcessEntity entity) {
    String text = ResourceHelper.getInstance().getString(R.string.prcs_toast_text_kill_finish);
    // The format gets a count of 1 and the entity's full memory size.
    ToastUtil.showToast(rootView.getContext(), String.format(text, 1, SizeFormatter.format(entity.fullMemorySize, true)));
  }

  // Apps plug-in 148 would kill go to the running list, the others (whitelisted) to the grey one.
  private void loadProcesses() {
    PluginHost.getInstance().getThreadPool().addTask(new Runnable() {
      @Override
      public void run() {
        Bundle in = new Bundle();
        Bundle out = new Bundle();
        in.putInt("todo", 9699329);
        in.putBoolean("is_get_ram_info", true);
        // Runs on a pool thread, since each request blocks until out is filled.
        PluginHost.getInstance().sendRequest(148, in, out);
        ArrayList<RunningProcessEntity> all = out.getParcelableArrayList("running_processes_list");
        final ArrayList<RunningProcessEntity> running = new ArrayList<>();
        final ArrayList<RunningProcessEntity> gray = new ArrayList<>();
        // A missing list leaves both lists empty, and the panel is still updated with them.
        if (all != null) {
          for (RunningProcessEntity entity : all) {
            Bundle killIn = new Bundle();
            Bundle killOut = new Bundle();
            killIn.putInt("todo", 9699331);
            killIn.putParcelable("appinfo", entity);
            // One extra request per process decides its list.
            PluginHost.getInstance().sendRequest(148, killIn, killOut);
            (killOut.getBoolean("is_app_should_kill") ? running : gray).add(entity);
          }
        }
        // Posted to the main-looper handler because the panel's views may only be touched on the
        // main thread.
        handler.post(new Runnable() {
          @Override
          public void run() {
            taskPanel.updateProcessList(running, gray);
          }
        });
      }
    }, "PiDeskAssistantUD::LoadApps");
  }
}
