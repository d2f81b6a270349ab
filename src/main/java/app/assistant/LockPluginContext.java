/*
 * Lazily created plugin context for the lock feature that also keeps the default app icon and
 * checks whether a package is installed. release drops the instance, so the next getInstance
 * returns a fresh one that needs init again.
 */
package app.assistant;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.tencent.appbooster.R;
import com.tencent.pluginsdk.BasePluginContext;
import com.tencent.pluginsdk.PluginContext3;
import com.tencent.tmsecure.common.PackageInfoHelper;

public class LockPluginContext extends BasePluginContext
{
  private static LockPluginContext instance;
  public Drawable icon;

  private LockPluginContext()
  {

  }

  public static LockPluginContext getInstance()
  {
    if(instance == null)
    {
      instance = new LockPluginContext();
    }
    return instance;
  }

  @Override
  public void init(PluginContext3 pluginContext)
  {
    super.init(pluginContext);
    // The default icon is read from resources after super.init and is set nowhere else.
    icon = getInstance().getDrawable(R.drawable.app_icon_default);
  }

  public static void release()
  {
    instance = null;
  }

  public boolean isPackageInstalled(String pkg)
  {
    PackageManager pm = AppLockPlugin.getApplicationContext().getPackageManager();
    // Any lookup that ends without NameNotFoundException counts as installed; other exceptions
    // propagate to the caller.
    boolean exists = true;
    try
    {
      PackageInfoHelper.getPackageInfo(pm, pkg, 0);
    }
    catch(PackageManager.NameNotFoundException e)
    {
      exists = false;
    }
    return exists;
  }


}
