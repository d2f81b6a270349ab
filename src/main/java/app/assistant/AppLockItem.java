/*
 * Row model for the app-lock list, sorted by type letter first and then by app name.
 */
package app.assistant;

/**
 * One row of the app-lock list: type "a" a locked app, "b" another app, "d" the "more" row.
 */
public class AppLockItem
{
  public String packageName;
  public String appName;
  /**
   * Defaults to "b", so a row from either constructor counts as another app until its type is set.
   */
  public String type = "b";
  public String desc;
  public boolean locked;

  public AppLockItem()
  {
  }

  public AppLockItem(String packageName, String appName)
  {
    this.packageName = packageName;
    this.appName = appName;
  }

  /**
   * The type letter leads, so locked apps sort before the others.
   */
  public String getSortName()
  {
    // A locked app named "Maps" gives "aMaps"; a null name gives just the type letter.
    return type + (appName == null ? "" : appName);
  }
}
