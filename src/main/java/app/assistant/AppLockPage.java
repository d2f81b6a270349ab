/*
 * Shows the app-lock screen: a tip row that asks the user to switch the lock feature on or set a
 * password, and a list of locked and unlocked apps sorted together by name, each with a checkbox
 * that locks or unlocks it. onLoadInBackground either builds the first list or fetches more apps,
 * and hands the result to mHandler. The handler replaces or extends appList and tells
 * AppListAdapter to redraw. Rows bind through ViewHolder, and icons load asynchronously and are
 * written only into rows still on screen. The page also registers with PrivacySession so the
 * session can track and close it.
 */
package app.assistant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.BaseItem;
import com.tencent.appbooster.model.ImageItem;
import com.tencent.appbooster.service.IconLoader;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.service.TaskLoader;
import com.tencent.appbooster.uilib.components.QLockCheckBox;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.SetPasswordListener;
import com.tencent.appbooster.uilib.pages.password.SetPasswordPopup;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;
import com.tencent.pluginsdk.PluginIntent;

import java.lang.ref.SoftReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class AppLockPage extends BasePage
{
  private ListView appListView;
  /**
   * Starts empty. onLoadInBackground checks its size to choose between the first load and a
   * load-more, and mHandler replaces or extends it.
   */
  private List<AppLockItem> appList = new ArrayList<AppLockItem>();
  private SecCommonPageTemplate titleBar;
  private AppListAdapter adapter = null;
  /**
   * Non-null only while a set-password popup opened from the tip is alive; onFinish and
   * dismissPasswordDialog set it back to null, and onBackPressed checks it first.
   */
  private SetPasswordPopup passwordDialog;
  private TextView tipView;

  public AppLockPage(Context context)
  {
    super(context, R.layout.software_lock_main);
    // Joins PrivacySession: its listener adds this page on onCreate and removes it on onDestroy,
    // which drives the session timeout and logout.
    addPageListener(PrivacySession.getInstance().listener);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    StatsManager.recordSwitch(29286);
    StatsManager.recordAction(29287);
    StatReporter.report("EMID_Secure_Eng_AppLocker_All_Software_Lock_User_Count", true, -1, -1, null, true);
    StatReporter.report("EMID_Secure_Eng_App_Locker_Open", true, -1, -1, null, true);

    // 初始化提示模块
    tipView = (TextView) LockPluginContext.findView(contentView, R.id.protected_set_tip_id);
    tipView.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        boolean isPasswordSetted = ForgetPasswordSwitch.isPasswordSet();

        // Lock-off takes precedence: with the feature disabled, the click opens plugin page
        // 8060930 (the same page as the title bar's right button) whatever the password state.
        // With both the lock on and a password set, the click does nothing.
        if (!isLockEnabled())
        {
          StatsManager.recordAction(29334);

          PluginIntent pi = new PluginIntent(8060930);
          AppLockPlugin.getInstance().startPluginPage(pi, false);
        }
        else if (!isPasswordSetted)
        {
          StatsManager.recordAction(29316);

          // The popup reports back through onFinish. The tip is refreshed there because a new
          // password may be what hides it, and the field is cleared so later dismiss or back
          // handling does not touch a finished popup.
          passwordDialog = new SetPasswordPopup(new SetPasswordListener()
          {

            @Override
            public void onFinish()
            {
              if (ForgetPasswordSwitch.isPasswordSet())
              {
                StatsManager.recordAction(29317);
              }
              refreshTip();
              passwordDialog = null;
            }
          }, getActivity());
          passwordDialog.showAtLocation(contentView, Gravity.CENTER, 0, 0);
        }
      }
    });

    appListView = (ListView) LockPluginContext.findView(contentView, R.id.app_list);
    // A transparent selector and a list that neither focuses nor clicks leave interaction to each
    // row's own checkbox and button; setItemsCanFocus(true) lets those children take focus.
    appListView.setSelector(new ColorDrawable(LockPluginContext.getInstance().getColor(
        R.color.transparent)));
    appListView.setFocusableInTouchMode(false);
    appListView.setClickable(false);
    appListView.setFocusable(false);
    appListView.setItemsCanFocus(true);
    adapter = new AppListAdapter();
    appListView.setAdapter(adapter);
    // 载入列表数据
    getHandler().sendEmptyMessage(-1);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Rechecked on every resume, so the tip follows lock or password changes made while the page
    // was in the background.
    refreshTip();
  }

  /**
   * Asks another process (call 205) for the lock switch. Bundle.getBoolean returns false when the
   * reply lacks "software_lock_option", so a missing answer reads as disabled.
   */
  private boolean isLockEnabled()
  {
    Bundle in = new Bundle();
    Bundle out = new Bundle();
    in.putInt("todo", 13434888);
    AppLockPlugin.getInstance().callProcess(
        205,
        in, out);
    return out.getBoolean("software_lock_option");
  }

  private void refreshTip()
  {
    boolean isPasswordSetted = ForgetPasswordSwitch.isPasswordSet();

    final boolean enabled = isLockEnabled();

    // Both conditions met hides the tip. Otherwise the lock-off wording wins over the password
    // wording, so with both missing the user sees the lock-off message.
    if (isPasswordSetted && enabled)
      tipView.setVisibility(View.GONE);
    else
    {
      tipView.setVisibility(View.VISIBLE);
      String wording = null;
      if (!enabled)
      {
        wording = LockPluginContext.getInstance().getString(
            R.string.applock_open_wornning_tip);
        StatsManager.recordSwitch(29333);
      }
      else if (!isPasswordSetted)
      {
        StatsManager.recordSwitch(29315);
        wording = LockPluginContext.getInstance().getString(
            R.string.password_protected_wornning_tip);
      }

      tipView.setText(wording);
    }
  }

  /**
   * 读取列表
   */
  private List<AppLockItem> loadAppList()
  {
    // Builds the first list: the locked apps plus every other app in the size map that has a name,
    // then sorts them together by display name.
    List<AppLockItem> appLocked = AppLockManager.getInstance().getLockedApps(true);// 已经加锁了的
    Map<String, Long> allApps = AppLockManager.getInstance().getAppInfoMap();// 所有程序

    // Drops locked packages from the size map so the next loop creates items only for apps not yet
    // locked; for example, a map holding a, b and c with a locked leaves b and c.
    for (AppLockItem it : appLocked)
    {
      Long tempSize = allApps.get(it.packageName);
      if (tempSize != null)
      {
        allApps.remove(it.packageName);// 去除已经加锁的程序
      }
    }

    for (String pkg : allApps.keySet())
    {
      String pkgName = pkg.toString();
      long tempSize = allApps.get(pkgName);
      String app_name = AppLockManager.getInstance().getAppName(pkgName);
      // Apps for which getAppName returns null are left out of the list.
      if (app_name != null)
      {
        AppLockItem ai = new AppLockItem(pkgName, app_name);

        // Unlocked rows get type "b" and a description formatted from the app's size value in the
        // map.
        String displayDesc = String.format(LockPluginContext.getInstance().getString(R.string.app_lock_desc),
            tempSize);
        ai.type = "b";
        ai.desc = displayDesc;
        appLocked.add(ai);
      }
    }

    Collections.sort(appLocked, new AppNameComparator());
    // If nothing was found, the list falls back to the more-apps set with no trailing row.
    // Otherwise a type "d" sentinel is appended, which getView draws as the load-more button.
    if (appLocked.size() == 0)
    {
      appLocked.addAll(loadMoreApps());
    }
    else
    {
      AppLockItem mi = new AppLockItem();
      mi.type = "d";
      appLocked.add(mi);
    }
    return appLocked;
  }

  /**
   * 查找更多应用
   */
  private List<AppLockItem> loadMoreApps()
  {
    // Passes the current appList and the same name comparator to the manager, which returns the
    // additional items.
    return AppLockManager.getInstance().getMoreApps(appList,
        new AppNameComparator());
  }

  @Override
  public PageTemplate createTemplate()
  {
    String text = LockPluginContext.getInstance().getString(R.string.app_locker);
    titleBar = new SecCommonPageTemplate(mContext, text, true, true, getActivity(), true);

    titleBar.setRightOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        // Opens the same plugin page as a tip click while the lock is off.
        PluginIntent pi = new PluginIntent(8060930);
        AppLockPlugin.getInstance().startPluginPage(pi, false);
      }
    });
    return titleBar;
  }

  private class AppNameComparator implements Comparator
  {
    @Override
    public int compare(Object lhs, Object rhs)
    {
      // Sorts by getSortName with a collator for the default locale, so order follows the device
      // language's rules rather than raw character codes.
      String lhsName = ((AppLockItem) lhs).getSortName();
      String rhsName = ((AppLockItem) rhs).getSortName();
      return Collator.getInstance(Locale.getDefault()).compare(lhsName, rhsName);
    }
  }

  private Handler mHandler = new Handler()
  {

    @Override
    public void handleMessage(Message msg)
    {
      // Runs every list change where the adapter is notified: what 0 replaces the list with a
      // first load, and what 1 extends it with more apps.
      switch (msg.what)
      {
      case 0:
      {
        List<AppLockItem> appList = (List<AppLockItem>) msg.obj;
        AppLockPage.this.appList = appList;
        adapter.notifyDataSetChanged();
        break;
      }
      case 1:
        // drop the trailing "more" row before appending
        appList.remove(appList.size() - 1);
        appList.addAll((List<AppLockItem>) msg.obj);
        adapter.notifyDataSetChanged();
        break;
      }
    }
  };

  private class AppListAdapter extends BaseAdapter
  {
    @Override
    public int getCount()
    {
      // The count includes the trailing "d" row when present.
      return appList.size();
    }

    @Override
    public Object getItem(int position)
    {
      // getItem and getItemId return placeholders; getView and setIcon read appList directly.
      return null;
    }

    @Override
    public long getItemId(int position)
    {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
      AppLockItem app = appList.get(position);
      // Both row kinds share the adapter's single view type, so ListView may hand back a recycled
      // view of either kind. The tag check reuses a view only when it was built for the same kind,
      // and inflates a new one otherwise.
      if (app.type.equals("d"))
      {
        final Button more;
        if (convertView == null)
        {
          convertView = LockPluginContext.getInstance().inflate(R.layout.res_list_more_item, parent, false);
          more = (Button) convertView.findViewById(R.id.more_id);
          convertView.setTag(more);
        }
        else if (convertView.getTag() instanceof Button)
        {
          more = (Button) convertView.getTag();
        }
        else
        {
          convertView = LockPluginContext.getInstance().inflate(R.layout.res_list_more_item, parent, false);
          more = (Button) convertView.findViewById(R.id.more_id);
          convertView.setTag(more);

        }
        // Sends the page handler the same -1 code that onCreate uses to start loading; with
        // appList now non-empty, onLoadInBackground takes its load-more branch.
        more.setOnClickListener(new View.OnClickListener()
        {
          @Override
          public void onClick(View v)
          {
            StatsManager.recordAction(29318);
            getHandler().sendEmptyMessage(-1);
          }
        });
      }
      else
      {
        final ViewHolder holder;
        if (convertView == null)
        {
          holder = new ViewHolder();
          convertView = LockPluginContext.getInstance().inflate(R.layout.res_list_item, parent, false);
          bindViews(convertView, holder);
          convertView.setTag(holder);
        }
        else if (!(convertView.getTag() instanceof ViewHolder))
        {
          holder = new ViewHolder();
          convertView = LockPluginContext.getInstance().inflate(R.layout.res_list_item, parent, false);
          bindViews(convertView, holder);
          convertView.setTag(holder);
        }
        else
        {
          holder = (ViewHolder) convertView.getTag();
        }
        bindItem(holder, app);
      }
      return convertView;
    }

    /**
     * Caches the row's child views once per inflation, so recycled rows skip findViewById.
     */
    private void bindViews(View view, ViewHolder holder)
    {
      holder.icon = (ImageView) view.findViewById(R.id.icon_id);
      holder.checkBox = (QLockCheckBox) view.findViewById(R.id.app_check_box_id);
      holder.titleView = (TextView) view.findViewById(R.id.title_tv);
      holder.descView = (TextView) view.findViewById(R.id.desc_tv);
    }
  }


  private class ViewHolder
  {
    private ImageView icon;
    private QLockCheckBox checkBox;
    private TextView titleView;
    private TextView descView;
  }

  /**
   * Sets the checkbox from item.locked and attaches a fresh listener on every bind, so a recycled
   * row always acts on the item it now shows.
   */
  private void bindItem(ViewHolder holder, final AppLockItem item)
  {

    holder.checkBox.setChecked(item.locked);
    holder.checkBox.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View v)
      {
        List<AppLockItem> list = new ArrayList<AppLockItem>();
        list.add(item);

        // The click flips the state: the manager and the plugin are told first, then item.locked
        // is updated so a later rebind shows the new state.
        if (item.locked)
        {
          AppLockManager.getInstance().unlockApp(item.packageName);
          AppLockPlugin.getInstance().updateLockState(list, false);
          item.locked = false;
          StatsManager.recordAction(29290);
        }
        else
        {
          AppLockManager.getInstance().lockApps(list);
          AppLockPlugin.getInstance().updateLockState(list, true);
          item.locked = true;
          StatsManager.recordAction(29289);
        }
      }
    });

    holder.titleView.setText(item.appName);
    // A null, blank or whitespace-only description hides the desc line instead of leaving an empty
    // gap.
    if (item.desc != null && item.desc.trim().length() > 0)
    {
      holder.descView.setText(item.desc);
      holder.descView.setVisibility(View.VISIBLE);
    }
    else
    {
      holder.descView.setVisibility(View.GONE);
    }

    // 获取应用内置图标
    ImageItem imageItem = new ImageItem();
    // The image request is keyed by package name, which setIcon later uses to find the row.
    imageItem.setLevel(2);
    imageItem.setName(item.packageName);
    imageItem.setUrl(item.packageName);
    imageItem.setIndex(0);
    imageItem.setListener(new TaskLoader.TaskCallback()
    {
      // The result is posted to mHandler, so the row lookup and view update run on the handler's
      // thread rather than the loader's.
      @Override
      public void onTaskCompleted(final BaseItem backgroundItem)
      {
        // reload the icon bitmap after it is loaded entirely
        mHandler.post(new Runnable()
        {
          @Override
          public void run()
          {
            ImageItem image = (ImageItem) backgroundItem;
            Drawable drawable = image.getDrawable();
            AppLockPage.this.setIcon(image.getName(), new SoftReference<Drawable>(drawable));
          }
        });
      }
    });
    iconLoader.load(imageItem);
  }

  private IconLoader iconLoader = new IconLoader();

  /**
   * Converts the item's list index to a child index: adapter position plus header count minus
   * first visible position. With position 12, no headers and row 10 at the top, child 2 is
   * updated. A row scrolled off makes getChildAt return null and is skipped, and a cleared soft
   * reference falls back to the default icon.
   */
  private void setIcon(String pkg, SoftReference<Drawable> iconRef)
  {
    if (pkg == null || iconRef == null)
    {
      return;
    }
    else
    {
      int position = indexOfPackage(pkg);
      if (position >= 0)
      {
        int visibleBegin = appListView.getFirstVisiblePosition();
        int headerCount = appListView.getHeaderViewsCount();
        View visibleItem = appListView.getChildAt(position + headerCount - visibleBegin);
        if (visibleItem != null)
        {
          ViewHolder viewItem = (ViewHolder) visibleItem.getTag();
          if (iconRef != null && iconRef.get() != null)
          {
            Drawable icon = iconRef.get();
            viewItem.icon.setBackgroundDrawable(icon);
          }
          else
          {
            viewItem.icon.setBackgroundResource(R.drawable.app_icon_default);
          }
        }
      }
    }
  }

  /**
   * Linear search that returns the first match, or -1 when the package is not listed.
   */
  private int indexOfPackage(String pkg)
  {
    for (int i = 0; i < appList.size(); i++)
    {
      if (pkg.equals(appList.get(i).packageName))
      {
        return i;
      }
    }
    return -1;
  }

  @Override
  public Object onLoadInBackground()
  {
    // An empty list means the first load; otherwise this is a load-more. Results go to mHandler
    // instead of into appList here, so the list only changes inside handleMessage, where the
    // adapter is notified.
    if (appList.size() == 0)
    {
      List<AppLockItem> appList = loadAppList();
      mHandler.obtainMessage(0, appList).sendToTarget();
    }
    else
    {
      List<AppLockItem> appList = loadMoreApps();
      mHandler.obtainMessage(1, appList).sendToTarget();
    }
    return null;
  }

  @Override
  public void onLoadFinished(Object result)
  {

  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Closes any open password popup before the page goes away.
    dismissPasswordDialog();
    getHandler().sendEmptyMessage(-2);
  }

  private void dismissPasswordDialog()
  {
    if (passwordDialog != null)
    {
      if (passwordDialog.isShowing())
      {
        passwordDialog.dismiss();
      }
      passwordDialog = null;
    }
  }

  @Override
  public boolean onBackPressed()
  {
    // Consumes the back key while the popup is showing and passes it to the popup; returning false
    // leaves normal back handling to the caller.
    if (passwordDialog != null && passwordDialog.isShowing())
    {
      passwordDialog.onBackPress();
      return true;
    }
    else
    {
      return false;
    }
  }

}
