/*
 * Checks connectivity and the presence of an su binary, and runs one encrypted POST exchange with
 * a server. isNetworkConnected and getNetworkType both query the ConnectivityManager of the
 * application context. runHttpSession encrypts the request with TccCryptor, sends it through
 * HttpConnection, decrypts the reply into the response Command and reports the outcome as an int,
 * 0 on success.
 */
package app.assistant;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.tccdb.TccCryptor;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public class NetworkUtil
{
  private static final String TAG = "NetworkUtil";

  /** The device's directories su is looked for in; the setting appbooster.su.dirs names others. */
  private static final String SU_DIRS = "/system/bin:/system/xbin:/sbin";

  /**
   * 检查网络是否联通
   * 
   * @return boolean: true-联通 false-未联通
   */
  public static boolean isNetworkConnected()
  {
    boolean result = false;
    ConnectivityManager cm = (ConnectivityManager) QQSecureApplication.getContext().getSystemService(
        Context.CONNECTIVITY_SERVICE);
    if ((cm != null))
    {
      NetworkInfo[] info = cm.getAllNetworkInfo();
      if (info != null)
      {
        // The first CONNECTED entry ends the loop; networks that are only connecting count as
        // down.
        for (int i = 0; i < info.length; i++)
        {
          if (info[i].getState() == NetworkInfo.State.CONNECTED)
          {
            result = true;
            break;
          }
        }
      }
    }
    return result;
  }

  /**
   * 加密发送请求并解密响应，返回0表示成功，否则为错误码
   */
  public static int runHttpSession(String host, Command reqCommand, Command res)
  {
    // Stays -6000 for a null host and for any Throwable other than the two exceptions caught
    // below.
    int ret = -6000;
    if (null == host)
    {
      return ret;
    }
    HttpConnection http = null;
    Context context = CrashGuard.getContext();
    boolean success = false;
    try
    {
      // encoder
      byte[] encrypted = TccCryptor.encrypt(context, reqCommand.getData(), null);

      http = HttpConnection.open(host);
      http.setRequestMethod("POST");

      http.write(encrypted);

      http.connect();

      AtomicReference<byte[]> ref = new AtomicReference<byte[]>();
      // A non-zero code from execute is kept as the result, since success remains false.
      int errCode = http.execute(false, ref);
      if (errCode != 0)
      {
        ret = errCode;
      }
      else
      {
        byte[] body = ref.get();
        // A null or empty body still counts as success, and res then gets no response.
        if (null != body && body.length > 0)
        {
          // decoder
          body = TccCryptor.decrypt(context, body, null);
          res.setResponse(body);
        }
        success = true;
      }
    }
    catch (HttpResponseException e)
    {
      ret = e.getErrorCode();
      String errMsg = "runHttpSession, err: " + e.getMessage();
    }
    catch (IllegalArgumentException e)
    {
      ret = -6057;
      String errMsg = "runHttpSession, err: " + e.getMessage();
    }
    catch (final Throwable e)
    {
      String errMsg = "runHttpSession, err: " + e.getMessage();
    }
    finally
    {
      if (null != http)
      {
        http.close();
      }
    }

    // success is set only after decryption finishes, so an exception thrown by decrypt still
    // yields a non-zero code.
    ret = (success ? 0 : ret);
    return ret;
  }

  /**
   * 0 no su binary, 1 su present, 2 su present but not executable.
   */
  public static int getRootState()
  {
    // A set property replaces the default list entirely; entries split on File.pathSeparator,
    // which is ':' on Android. The first directory holding an su file decides the result.
    for (String dir : System.getProperty("appbooster.su.dirs", SU_DIRS).split(File.pathSeparator))
    {
      File su = new File(dir, "su");
      if (su.exists())
      {
        return su.canExecute() ? 1 : 2;
      }
    }
    return 0;
  }

  /**
   * 0 no connection, 1 wifi, 2 other (mobile).
   */
  public static int getNetworkType()
  {
    ConnectivityManager cm = (ConnectivityManager) QQSecureApplication.getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
    if (info == null || !info.isConnected())
    {
      return 0;
    }
    return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
  }

}
