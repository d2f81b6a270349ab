/*
 * A lazily created singleton that tracks whether the expanded window is showing. It calls show or
 * hide on DeskAssistanceWindow only when that state actually changes.
 */
package com.tencent.appbooster.plugin.ud.deskassistant.window;

import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.plugin.ud.deskassistant.window.expanded.DeskAssistanceWindow;

/**
 * Shows and hides the desk assistant's expanded window; the floating-window switch of plug-in 121
 * drives it, and the window tells it when it has gone.
 */
public class DeskWindowController {

  private static DeskWindowController instance;

  private boolean expandedShowing;

  public static synchronized DeskWindowController getInstance() {
    if (instance == null) {
      instance = new DeskWindowController();
    }
    return instance;
  }

  public void setExpandedShowing(boolean showing) {
    // Repeated calls with the same state are ignored, so show and hide are never called twice in a
    // row.
    if (showing == expandedShowing) {
      return;
    }
    expandedShowing = showing;
    if (showing) {
      // The window works through PluginHost (plug-in 115); asking for it loads it.
      BasePiManager.getInstance().getPlugin(115);
      DeskAssistanceWindow.getInstance().show();
    } else {
      DeskAssistanceWindow.getInstance().hide(false);
    }
  }
}
