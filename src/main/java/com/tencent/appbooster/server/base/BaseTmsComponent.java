/*
 * Gives components shared helpers for reaching services through TMSService, registering receivers
 * on the CrashGuard application context, starting activities and scheduling alarms. The main path
 * is launchActivity. It reads the "lcmd" and "pivid" extras, then either hands the intent to an
 * already registered plugin activity, opens it in SingleInstanceActivity, sends it to the
 * quick-load action, or hosts it in StandardActivity. ActivityRegistry supplies the current
 * activity, the engine id and the plugin class loader for these choices. Alarms are broadcasts to
 * BackTimerReceiver keyed by a pending id, so scheduleAlarm and cancelAlarm must be given the same
 * id.
 */
package com.tencent.appbooster.server.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;

import com.tencent.appbooster.server.back.BackTimerReceiver;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.tmsecure.common.TMSService;

import app.assistant.BasePage;

public class BaseTmsComponent {
	
	/**
	 * Handed to TMSService by releaseService and getBinder.
	 */
	protected com.tencent.tmsecure.common.d logger = new com.tencent.tmsecure.common.d(BaseTmsComponent.class);
	
	public final com.tencent.tmsecure.common.c getService(com.tencent.tmsecure.common.c cpt) {
        return TMSService.a(cpt);
    }

    public final com.tencent.tmsecure.common.c getServiceWithIntent(com.tencent.tmsecure.common.c cpt, Intent intent) {
        return TMSService.a(cpt, intent);
    }

    public final void stopService(Class<? extends com.tencent.tmsecure.common.c> cls) {
        TMSService.j(cls);
    }

    /**
     * Stops by the instance's runtime class, so it acts like stopService called with that class.
     */
    public final void stopServiceInstance(com.tencent.tmsecure.common.c cpt) {
        Class cls = cpt.getClass();
        TMSService.j(cls);
    }

    public final void releaseService(Class<? extends com.tencent.tmsecure.common.c> cls) {
        TMSService.b(cls, logger);
        logger = null;
    }

    public final IBinder getBinder(Class<? extends com.tencent.tmsecure.common.c> cls) {
        return TMSService.a(cls, logger);
    }
    
    /**
     * Registers on the application context, not on an activity; returns false and registers
     * nothing when CrashGuard has no context.
     */
    public final boolean registerReceiver(BroadcastReceiver broadcastreceiver,
            IntentFilter intentfilter) {
        Context cc = CrashGuard.getContext();
        if (null != cc) {
            cc.registerReceiver(broadcastreceiver, intentfilter);
            return true;
        }

        return false;
    }
    
    /**
     * Does nothing when there is no application context.
     */
    public final void unregisterReceiver(BroadcastReceiver broadcastreceiver) {
        Context cc = CrashGuard.getContext();
        if (null != cc) {
            cc.unregisterReceiver(broadcastreceiver);
        }
    }

    /**
     * requestCode matters only when an activity is started for a result; lcmd cases 3, 16 and 17
     * always return early, while cases 1 and 2 fall through to the standard launch when their
     * target activity is not registered.
     */
    public final void launchActivity(Intent intent, int requestCode, boolean setResult) {
        Intent serviceItt = null;
    	// With setResult the intent is started as given and the back engine service is told with
    	// id 13; none of the lcmd handling below runs.
    	if (setResult) {
    		try {
    			Activity back = ActivityRegistry.getCurrentActivity();
    			if (back != null) {
    				back.startActivityForResult(intent, requestCode);
    			}
    			else {
    				// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
    				// context that is not an activity.
    				intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
    				Context context = ActivityRegistry.getContext();
    				context.startActivity(intent);
    			}
    			
    			// notify the back engine
    			serviceItt = new Intent("com.tencent.appbooster.server.back.BackEngine");
    			serviceItt.putExtra("b.s.st.id", 13);
    			ActivityRegistry.getContext().startService(serviceItt);
    		}
    		catch (Exception e) {
    			String log = "startActivityForResult, err: " + e.getMessage();
    		}
    		return;
    	}

    	// pId defaults to -1 and lcmd to 0 when the extras are missing, and 0 selects the standard
    	// launch.
    	int pId = intent.getIntExtra("pivid", -1);
    	
    	int needQuickLoad = intent.getIntExtra("lcmd", 0);
    	switch (needQuickLoad) {
    	case 1:
    	{
    		// post to the running engine only
    		int engineId = ActivityRegistry.getEngineId();
    		// The intent is handed over only when pId names the current engine and that activity
    		// is registered.
    		if (engineId == pId) {
    			PluginComponent pc = (PluginComponent)ActivityRegistry.findActivity(pId);
    			if (pc != null) {
    				pc.onNewIntent(intent);

    				// Inside this branch engineId equals pId, so needEvent is already true and a
    				// quick load is always posted.
    				boolean needEvent = (engineId == pId);
    				if (!needEvent) {
    					BasePage ep = ActivityRegistry.getEngineInterface();
    					needEvent = (ep != null && ep.isLoaded()) ? false : true;
    				}

    				if (needEvent) {
    			        // ensure quick load will take proper time
    			        ForeManager.getInstance().postQuickLoad();
    			    }
    				return;
    			}
    		}
    		// else do standard
    	}
    		break;
    	case 2:
    	{
    		// JUST finish self
    		boolean selfRunning = (ActivityRegistry.findActivity(pId) != null)
				? true : false;
    		if (selfRunning) {
    			int engineId = ActivityRegistry.getEngineId();

    			// When the target is not the engine, the activities registered after it are
    			// finished before it receives the new intent.
    			if (engineId != pId) {
    				// need finish others after self
    				ActivityRegistry.finishActivitiesAfter(pId);
    			}

    			// just post intent
    			PluginComponent pc = (PluginComponent)ActivityRegistry.findActivity(pId);
    			if (pc != null) {
    				pc.onNewIntent(intent);

    				// A quick load is posted for the engine itself, or for any other target when
    				// no engine page is loaded.
    				boolean needEvent = (engineId == pId);
    				if (!needEvent) {
    					BasePage ep = ActivityRegistry.getEngineInterface();
    					needEvent = (ep != null && ep.isLoaded()) ? false : true;
    				}

    				// if new engine
    				if (needEvent) {
    			        // ensure quick load will take proper time
    			        ForeManager.getInstance().postQuickLoad();
    			    }

    				return;
    			}
    		}
    		// else do standard
    	}
    		break;
    	case 3:
    	{
    		// start in a single instance activity
    		if (ActivityRegistry.getCurrentActivity() != null) {
    			ActivityRegistry.setClassLoader(ActivityRegistry.getPluginInfo()
    					.getClassLoader());
    		}
    	    ActivityRegistry.finishSingleInstanceActivity();

    	    // Started from the application context, which is why NEW_TASK is added.
    	    intent.setClass(CrashGuard.getContext(), SingleInstanceActivity.class);
    	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    CrashGuard.getContext().startActivity(intent);
			return;
    	}
    	case 16:
    	case 17:
    	{
    		// launched from a notification
    		Context cc = CrashGuard.getContext();
    		if (null != cc) {
    			intent.setAction("com.tencent.appbooster.server.base.QuickLoadActivity");
    			// setFlags replaces any flags the caller set, unlike the fallback launch at the
    			// end, which adds to them.
    			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
    					| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    			intent.putExtra("from.nt", true);
    			// Case 16 sends jump.type 2 and case 17 sends jump.type 1.
    			if (needQuickLoad == 16) {
    				intent.putExtra("jump.type", 2);
    			}
    			else {
    				intent.putExtra("jump.type", 1);
    			}
    			cc.startActivity(intent);
    		}
    		return;
    	}
    	default:
    		break;
    	}

    	int launchMode = intent.getFlags();
	    // The bit is known to be set, so subtracting it clears only that bit; for example
	    // 0x04000000|0x10000000 becomes 0x10000000.
	    if ((launchMode & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
	    	// need reset
	    	// remove first
	    	launchMode -= Intent.FLAG_ACTIVITY_CLEAR_TOP;
	    	intent.setFlags(launchMode);

	    	boolean selfRunning = (ActivityRegistry.findActivity(pId) != null)
	    	      				? true : false;
	    	// A registered target and every activity after it are finished and a fresh
	    	// StandardActivity takes their place; with no current activity, control falls to the
	    	// launch below.
	    	if (selfRunning) {
	    		// close previous
	    		ActivityRegistry.finishActivitiesAfter(pId);

	    		// close current first
	    		ActivityRegistry.finishActivityOfId(pId);

	    		// use current, just reset to single
	    		ActivityRegistry.setClassLoader(ActivityRegistry.getPluginInfo()
	    				.getClassLoader());
	    		Activity me = ActivityRegistry.getCurrentActivity();
	    		if (me != null) {
	    			intent.setClass(me, StandardActivity.class);
	    			me.startActivityForResult(intent, requestCode);
	    			return;
	    		}
			}
		}

		com.tencent.pluginsdk.PluginContext3 context = ActivityRegistry.getPluginInfo();
		Activity current = ActivityRegistry.getCurrentActivity();
		// Hosting in StandardActivity needs both a plugin context for the class loader and a
		// current activity to start from.
		if (context != null && current != null) {
			// only need launch with classloader
			ActivityRegistry.setClassLoader(context.getClassLoader());
			
	    	// launch
			intent.setClass(current, StandardActivity.class);
		    current.startActivityForResult(intent, requestCode);
		    
		    // A quick load is posted unless an engine page exists and is already loaded.
		    boolean needEvent = true;
			BasePage ep = ActivityRegistry.getEngineInterface();
			if (ep != null && ep.isLoaded()) {
				// ignore
				needEvent = false;
			}

			// if new engine
			if (needEvent) {
		        // ensure quick load will take proper time
		        ForeManager.getInstance().postQuickLoad();
		    }
		}
		else {
			// With no plugin context or no current activity the intent goes to the quick-load
			// action on the application context; addFlags keeps the caller's flags.
			Context cc = CrashGuard.getContext();
			if (null != cc) {
				// back start inner
				intent.setAction("com.tencent.appbooster.server.base.QuickLoadActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				cc.startActivity(intent);
	    	}
		}
    }

    /**
     * Synchronized on this component; does nothing without a plugin context, and installs its
     * class loader before the result reaches the current activity.
     */
    public final void setResult(int resultCode, Intent val) {
    	// just forward
    	synchronized (this) {
    		com.tencent.pluginsdk.PluginContext3 context = ActivityRegistry.getPluginInfo();
    		if (context == null) {
    			return;
    		}
    		ActivityRegistry.setClassLoader(context.getClassLoader());
    		Activity current = ActivityRegistry.getCurrentActivity();
    		if (current != null) {
    			current.setResult(resultCode, val);
    		}
    	}
    }

    /**
     * Returns -9 and schedules nothing when data is null or already holds "p.id" or "p.r.tp";
     * otherwise it writes action and target into the caller's own bundle and returns 0.
     */
    public int scheduleAlarm(int action,
								int target,
								Bundle data,
								int pendingId,
								int flags,
								int type,
								long triggerAtTime,
								long interval) {
			if (data != null && 
				!data.containsKey("p.id") && !data.containsKey("p.r.tp")) {
				
				data.putInt("p.id", action);
				data.putInt("p.r.tp", target);

				Context cc = CrashGuard.getContext();
				
		        Intent intent = new Intent(cc, BackTimerReceiver.class);
		        intent.putExtras(data);

		        // pendingId is the request code, which together with the receiver class identifies
		        // this alarm for cancelAlarm.
		        PendingIntent sender = PendingIntent.getBroadcast(cc, 
		        		pendingId, intent, flags);

		        AlarmManager am = (AlarmManager)cc.getSystemService(Context.ALARM_SERVICE);
		        // A negative interval gives a one-shot alarm; zero or more gives a repeating one,
		        // e.g. 60000 repeats every minute from triggerAtTime.
		        if (interval < 0) {
		            am.set(type, triggerAtTime, sender);
		        } else {
		            am.setRepeating(type, triggerAtTime, interval, sender);
		        }
			}
			else {
				// invalid param
				return -9;
			}

			return 0;
		}
		
		/**
		 * Always returns 0.
		 */
		public int cancelAlarm(int pendingId, int flags) {
			Context cc = CrashGuard.getContext();
			
	        // No extras are needed because PendingIntent matching ignores extras, so the same
	        // receiver and pendingId find the alarm set by scheduleAlarm.
	        Intent intent = new Intent(cc, BackTimerReceiver.class);

	        PendingIntent sender = PendingIntent.getBroadcast(cc, 
	        		pendingId, intent, flags);
	        
	        AlarmManager am = (AlarmManager)cc.getSystemService(Context.ALARM_SERVICE);
	        am.cancel(sender);

			return 0;
		}
}
