/*
 * Shows and cancels status-bar notifications for numbered requests passed to handleRequest, and
 * keeps the title and Intent of one fixed notice entry for FixNtDao to save. Queued tip entries
 * share a single notification id. The handler's msgShowNext case takes the head of the queue,
 * posts it and reschedules itself every 2.5 seconds, then cancels that id once the queue is empty.
 * Other requests build icon, state or progress notifications from the input Bundle, resolving icon
 * keys through a Bundle of resource ids fetched once from the plugin host. Progress notifications
 * are tracked in ongoingIds so that a later request can cancel just them. Each change to the
 * enabled flag is also written to FixNtDao's stored open status.
 */
package app.assistant;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.appbooster.R;
import com.tencent.appbooster.ui.notification.IconNotificationView;
import com.tencent.appbooster.ui.notification.ProgressNotificationView;
import com.tencent.appbooster.ui.notification.StateNotificationView;
import com.tencent.pluginsdk.PluginContext;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 负责处理和通知栏通知相关的一些操作，比如顺序提示某些条目、显示进度等。
 * 使用单例模式来统一管理这一切。
 * 
 * 管理器会保存通知条目的显示内容(标题、intent和通知id)，应该与FixNtDao类相配合，
 * 将这些信息进行读写操作。
 *
 */
public class NotifyManager {

	private final String TAG = "--NtManager--";
	
	private static NotifyManager instance;

	private Context mContext;
	/**
	 * Key of the single entry put into titles and intents; saveConfig also passes it to FixNtDao
	 * as redType.
	 */
	private int noticeId = 5;
	
	// 已经显示在通知栏，但是需要进行持续更新的Id集合。
	private Set<Integer> ongoingIds = new HashSet<Integer>();
	
	// 通知id和标题的表，保存配置的时候写入FixNtDao
	private Map<Integer, String> titles = new HashMap<Integer, String>();
	// 通知id和打开intent的对应关系
	private Map<Integer, Intent> intents = new HashMap<Integer, Intent>();
	// 待顺序显示的提示词条队列
	private List<NotifyEntry> queue = new ArrayList<NotifyEntry>();
	
	// 通知词条结构体，保存词条的显示信息
	class NotifyEntry{
		public int id;
		public int icon;
		public String text;
	}
	
	private final int msgRefresh = 1;
	private final int msgShowNext = 2;
	// 唯一地通知条目id，所有词条都用这个id，之后通过槽来滚动
	private static final int id_toasts = (7808 << 10) + 1;
	private Resources resources;
	private NotificationManager notificationManager;
	
	// 控制策略
	private boolean enabled;
	
	/**
	 * Filled by plugin request 14 on the first getResId or getResIdByKey call and reused
	 * afterwards.
	 */
	private Bundle pluginValues;

	/**
	 * Runs on the main looper, so the queue drain and its delayed reposts run on the main thread.
	 * Both this handler and handleRequest lock queue while touching it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(PluginContext.getApplicationContext().getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgRefresh:
				synchronized (titles) {
					if (enabled && titles.containsKey(noticeId) && intents.containsKey(noticeId)) {
						String white = titles.get(noticeId);
						Intent intent = intents.get(noticeId);
					}
				}
				break;
			case msgShowNext:
				synchronized (queue) {
					if (queue.size() > 0) {
						// The head is removed before posting, so the logged size is the number of
						// entries still waiting.
						NotifyEntry entry = queue.remove(0);
						String log = "size: " + queue.size() + " text: " + entry.text;
						
						Notification notification = new Notification(entry.icon, entry.text, System.currentTimeMillis());
						// The content PendingIntent wraps an empty Intent, with id_toasts as its
						// request code.
						notification.setLatestEventInfo(mContext, resources.getText(R.string.QQSecure_remind_you),
								entry.text, PendingIntent.getActivity(mContext, id_toasts, new Intent(), 0));
						showNotification(id_toasts, notification);						
						// Example: with three entries queued, tips show at 0, 2.5 and 5 seconds.
						// The call at 7.5 seconds finds the queue empty and cancels the
						// notification.
						mHandler.sendEmptyMessageDelayed(msgShowNext, 2500);// 在2.5秒之后播放下一条信息

					} else {
						notificationManager.cancel(id_toasts);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private NotifyManager() {
		
		mContext = PluginContext.getApplicationContext();
		resources = PluginHost.getInstance().getHostContext().getResources();
		notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		
		// 默认不显示。
		enabled = false;
		// Each new instance starts disabled and writes false as the stored status, so isOpen reads
		// false until request 8024071.
		FixNtDao.getInstance().setOpenStatus(enabled);

		initDefaultNotice();
	}

	public static NotifyManager getInstance() {
		if (instance == null) {
			instance = new NotifyManager();
		}
		return instance;
	}

	private void initDefaultNotice() {
		String white = null;
		Intent appBoosterIntent = null;
		// 建立显示小白精灵的资源
		try {
			// If the string lookup throws, the title falls back to an empty string so the entry
			// still exists.
			white = ResourceManager.getInstance().getString(R.string.show_app_assistant);
		} catch (Exception e) {
			String log = "Exception: " + e.getMessage();
			white = "";
		}
		titles.put(noticeId, white);
		
		appBoosterIntent = new PluginIntent(7929863);
		// Destination 0 sets the QuickLoadActivity action, and jump type 2 is stored as the
		// jump.type extra.
		applyJumpExtras(appBoosterIntent, 0, 2);
		intents.put(noticeId, appBoosterIntent);

	}

	/**
	 * Synchronized on the instance, so requests run one at a time. It returns 0 for every handled
	 * code, including those that do nothing, and -9 for unknown codes.
	 */
	public synchronized int handleRequest(int todo, Bundle input, Bundle output) {
		int ret = 0;
		String log = "todo = " + todo;
		
		switch (todo) {
		case 8024065: {// 将提示词条加入队列，依次在通知栏中显示
			int toastIcon = getResId(input.getString("icon.str"));
			int toastId = input.getInt("nt.id");
			String ticker = input.getString("ticker.text");
			synchronized (queue) {
				NotifyEntry entry = new NotifyEntry();
				entry.icon = toastIcon;
				entry.id = toastId;
				entry.text = ticker;
				// 相同id的词条替换原来的位置，否则加到队尾
				int index = -1;
				for (int i = 0; i < queue.size(); i++) {
					if (queue.get(i).id == toastId) {
						index = i;
						break;
					}
				}
				if (index < 0) {
					queue.add(entry);
				} else {
					queue.set(index, entry);
				}
				// The drain is started only when the queue now holds at most one entry and no show
				// message is pending. Otherwise the running drain reaches the new entry later.
				if (queue.size() <= 1 && !mHandler.hasMessages(msgShowNext)) {
					mHandler.sendEmptyMessage(msgShowNext);
				}
			}
			break;
		}
		case 8024071:
			// The in-memory flag and the persisted status change together.
			enabled = true;
			FixNtDao.getInstance().setOpenStatus(enabled);
			break;

		case 8024072:
			enabled = false;
			FixNtDao.getInstance().setOpenStatus(enabled);
			// Cancels the id one above id_toasts.
			notificationManager.cancel((7808 << 10) + 2);
			break;

		case 8024073:
			// Reports the stored status read through FixNtDao, not the in-memory enabled field.
			output.putBoolean("ret", FixNtDao.getInstance().isOpen());
			break;

		case 8024069:
			break;

		case 8024070:
			// 根据传进来的id删除对应的通知
			int id = input.getInt("nt.id");
			// The id leaves the tracked set before it is cancelled.
			synchronized (ongoingIds) {
				ongoingIds.remove(id);
			}
			notificationManager.cancel(id);
			break;

		case 8024066:
			int id5 = input.getInt("nt.id");
			String icon5 = input.getString("icon.str");
			String content = input.getString("content");
			if (content == null) {
				content = "";
			}
			Intent intent5 = input.getParcelable("nt.intent");
			if (intent5 == null) {
				intent5 = new Intent();
			}
			// Pending type 1 builds an activity PendingIntent with jump extras, and 3 builds a
			// broadcast one. Any other value leaves contentIntent as it came in the Bundle's
			// notification.
			int pending5 = input.getInt("pending.type", 1);
			int flag5 = input.getInt("pending.flag", PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification5 = input.getParcelable("notification");
			if (notification5 == null) {
				notification5 = new Notification();
			}
			Uri uri = input.getParcelable("left.img.uri");

			switch (pending5) {
			case 1:
				applyJumpExtras(intent5, input.getInt("jump.dest", 0), 
										input.getInt("jump.type", 1));
				notification5.contentIntent = PendingIntent.getActivity(PluginContext.getApplicationContext(),
						id5, intent5, flag5);
				break;
			case 3:
				notification5.contentIntent = PendingIntent.getBroadcast(PluginContext.getApplicationContext(), 
						id5, intent5, flag5);
				break;
			}
			notification5.icon = getResId(icon5);
			// Without a left image URI, the left icon comes from getResIdByKey, which maps an a.x
			// key to its b.x counterpart.
			if (uri == null) {
				int leftIcon = getResIdByKey(icon5);
				notification5.contentView = new IconNotificationView(leftIcon, content).build();
			} else {
				notification5.contentView = new IconNotificationView(uri, content).build();
			}
			showNotification(id5, notification5);

			break;

		case 8024067:
			int id4 = input.getInt("nt.id");
			String icon4 = input.getString("icon.str");
			
			String left4 = input.getString("title.left");
			
			String content4 = input.getString("content");
			Intent intent4 = input.getParcelable("nt.intent");
			int pending4 = input.getInt("pending.type", 1);
			int flag4 = input.getInt("pending.flag", PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = input.getParcelable("notification");
			if (notification == null) {
				notification = new Notification();
			}
			int progress4 = input.getInt("state");
			
			// State 2 cancels this id and returns before anything is built.
			if (2 == progress4) {
			    notificationManager.cancel(id4);
		        return ret;
			}
			
			if (null == intent4) {
				intent4 = new Intent();
			}
			
			PendingIntent pd = null;
			switch (pending4) {
			case 1:
				applyJumpExtras(intent4, input.getInt("jump.dest", 0),
										input.getInt("jump.type", 1));
				pd = PendingIntent.getActivity(PluginContext.getApplicationContext(), 
						id4, intent4, flag4);
				break;
			case 3:
				pd = PendingIntent.getBroadcast(PluginContext.getApplicationContext(), 
						id4, intent4, flag4);
			default:
				break;
			}
			
			int right4 = getResId(icon4);
			// 没有指定图标时，左侧不显示图标
			int leftIcon4 = (null == icon4 || 0 == icon4.length()) ? -1 : getResId(icon4);
			
			notification.icon = right4;
			notification.contentIntent = pd;
			notification.contentView = new StateNotificationView(leftIcon4,
					left4,
					content4,
					true, progress4).build();
			// With a pending type other than 1 or 3, pd stays null and nothing is shown.
			if (null != pd) {
				showNotification(id4, notification);
			}
			
			break;

		case 8024068:
			int id3 = input.getInt("nt.id");
			String ticker3 = input.getString("ticker.text");
			if (ticker3 == null) {
				ticker3 = "";
			}
			String left = input.getString("title.left");
			if (left == null) {
				left = "";
			}
			int progress3 = input.getInt("progress");
			Intent intent3 = input.getParcelable("nt.intent");
			if (intent3 == null) {
				intent3 = new Intent();
			}
			applyJumpExtras(intent3, input.getInt("jump.dest", 0),
								input.getInt("jump.type", 1));

			// A fresh Notification is built here; progress requests do not read the Bundle's
			// notification.
			Notification notification3 = new Notification();
			notification3.icon = getResId("a.b");
			notification3.when = 0;
			notification3.tickerText = ticker3;
			notification3.contentIntent = PendingIntent.getActivity(PluginContext.getApplicationContext(),
					id3, intent3, PendingIntent.FLAG_UPDATE_CURRENT);
			notification3.contentView = new ProgressNotificationView(getResId("b.b"),left, progress3)
				.build();
			// Assigning the flag replaces all other flags with auto-cancel alone.
			notification3.flags = Notification.FLAG_AUTO_CANCEL;
			synchronized (ongoingIds) {
				// Tracked so that request 8024323 with run.type 0 can cancel it.
				ongoingIds.add(id3);
			}
			showNotification(id3, notification3);
			break;
			
		case 8024074:
			break;
			
		case 8024075:
			synchronized (titles) {
				// saveConfig runs under the titles lock, the same lock the refresh case takes.
				saveConfig();
			}
			break;

		case 8024076:
			notificationManager.cancelAll();
			break;

		case 8024077:
			break;

		case 8024323:
			// run.type 0 cancels only the tracked progress ids. Any other value, including the
			// default 1, cancels everything. In both cases the tracked set is emptied.
			int type = input.getInt("run.type", 1);
			if (0 == type) {
				synchronized (ongoingIds) {
					for (int eachId : ongoingIds) {
						notificationManager.cancel(eachId);
					}
				}
			} else {
				notificationManager.cancelAll();
			}
			ongoingIds.clear();
			break;
			
		default:
			ret = -9;
			break;
		}
		return ret;
	}
	
	private void saveConfig() {
		// All four counters are saved as 0. In the shown code only key 5 is filled in titles and
		// intents, so type 5 is stored with avail 1 and types 6 and 7 with avail 0.
		FixNtDao.getInstance().saveAll(noticeId, 
				0, 0, 0, 0, 
				titles, intents);
	}

	private void showNotification(int id, Notification notification) {
		// Runtime exceptions, other exceptions and errors from notify are all caught, so a failed
		// post does not reach handleRequest or the handler.
		try {
			notificationManager.notify(id, notification);
		} catch (RuntimeException e) {
			String log = "RuntimeException: " + e.getMessage();
		} catch (Exception e) {
			String log = "Exception: " + e.getMessage();
		} catch (Error e) {
			String log = "Error: " + e.getMessage();
		}
	}

	protected int getResId(String key) {
		if (pluginValues == null) {
			Bundle in = new Bundle();
			in.putInt("plugin.request", 14);
			pluginValues = new Bundle();
			PluginHost.getInstance().request(in, pluginValues);
		}

		// 搜索图标的键值对，找不到时使用默认图标。
		
		int id = pluginValues.getInt(key);
		// A missing key reads as 0, so unknown keys fall back to the id under "a.a". Example:
		// getResId("zz") returns the a.a id.
		return id == 0 ? pluginValues.getInt("a.a") : id;
	}
	
	// 根据传进来的string类型的key值来读取对应的图标
	protected int getResIdByKey(String keyValueString) {
		if (pluginValues == null) {
			Bundle in = new Bundle();
			in.putInt("plugin.request", 14);
			pluginValues = new Bundle();
			PluginHost.getInstance().request(in, pluginValues);
		}
		
		int id = pluginValues.getInt(keyValueString);
		// Each listed a.x key maps to the id under b.x, and any other key falls back to b.a, so
		// the read above is always replaced.
		if ("a.b".equals(keyValueString)) {
			id = pluginValues.getInt("b.b");
		} else if ("a.c".equals(keyValueString)) {
			id = pluginValues.getInt("b.c");
		} else if ("a.d".equals(keyValueString)) {
			id = pluginValues.getInt("b.d");
		} else if ("a.e".equals(keyValueString)) {
			id = pluginValues.getInt("b.e");
		} else if ("a.f".equals(keyValueString)) {
			id = pluginValues.getInt("b.f");
		} else if ("a.a".equals(keyValueString)) {
			id = pluginValues.getInt("b.a");
		} else if ("a.g".equals(keyValueString)) {
			id = pluginValues.getInt("b.g");
		} else if ("a.h".equals(keyValueString)) {
			id = pluginValues.getInt("b.h");
		} else if ("a.i".equals(keyValueString)) {
			id = pluginValues.getInt("b.i");
		} else if ("a.j".equals(keyValueString)) {
			id = pluginValues.getInt("b.j");
		} else if ("a.k".equals(keyValueString)) {
			id = pluginValues.getInt("b.k");
		} else if ("a.l".equals(keyValueString)) {
			id = pluginValues.getInt("b.l");
		} else  {
			id = pluginValues.getInt("b.a");
		} 
		
		return id;
	}
	
	/**
	 * 根据字段设置启动的目标Activity，并添加来自通知栏的标记。
	 * 
	 * @param intent 通知的目标
	 * @param type 目标地址的类型。
	 * @param jumptype 写入intent的跳转类型
	 */
	private void applyJumpExtras(Intent intent, int type, int jumptype) {
		// A null intent is left untouched.
		if (intent != null) {
			// Sets this plugin's class loader as the one used when the intent's extras are
			// unparcelled.
			intent.setExtrasClassLoader(getClass().getClassLoader());
			// Destination 0 targets QuickLoadActivity and 1 targets DeskTopActivity, both with
			// from.nt and jump.type extras. Other values leave the action, flags and extras
			// unchanged.
			switch (type) {
			case 0:
				intent.setAction("com.tencent.appbooster.server.base.QuickLoadActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.putExtra("from.nt", true);
				intent.putExtra("jump.type", jumptype);
				break;
			case 1:
				intent.setAction("com.tencent.appbooster.server.base.DeskTopActivity");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
				intent.putExtra("from.nt", true);
				intent.putExtra("jump.type", jumptype);
				break;
			default:
				break;
			}
		}
	}

}
