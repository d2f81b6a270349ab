/*
 * Cleaning plugin that answers two requests. Request 272 scans one package for leftover files on a
 * background task; when something is found, it sends message 9502721 with the package, app name
 * and size, and remembers the file paths. Request 9502728 deletes those remembered paths and
 * toasts the freed size. The static instance set in onCreate is what the scan task uses to send
 * its request.
 */
package app.assistant;

import android.os.Bundle;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.pluginsdk.BasePlugin;
import com.tencent.pluginsdk.PluginContext3;

import java.io.File;

public class RubbishCleanPlugin extends BasePlugin
{
  
  private static RubbishCleanPlugin instance;

  @Override
  public void onCreate(PluginContext3 pluginContext)
  {
    // getInstance returns null until this assignment runs.
    instance = this;
    super.onCreate(pluginContext);
    CleanPluginContext.getInstance().init(pluginContext);
    registerEvent(272);
  }
  
  public static RubbishCleanPlugin getInstance()
  {
    return instance;
  }
  
  @Override
  public void onDestroy() throws Exception
  {
    unregisterEvent(272);
    super.onDestroy();
    CleanPluginContext.release();
  }
  
  @Override
  public int handleRequest(Bundle in, Bundle out) {
	if (in != null && out != null) {
		switch (in.getInt("todo")) {
		default:
			break;

		case 272:
			scanRubbish(in.getString("ret"));
			break;

		case 9502728:
			cleanRubbish(in.getString("ret"), in.getBoolean("true_or_false"));
			break;
		}
		return 0;
	} else {
		return -3;
	}
}
  

  /**
   * Shared by scan and clean: the latest scan that finds a package sets it, and a clean reads it
   * without clearing it.
   */
  private static String[] rubbishPaths = null;

  private void scanRubbish(final String packageName)
  {
    Runnable r = new Runnable()
    {

      @Override
      public void run()
      {
        
        Bundle data = new Bundle();
        Bundle res = new Bundle();
        data.putInt("todo", 9502755);
        data.putString("PKG_NAME", packageName);
        //发消息，设置结果到res
        RubbishCleanPlugin.getInstance().sendRequest(145, data, res);
        
        if(res != null)
        {
          //从 res 取结果
          String pkg = res.getString("RUBBISH_PKG");
          // A null or empty package in the reply means nothing was found: no message is sent and
          // the previous paths stay.
          if (pkg != null && !"".equals(pkg))
          {
            Bundle buddleDesktop = new Bundle();
            buddleDesktop.putString("apk_name", pkg);
            buddleDesktop.putString("app_name", res.getString("RUBBISH_APP_NAME"));
            buddleDesktop.putLong("rubbish_size", res.getLong("TOTAL_RUBBISH_SIZE"));
            buddleDesktop.putInt("key_desktop_window_type", 1);
            RubbishCleanPlugin.this.sendMessage(9502721, buddleDesktop);
            rubbishPaths = res.getStringArray("RUBBISH_PATHS");
          }
        }
        
      }
    };

    this.getTaskRunner().addTask(r, "PiDeepCleanUD-scanSoftRubbish");
  }

  private void cleanRubbish(String packageName, boolean forAll) {
		// Deletes only when forAll is true and a scan has stored paths. A second clean of the same
		// paths finds them gone and skips them, so nothing is toasted.
		if (forAll && rubbishPaths != null && rubbishPaths.length != 0) {
			String message;
			long cleanedSize = 0L;
			String paths[] = rubbishPaths;
			for (String path : paths) {
				File file = new File(path);
				if (file == null || !file.exists()) {
					continue;
				}
				// Size is read before deleting, since a deleted file reports 0. For example,
				// successful deletes of 1024 and 2048 bytes give 3072.
				long fileSize = FileDeleter.sizeOf(file);
				boolean deleted = FileDeleter.delete(file);
				if (!deleted) {
					continue;
				}
				cleanedSize += fileSize;
				message = "  clean:" + file.getAbsolutePath();
			}
			message = "cleaned rubbish size:" + cleanedSize;
			if (cleanedSize > 0) {
				String toastText = String.format(
						CleanPluginContext.getInstance().getString(
								R.string.clean_size),
						SizeFormatter.formatSize(cleanedSize, false));
				ToastUtil.show(getApplicationContext(), toastText);
			}
		}
	}
  
  
}
