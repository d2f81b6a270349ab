/*
 * Resolves string resources in the user's chosen language, using the device locale's language when
 * no language is stored. The constructor decides once whether LanguageManager should supply
 * strings. getString asks LanguageManager only when that language is not ready but is available;
 * when it is not asked or returns null, the string comes from the application context's resources.
 */
package app.assistant;

import android.content.res.Resources;

import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.server.base.QQSecureApplication;
import com.tencent.appbooster.service.LanguageManager;

public class LocalizedStrings
{
  String language = null;
  boolean localeSupported = false;
  boolean fallbackAvailable = false;
  public LocalizedStrings()
  {
    language = AppConfigDao.getInstance().getCurrentLanguage();
    // 获取当前用户语言文化
    if (language == null || "".equals(language))
    {
      language = Resources.getSystem().getConfiguration().locale.getLanguage();
    }
    localeSupported = LanguageManager.getInstance().isLanguageReady(language);
    if (!localeSupported) {
      fallbackAvailable = LanguageManager.getInstance().isLanguageAvailable(language);
    }
  }
  
  /**
   * 获取多语言字符串
   */
  public String getString(int resId)
  {
    String result = null;
    if (!localeSupported && fallbackAvailable)
    {
      result = LanguageManager.getInstance().getString(resId);
    }
    if (result == null)
    {
      result = QQSecureApplication.getContext().getString(resId);
    }
    return result;
  }
}
