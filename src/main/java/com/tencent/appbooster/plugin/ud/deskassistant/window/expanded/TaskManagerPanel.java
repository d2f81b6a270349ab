/*
 * Builds the task-manager panel: it inflates the layout, finds the loading label and pane view,
 * and configures the pane's scroll dynamics. updateProcessList rebuilds the shared item list from
 * the running and gray process lists, with running items first. On its first non-empty call it
 * creates the adapter and renderer factory and attaches them to the pane. When both lists are
 * empty, the pane is hidden and the label shows the empty-list text. hideAndRun needs the renderer
 * factory, so at least one non-empty update must come before it.
 */
package com.tencent.appbooster.plugin.ud.deskassistant.window.expanded;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.RunningProcessEntity;
import com.tencent.appbooster.plugin.ud.deskassistant.customview.PaneView;

import java.util.ArrayList;
import java.util.List;

import app.assistant.PaneDynamics;
import app.assistant.PaneItemList;
import app.assistant.PaneRendererFactory;
import app.assistant.PaneViewConfig;
import app.assistant.ResourceHelper;
import app.assistant.TaskItem;

public class TaskManagerPanel {
  /**
   * Called by TaskAdapter after it removes a closed item from the list.
   */
  public interface OnCloseListener{
    void onProcessClose(RunningProcessEntity entity);
  }

  public PaneView paneView;
  private Context mContext;
  private PaneRendererFactory rendererFactory;
  private TaskAdapter adapter;
  private Point touchPoint;
  private PaneViewConfig viewConfig;
  /**
   * The same list object is handed to the adapter, so rebuilding it here changes what the adapter
   * shows.
   */
  private PaneItemList processList;
  private LinearLayout rootView;
  private TextView loadingLabel;
  private OnCloseListener closeListener;

  public TaskManagerPanel(Context context, PaneItemList itemList, PaneViewConfig config, OnCloseListener listener) {
    mContext = context;
    viewConfig = config;
    closeListener = listener;
    touchPoint = new Point();
    processList = itemList;

    rootView = (LinearLayout) ResourceHelper.getInstance().inflate(R.layout.layout_desk_assistance_task_manager, null);

    loadingLabel = (TextView) ResourceHelper.findView(rootView, R.id.loading_lable);

    paneView = (PaneView) ResourceHelper.findView(rootView, R.id.task_pane_view);
    paneView.setPaneDynamics(createPaneDynamics(mContext));
    paneView.setVelocityThreshold(600);
  }

  public View getRootView() {
    return rootView;
  }

  public void updateProcessList(List<RunningProcessEntity> running, List<RunningProcessEntity> gray) {

    // Copies the inputs, so later changes to the caller's lists cannot affect the loops below.
    List<RunningProcessEntity> realRunningProcessEntities = new ArrayList<>(running);
    List<RunningProcessEntity> ignoredRunningProcessEntities = new ArrayList<>(gray);

    // E.g. 2 running and 1 gray process give three items: positions 0 and 1 with inRunningList
    // true and position 2 with false; with no processes in either list, only the empty-list label
    // is shown.
    if(realRunningProcessEntities.size() == 0 && ignoredRunningProcessEntities.size() == 0){
      loadingLabel.setVisibility(View.VISIBLE);
      paneView.setVisibility(View.INVISIBLE);
      loadingLabel.setText(ResourceHelper.getInstance().getString(R.string.text_empty_list));
    } else {
      loadingLabel.setVisibility(View.INVISIBLE);
      paneView.setVisibility(View.VISIBLE);
      // With a null list, the pane becomes visible but its contents are not rebuilt.
      if(processList != null) {
        processList.clear();
        for (RunningProcessEntity run : realRunningProcessEntities) {
          TaskItem item = new TaskItem(run);
          item.inRunningList = true;
          processList.add(item);
        }
        for (RunningProcessEntity run : ignoredRunningProcessEntities) {
          TaskItem item = new TaskItem(run);
          item.inRunningList = false;
          processList.add(item);
        }

        // The adapter and renderer factory are created only once and reused on later updates.
        if(adapter == null){
          adapter = new TaskAdapter(mContext, processList, viewConfig, closeListener);
          rendererFactory = new PaneRendererFactory(adapter);
          paneView.setRendererFactory(rendererFactory);
        }
        paneView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * Called from the constructor, so the pane has its dynamics before any adapter is attached.
   */
  private PaneDynamics createPaneDynamics(Context context) {

    TypedValue stiffness = new TypedValue();
    TypedValue damping = new TypedValue();
    ResourceHelper.getInstance().getResources().getValue(R.raw.pane_dynamics_stiffness, stiffness, false);
    ResourceHelper.getInstance().getResources().getValue(R.raw.pane_dynamics_damping, damping, false);

    // Reconfigure the pane dynamics
    PaneDynamics dynamics = new PaneDynamics();
    dynamics.setParameters(850, 1.05f);

    return dynamics;
  }

  // 先通知渲染工厂，再执行Runnable
  public void hideAndRun(Runnable runnable) {
    rendererFactory.setHiding(true);
    runnable.run();
  }
}
