/*
 * Holds one lazily created plugin context for the cleaning plugin; release drops the instance, so
 * the next getInstance returns a new one that needs init again.
 */
package app.assistant;

import com.tencent.pluginsdk.BasePluginContext;
import com.tencent.pluginsdk.PluginContext3;

public class CleanPluginContext extends BasePluginContext
{
  private static CleanPluginContext instance;
  
  private CleanPluginContext()
  {
    
  }
  
  public static CleanPluginContext getInstance()
  {
    if(instance == null)
    {
      instance = new CleanPluginContext();
    }
    return instance;
  }
  
  @Override
  public void init(PluginContext3 pluginContext)
  {
    super.init(pluginContext);
  }
  
  public static void release()
  {
    instance = null;
  }
  
  
}
