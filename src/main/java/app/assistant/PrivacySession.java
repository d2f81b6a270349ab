/*
 * Keeps a session over the pages that register its listener, and closes them all after three
 * minutes without a page being resumed or paused, or when the last page is destroyed. Pages join
 * on their onCreate and leave on onDestroy, and the first page to join starts a one-second tick
 * loop on the main looper. Each tick adds to elapsedTime while resume and pause zero it. logout
 * finishes every tracked page's activity and marks the session logged out, which ends the tick
 * loop.
 */
package app.assistant;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.tencent.pluginsdk.PluginBaseActivity;

import java.util.ArrayList;

public class PrivacySession
{
  private static PrivacySession instance;
  private String TAG = "PrivacyProtectSession";

  final private int MSG_TICK = 1;
  final private int MSG_RESET = 2;

  final private int TICK_INTERVAL_MS = 1000;

  private boolean loggedOut;
  /**
   * Pages in the order they were created; logout walks the list backwards.
   */
  private ArrayList<BasePage> pages = new ArrayList<BasePage>();

  @SuppressLint("HandlerLeak")
  private Handler timerHandler;

  public static PrivacySession getInstance()
  {
    // Created once under the class lock; the inner check stops two threads that both saw null from
    // making two sessions.
    if(instance == null)
      synchronized(PrivacySession.class)
      {
        if(instance == null)
          instance = new PrivacySession();
      }
    return instance;
  }

  public BasePage.PluginPageListener listener = new BasePage.PluginPageListener()
  {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event, BasePage page)
    {
      return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                  Intent data, BasePage page)
    {

    }

    @Override
    public void onCreate(Bundle savedInstanceState, BasePage page)
    {
      addPage(page);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, BasePage page)
    {
      return false;
    }

    @Override
    public void onStart(BasePage page)
    {

    }

    @Override
    public void onStop(BasePage page)
    {

    }

    @Override
    public void onRestart(BasePage page)
    {

    }

    @Override
    public void onFinishing(BasePage page)
    {

    }

    @Override
    public void onDestroy(BasePage page)
    {
      removePage(page);
    }

    @Override
    public void onResume(BasePage page)
    {
      onPageResumed(page);

    }

    @Override
    public void onPause(BasePage page)
    {
      onPagePaused(page);
    }
  };

  public PrivacySession()
  {
  }

  private void addPage(BasePage page)
  {
    boolean isEmpty = pages.isEmpty();
    pages.add(page);

    if(isEmpty)
    {
      // initTimer must have run before the first page is created, because timerHandler is not
      // null-checked here.
      // a tick loop left from the last session (a reset after its logout) stops here
      timerHandler.removeMessages(MSG_TICK);
      // The first tick fires at once and already counts a full second.
      timerHandler.sendEmptyMessage(MSG_TICK);
      instance.resetSession();
    }
  }

  private void onPageResumed(BasePage page)
  {
    // Before initTimer has run, the handler is null and the event is ignored.
    if(timerHandler != null)
      timerHandler.sendEmptyMessage(MSG_RESET);
  }

  private void onPagePaused(BasePage page)
  {
    if(timerHandler != null)
      timerHandler.sendEmptyMessage(MSG_RESET);

  }

  private void removePage(BasePage page)
  {
    pages.remove(page);
    // Closing the last page logs out. With the list already empty, the logout loop does nothing
    // but set loggedOut, which stops the next tick from rescheduling.
    if(pages.size() == 0)
      logout();
  }

  private int elapsedTime;// 到达TIME_OUT_MS后强制退出

  private final int TIME_OUT_MS = 180 * 1000;

  private void addElapsed(long addMs)
  {
    elapsedTime += addMs;

    // With 1000 ms ticks, the 180th tick without a reset brings elapsedTime to 180000 and triggers
    // logout.
    if(elapsedTime >= TIME_OUT_MS)
    {
      // 强制退出
      elapsedTime = 0;
      logout();
    }
  }

  private void reset()
  {
    elapsedTime = 0;
    loggedOut = false;
  }

  private void resetSession()
  {
    elapsedTime = 0;
    loggedOut = false;
  }

  private void logout()
  {
    loggedOut = true;
    // Iterating from the end lets remove(i) run without shifting entries not yet visited.
    for(int i = pages.size() - 1; i >= 0; i--)
    {
      pages.get(i).getActivity().finish();
      pages.remove(i);
    }

  }

  private boolean isLoggedOut()
  {
    return loggedOut;
  }

  @SuppressLint("HandlerLeak")
  public void initTimer()
  {
    timerHandler = new Handler(PluginBaseActivity.getApplicationContext().getMainLooper())
    {

      @Override
      public void handleMessage(Message msg)
      {
        switch (msg.what)
        {
          case MSG_TICK:
            if(PrivacySession.instance != null)
            {
              PrivacySession.instance.addElapsed(TICK_INTERVAL_MS);

              // keep ticking until the session has logged out
              if(PrivacySession.instance != null && !PrivacySession.instance.isLoggedOut())
              {
                timerHandler.sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL_MS);
              }
            }
            break;
          case MSG_RESET:
            if(PrivacySession.instance != null)
            {
              PrivacySession.instance.reset();
            }
          default:
            break;
        }
      }
    };
  }

}
