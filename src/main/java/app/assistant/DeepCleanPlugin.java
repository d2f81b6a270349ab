package app.assistant;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.appbooster.plugin.deepclean.model.CacheRule;
import com.tencent.appbooster.plugin.deepclean.uilib.components.RemindRubbishDialogView;
import com.tencent.appbooster.plugin.deepclean.view.ApkListPage;
import com.tencent.appbooster.plugin.deepclean.view.AppDetailPage;
import com.tencent.appbooster.plugin.deepclean.view.DirectoryCachePage;
import com.tencent.appbooster.plugin.deepclean.view.ManualCleanPage;
import com.tencent.appbooster.plugin.deepclean.view.PhotoMomentsPage;
import com.tencent.appbooster.plugin.deepclean.view.RubbishFilePage;
import com.tencent.appbooster.plugin.deepclean.view.RubbishFilesPage;
import com.tencent.appbooster.plugin.deepclean.view.SdCardCleanPage;
import com.tencent.appbooster.plugin.deepclean.view.SoftwareCachePage;
import com.tencent.appbooster.plugin.deepclean.view.UninstallRemainPage;
import com.tencent.appbooster.plugin.deepclean.view.UninstallRubbishPage;
import com.tencent.pluginsdk.DesktopBaseView;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginHandlerCallback;

import java.util.ArrayList;
import java.util.List;

public class DeepCleanPlugin extends PluginBaseActivity {
	
	/** Singleton */
	private static DeepCleanPlugin instance;

	/**
	 * Created in bindPlugin; releasePending clears it and sets it to null, so it cannot be used
	 * after onDestroy.
	 */
	private List<PackageChangeListener> pendingItems;
	private com.tencent.appbooster.plugin.deepclean.service.RubbishService rubbishService;
	private com.tencent.appbooster.plugin.deepclean.service.ScanService scanService;

	@Override
	public void bindPlugin(PluginContext3 weChatContext) {
		super.bindPlugin(weChatContext);
		// Set here and again in setActive, so getInstance, which CleanTimePrefs and the reminder
		// listener depend on, returns this plugin from either entry point.
		instance = this;
		pendingItems = new ArrayList<PackageChangeListener>();
		PluginHolder.getInstance().attach(weChatContext);
		
	}

	@Override
	public void setActive(PluginContext3 weChatContext, boolean isVirgin) {
		super.setActive(weChatContext, isVirgin);
		instance = this;
		CleanTimePrefs pref=new CleanTimePrefs();
		// A stored 0 means the time was never written, so only the first activation records it and
		// later ones keep it.
		if(pref.getFirstEnterTime()==0) {
			pref.setFirstEnterTime(System.currentTimeMillis());
		}
	}

	@Override
	public void onDestroy() throws Exception {
		releasePending();
		super.onDestroy();
		PluginHolder.release();
	}
	


	@Override
	public BasePage createContentView(int contentId, Activity activity) {

		BasePage page = null;
		// A content id with no case, such as 9502725, returns null.
		switch (contentId){
		case 9502721:
			page = new ManualCleanPage(activity);
			break;
		case 9502722:
			page = new ApkListPage(activity);
			break;
		case 9502723:
			page = new RubbishFilePage(activity);
			break;
		case 9502724:
			page = new SoftwareCachePage(activity);
			break;
		case 9502726:
			page = new UninstallRubbishPage(activity);
			break;
		case 9502727:
			page = new AppDetailPage(activity);
			break;
		case 9502728:
			page = new PhotoMomentsPage(activity);
			break;
		case 9502729:
			page = new UninstallRemainPage(activity);
			break;
		case 9502730:
			page = new RubbishFilesPage(activity);
			break;
		case 9502731:
			page = new DirectoryCachePage(activity);
			break;
		case 9502732:
			page = new SdCardCleanPage(activity);
			break;
		}
		return page;
	}

	public static DeepCleanPlugin getInstance() {
		return instance;
	}

	@Override
	public DesktopBaseView createDesktopView(int contentId, Bundle bundle, Activity activity) {
		DesktopBaseView view = null;
		switch (contentId) {
		case 9502721: // 提醒清理垃圾
			RemindRubbishDialogView.OnRemindListener listener = new RemindRubbishDialogView.OnRemindListener() {
				@Override
				public void onRemindResult(final String pkgName, final boolean true_or_false) {
					DeepCleanPlugin.getInstance().getExecutor().execute(new Runnable() {
						@Override
						public void run() {
							Bundle request = new Bundle();
							Bundle reply = new Bundle();
							request.putInt("todo", 9502728);
							request.putBoolean("true_or_false", true_or_false);
							request.putString("ret", pkgName);
							DeepCleanPlugin.getInstance().sendRequest(146,request,reply);
						}
					}, "PiDeepClean.getDesktopView");
				}
			};
			view = new RemindRubbishDialogView(bundle, activity, listener);
			break;
		default:
		}
		return view;
	}

	@Override
	public int handleEvent(Bundle in, Bundle out) {
		int ret = 0;
		if (in == null || out == null) {
			ret = -3;
		} else {
			int nValue = in.getInt("todo");
			switch (nValue) {
			case 9502725:
				int days = getDaysSinceLastClean();
				out.putInt("last_clean_time", days);
				out.putString("space_info", StorageInfo.getSpaceInfo());
				out.putString("space_info_2", StorageInfo.getSecondSpaceInfo());
				break;
			case 9502736:
				// Processes, then releases, the rubbish; this is skipped until code 9502729 has
				// created the service.
				if (rubbishService != null) {
					rubbishService.processRubbish();
					rubbishService.releaseRubbish();
				}
				break;
			case 9502754:
				if (rubbishService != null) {
					long size = rubbishService.getTotalRubbishSize();
					out.putLong("TOTAL_RUBBISH_SIZE", size);
				}
				break;
			case 9502755:
				String packageName = in.getString("PKG_NAME");
				if (packageName != null) {
					com.tencent.appbooster.plugin.deepclean.service.RubbishRuleService service = new com.tencent.appbooster.plugin.deepclean.service.RubbishRuleService();
					CacheRule rule = service.findRule(packageName);
					if (rule != null) {
						String[] paths = null;
						// With no directories, paths stays null and RUBBISH_PATHS is stored as a
						// null array.
						if (rule.dirs != null && rule.dirs.size() != 0) {
							paths = new String[rule.dirs.size()];
							for (int j = 0; j < rule.dirs.size(); j++)
								paths[j] = rule.dirs.get(j);
						}
						out.putString("RUBBISH_PKG", rule.getPkgName());
						out.putString("RUBBISH_APP_NAME", rule.description);
						out.putStringArray("RUBBISH_PATHS", paths);
						out.putLong("TOTAL_RUBBISH_SIZE", rule.getSize());
					}
				}
				break;
			case 9502757:
				if (scanService != null)
					scanService.requestScanState();
				break;
			case 9502769:
				if (scanService != null)
					scanService.requestFullScanResult();
				break;
			case 9502729:
				// Each call replaces any earlier service with a new one; INIT true starts the scan
				// with (true, false), otherwise with (false, true).
				rubbishService = new com.tencent.appbooster.plugin.deepclean.service.RubbishService();
				if(in.getBoolean("INIT")) {
					rubbishService.startScan(true,false);
				} else {
					rubbishService.startScan(false,true);
				}
				break;
			}

		}

		return ret;
	}

	private int getDaysSinceLastClean() {
		CleanTimePrefs pref = new CleanTimePrefs();
		long lastCleanTime = pref.getLastCleanTime();
		if (lastCleanTime == 0) {
			lastCleanTime = pref.getFirstEnterTime();
		}
		// Truncates to whole days: 36 hours is 129,600,000 ms, which divided by 86,400,000 gives
		// 1. If neither time was ever stored, the base is 0 and the count runs from the epoch.
		int days = (int) ((System.currentTimeMillis() - lastCleanTime) / (1000 * 60 * 60 * 24));
		return days;
	}

	@Override
	public int postTask(int type, PluginHandlerCallback callback) {
		// A missing callback or bundle returns -3 without reaching the base class.
		if (callback == null || callback.getBundle() == null)
			return -3;
		Bundle bundle = callback.getBundle();
		int nValue = bundle.getInt("todo");
		if (type == 1)  {
			switch (nValue) {
			case 9502756:
				// The scan service is created on first use and then reused; a full scan starts
				// only if none is running, and the call still goes on to the base postTask.
				if (scanService == null)
					scanService = new com.tencent.appbooster.plugin.deepclean.service.ScanService();
				if (!scanService.running)
					scanService.startFullScan(callback);
				break;
			}
		}
		return super.postTask(type, callback);
	}

	public void releasePending() {
		// Acts on the static instance, not on this; onDestroy calls it before the base teardown.
		instance.pendingItems.clear();
		instance.pendingItems = null;
	}
	
	
}
