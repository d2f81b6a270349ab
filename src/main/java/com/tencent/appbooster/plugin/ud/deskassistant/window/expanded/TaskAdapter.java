/*
 * Supplies task rows to the pane view: each row shows an app name, an icon, a whitelist marker and
 * a close icon, and tapping anywhere on a row closes that process. Missing icons are loaded
 * asynchronously, and pendingPackages stops the same package from being requested again while its
 * load is in flight. When a load completes, the data set is refreshed so the row rebinds with the
 * new icon. closeProcess sends the close requests on the host thread pool, removes the item from
 * the shared list at once, notifies that list's observers and then tells the panel's close
 * listener.
 */
package com.tencent.appbooster.plugin.ud.deskassistant.window.expanded;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.RunningProcessEntity;
import com.tencent.appbooster.model.ImageItem;
import com.tencent.appbooster.model.BaseItem;
import com.tencent.appbooster.service.TaskLoader;
import com.tencent.appbooster.service.IconLoader;

import java.util.ArrayList;
import java.util.List;

import app.assistant.PaneAdapter;
import app.assistant.PaneItemList;
import app.assistant.PaneViewConfig;
import app.assistant.PluginHost;
import app.assistant.ResourceHelper;
import app.assistant.TaskItem;

/**
 * The adapter is the click listener for every row and finds the tapped row through the ViewHolder
 * tag.
 */
public class TaskAdapter extends PaneAdapter implements View.OnClickListener {

  private TaskManagerPanel.OnCloseListener closeListener;
  /**
   * Packages whose icon load has started and not yet reported back; entries are added after load()
   * and removed in onIconLoaded().
   */
  private List<String> pendingPackages = new ArrayList<>();
  private IconLoader iconLoader;

  public TaskAdapter(Context context, PaneItemList itemList, PaneViewConfig config, TaskManagerPanel.OnCloseListener listener) {
    super(config, itemList, context);
    closeListener = listener;
    iconLoader = new IconLoader();
  }

  /**
   * Expects process.appInfo to be non-null, since the package name is the key for both
   * deduplication and loading.
   */
  public void loadAppIcon(final TaskItem bindEntity) {

    if (!pendingPackages.contains(bindEntity.process.appInfo.packageName)) {
      final ImageItem imageItem = new ImageItem();
      imageItem.setLevel(2);
      imageItem.setName(bindEntity.process.appInfo.packageName);
      imageItem.setUrl(bindEntity.process.appInfo.packageName);
      imageItem.setIndex(0);
      imageItem.setObject(bindEntity);
      // The TaskItem travels with the request as its object; a non-null result becomes that item's
      // icon, and a null result leaves the default icon in place.
      imageItem.setListener(new TaskLoader.TaskCallback() {
        @Override
        public void onTaskCompleted(BaseItem baseItem) {

          ImageItem item = (ImageItem) baseItem;
          Drawable cachedImage = item.getDrawable();

          TaskItem object = (TaskItem) item.getObject();
          if (cachedImage != null) {
            object.icon = cachedImage;
          }
          onIconLoaded(object.process.appInfo.packageName);
        }
      });
      iconLoader.load(imageItem);

      pendingPackages.add(bindEntity.process.appInfo.packageName);
    }
  }

  private void onIconLoaded(final String packageName) {

    // The refresh rebinds the rows, and getView() then shows the stored icon instead of starting
    // another load.
    notifyDataSetChanged();  // 当有新图标载入时通知adapter数据变化

    pendingPackages.remove(packageName);
  }

  /**
   * Views are recycled: a new row is inflated and its subviews cached in a ViewHolder only when
   * convertView is null.
   */
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder;
    final TaskItem bindEntity = (TaskItem) this.dataList.getItem(position);

    if (convertView == null) {
      convertView = ResourceHelper.getInstance().inflate(R.layout.layout_desk_assistance_task_item, null);
      holder = new ViewHolder();
      holder.appIcon = (ImageView) ResourceHelper.findView(convertView, R.id.da_app_icon);
      holder.whitelistIcon = (ImageView) ResourceHelper.findView(convertView, R.id.iv_whitelist);
      holder.closeIcon = (ImageView) ResourceHelper.findView(convertView, R.id.app_close_img);
      holder.appName = (TextView) ResourceHelper.findView(convertView, R.id.da_app_name);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    // A null app name is shown as an empty string.
    String nameString = bindEntity.process.appName == null ? "" : bindEntity.process.appName;
    holder.appName.setText(nameString);
    holder.appIcon.setTag(bindEntity.process.appInfo.packageName);
    // With no icon yet, the row shows the system default app icon and starts a load that later
    // triggers a refresh.
    if (bindEntity.icon == null) {
      holder.appIcon.setImageDrawable(mContext.getResources().getDrawable(
          android.R.drawable.sym_def_app_icon));
      loadAppIcon(bindEntity);
    } else {
      holder.appIcon.setImageDrawable(bindEntity.icon);
    }
    // Items built from the gray list have inRunningList false and show the whitelist marker;
    // running items hide the marker and show the close icon.
    if (!bindEntity.inRunningList) {
      holder.whitelistIcon.setVisibility(View.VISIBLE);
      holder.whitelistIcon.bringToFront();
    } else {
      holder.whitelistIcon.setVisibility(View.INVISIBLE);
      holder.closeIcon.setVisibility(View.VISIBLE);
    }
    holder.closeIcon.bringToFront();
    // Reset on every bind because recycled views move between positions, and onClick reads this
    // value.
    holder.position = position;
    convertView.setOnClickListener(this);
    return convertView;
  }

  public void onClick(View view) {
    // Ignores clicks when the list is empty.
    if (this.getCount() > 0) {
      ViewHolder viewHolder = (ViewHolder) view.getTag();
      int position = viewHolder.position;
      closeProcess(position);
    }
  }

  /**
   * The item and its process are captured before removal, so the background task and the close
   * listener still have them after the row is gone.
   */
  public void closeProcess(int position) {
    try {
      final TaskItem item = (TaskItem) dataList.getItem(position);
      final RunningProcessEntity run = item.process;

      // On a pool thread, sends the close request for the process and, for gray-list items only, a
      // second request carrying the package name.
      PluginHost.getInstance().getThreadPool().addTask(new Runnable() {
        @Override
        public void run() {
          Bundle inBundle = new Bundle();
          Bundle outBundle = new Bundle();
          inBundle.putInt("todo", 9699347);
          inBundle.putParcelable("appinfo", item.process);
          inBundle.putBoolean("is_use_rootkill", true);
          inBundle.putInt("has_root", 0); // 默认无Root权限
          PluginHost.getInstance().sendRequest(148, inBundle, outBundle);

          if (!item.inRunningList) {
            Bundle inBundleExt1 = new Bundle();
            Bundle outBundleExt1 = new Bundle();
            inBundleExt1.putInt("todo", 9699344);
            inBundleExt1.putString("pkgname", item.process.appInfo.packageName);
            inBundleExt1.putBoolean("is_user_whitelist_app", false);
            PluginHost.getInstance().sendRequest(148, inBundleExt1, outBundleExt1);
          }
        }
      }, "PiDeskAssistantUD::CloseApp");
      // The removal happens right away on the caller's thread without waiting for the requests,
      // and observers are notified after the list is marked changed.
      dataList.removeItem(position);
      dataList.markChanged(); // 数据源发生变化
      dataList.notifyObservers();
      closeListener.onProcessClose(run);
    } catch (IndexOutOfBoundsException e) {
      e.printStackTrace();
    }
  }

  /**
   * Caches a row's subviews and the position it was last bound to.
   */
  public class ViewHolder {
    ImageView closeIcon;
    ImageView appIcon;
    ImageView whitelistIcon;
    TextView appName;
    int position;
  }
}
