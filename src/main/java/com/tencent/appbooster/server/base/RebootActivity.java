/*
 * Shows a crash dialog, then exits or restarts the app by killing its processes through a handler
 * message loop. onCreate picks the dialog from the "c.e" crash type and from shouldAskReboot. The
 * button, or the end of a 20-second count down, calls restartApp or exitApp, which pick handler
 * messages by the "c.d" restart mode. Mode 0 acts on the :fore process only; any other mode acts
 * on both processes.
 */
package com.tencent.appbooster.server.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;

import com.tencent.appbooster.R;

import app.assistant.LocalizedStrings;

public class RebootActivity extends Activity {
	
	/**
	 * From extra c.d, default 1; 0 limits restart and exit to the fore process.
	 */
	private int restartMode;
	/**
	 * From extra c.e, default 0; 1 shows only an exit button.
	 */
	private int crashType;
	private RebootDialog crashDialog;
	/**
	 * Seconds left before the automatic restart.
	 */
	private int countDown;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.layout_reboot);

		// first - check if need reboot
		final boolean askReboot = CrashGuard.shouldAskReboot();

		// parse extra
		Intent intent = getIntent();
		restartMode = intent.getIntExtra("c.d", 1);
		crashType = intent.getIntExtra("c.e", 0);

		if (crashDialog == null) {
			crashDialog = new RebootDialog(this);
		}

		LocalizedStrings localRes = new LocalizedStrings();
		if (crashType == 1) {
			// fatal crash - just using single choice and exit app
			crashDialog.setTitle(localRes.getString(R.string.app_name));
			crashDialog.setMessage(localRes.getString(R.string.crash_fetal_tips));

			String containContinue = localRes.getString(R.string.i_know);
			crashDialog.setPositiveButton(containContinue,
					new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							crashDialog.dismiss();
							exitApp();
						}
					});
		}
		else {
			crashDialog.setTitle(localRes.getString(R.string.app_name));

			String containContinue;
			if (askReboot) {
				// reboot after the count down
				countDown = 20;
				// The first tick comes after one second and message 5 re-posts itself each second,
				// so the restart fires 20 seconds after creation.
				mHandler.sendEmptyMessageDelayed(5, 1000);
	
				crashDialog.setMessage(localRes.getString(R.string.crash_then_reboot_tips));
				containContinue = localRes.getString(R.string.ok);

				String txt = String.format(localRes.getString(R.string.crash_count_down_tips),
						String.valueOf(countDown));
				crashDialog.setCountDownText(txt);
			}
			else {
				crashDialog.setMessage(localRes.getString(R.string.crash_then_close_tips));
				// JUST close
				containContinue = localRes.getString(R.string.close);
			}

			crashDialog.setPositiveButton(containContinue,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							crashDialog.dismiss();

							if (askReboot) {
								// restart
								restartApp();
							} else {
								// exit
								exitApp();
							}

						}
					});
		}

		// allow confirm after 2 seconds
		crashDialog.setButtonOneEnabled(false);
		mHandler.sendEmptyMessageDelayed(6, 2000);

		crashDialog.show();
	}
	
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The dialog can therefore only be closed through its button or the count down.
     */
    @Override
    public void onBackPressed() {
        // back key is ignored
    }
    
    /**
     * Destroying the activity kills the current process, so every finish() in the handler also
     * ends it.
     */
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Bound to the thread that creates the activity. Messages 1 and 2 poll every 50 ms until their
     * target processes are gone, then start QuickLoadActivity; 3 and 4 kill without restarting; 5
     * is the count down tick and 6 enables the button.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A pass that finds the main process running kills it and retries; needReboot becomes
            // true only on a pass where neither process is found.
            case 1:
            {
            	// reboot once back and fore are both gone
            	boolean needReboot = false;

            	// kill back
            	if (ProcessUtils
            			.isProcessRunning("com.tencent.appbooster") == true) {
                    ProcessUtils.killProcessByName("com.tencent.appbooster");
            	}
            	else {
            		// good, killed
            		needReboot = true;
            	}

            	// kill fore
            	if (ProcessUtils
            			.isProcessRunning("com.tencent.appbooster:fore") == true) {
                    ProcessUtils.killProcessByName("com.tencent.appbooster:fore");
                    needReboot = false;
            	}

            	if (needReboot) {
	            	Intent re = new Intent();
					re.setClass(RebootActivity.this, QuickLoadActivity.class);
					re.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(re);

					finish();
            	}
        		else {
        			// Polling goes on with no limit while either process is still found.
        			sendEmptyMessageDelayed(1, 50);
        		}
            }
            	break;

            // Only the fore process must be gone; the restart carries a fixed pivid extra.
            case 2:
            {
            	// reboot once fore is gone
            	boolean needReboot = false;

            	// kill fore
            	if (ProcessUtils
            			.isProcessRunning("com.tencent.appbooster:fore") == true) {
                    ProcessUtils.killProcessByName("com.tencent.appbooster:fore");
            	}
            	else {
            		// good, killed
            		needReboot = true;
            	}

            	if (needReboot) {
	            	Intent re = new Intent();
					re.setClass(RebootActivity.this, QuickLoadActivity.class);
					re.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					re.putExtra("pivid", 7798785);
					startActivity(re);

					finish();
            	}
        		else {
        			sendEmptyMessageDelayed(2, 50);
        		}
            }
            	break;

            case 3:
            {
            	// kill fore first then back
        		ProcessUtils.killProcessByName("com.tencent.appbooster:fore");

        		ProcessUtils.killProcessByName("com.tencent.appbooster");
        		finish();
            }
            	break;

            case 4:
            	// kill fore only
        		ProcessUtils.killProcessByName("com.tencent.appbooster:fore");
        		finish();
            	break;
            
            case 5:
            	// count down
            	countDown--;
            	if (countDown > 0) {
            		sendEmptyMessageDelayed(5, 1000);
            		
    				if (crashDialog != null) {
    					LocalizedStrings localRes = new LocalizedStrings();
    					String txt = String.format(localRes.getString(R.string.crash_count_down_tips),
    							String.valueOf(countDown));
    					crashDialog.setCountDownText(txt);
    				}
            	}
            	else {
            		// If the user already closed the dialog, the expired count down does nothing,
            		// so a restart is not requested twice.
            		if (crashDialog != null && crashDialog.isShowing()) {
            			crashDialog.dismiss();
            			// do default
            			restartApp();
            		}
            	}
            	break;

            case 6:
            	// enable the confirm button
            	if (crashDialog != null) {
            		crashDialog.setButtonOneEnabled(true);
            	}
            	break;
            }
        }
    };
	
	/**
	 * restartMode 0 restarts through message 2, any other mode through message 1; both wait 50 ms
	 * first.
	 */
	public void restartApp(){
    	if (restartMode == 0) {
    		mHandler.sendEmptyMessageDelayed(2, 50);
    	}
    	else {
    		mHandler.sendEmptyMessageDelayed(1, 50);
    	}
    }
	
	/**
	 * restartMode 0 kills only the fore process (message 4); any other mode kills fore, then main
	 * (message 3).
	 */
	public void exitApp(){
    	if (restartMode == 0) {
    		mHandler.sendEmptyMessageDelayed(4, 50);
    	}
    	else {
        	// kill app
    		mHandler.sendEmptyMessageDelayed(3, 50);
    	}
    }
}
