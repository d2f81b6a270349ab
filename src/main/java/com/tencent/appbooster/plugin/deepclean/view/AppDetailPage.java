/*
 * Shows one app's junk records grouped by section under a header with the app's name, icon, colour
 * and junk size, followed by an app-lock switch. Tapping a row starts a scan page with request
 * code 101. When that page returns, onActivityResult queues a CleanTask for the row on a new
 * thread and a handler counts the row's size down. itemViews, itemSizes and itemExtras share the
 * "section,type2" key, which both the row tags and the returned CLEAN_TYPE1/CLEAN_TYPE2 pair
 * rebuild. Closing or pressing back returns the package name and the running cleaned total with
 * result code 1001.
 */
package com.tencent.appbooster.plugin.deepclean.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.model.AppDetailExtra;
import com.tencent.appbooster.plugin.deepclean.dao.CleanRecordDao;
import com.tencent.appbooster.plugin.deepclean.uilib.components.AppDetailBasePage;
import com.tencent.appbooster.plugin.deepclean.uilib.components.CustTextArrowItemView;
import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.components.item.QDLSwitchItemView;
import com.tencent.appbooster.uilib.components.item.QSLSwitchItemView;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.PasswordLoginView;
import com.tencent.appbooster.uilib.pages.password.RegisgerPage;
import com.tencent.appbooster.uilib.templates.DetailPageTemplate;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.assistant.AppResourceUtil;
import app.assistant.ArrowItemModel;
import app.assistant.CleanEngine;
import app.assistant.CleanFile;
import app.assistant.CleanTask;
import app.assistant.DeepCleanPlugin;
import app.assistant.ItemData;
import app.assistant.LockSwitchModel;
import app.assistant.PageTemplate;
import app.assistant.PluginHolder;
import app.assistant.SizeFormatter;
import app.assistant.SlideLockSwitchModel;

public class AppDetailPage extends AppDetailBasePage{
    /** key为cleanytpe1,cleantype2
     * value为对应于cleanytpe1,cleantype2的item的view */
	private Map<String, CustTextArrowItemView> itemViews = new HashMap<String, CustTextArrowItemView>();
    /** key为cleanytpe1,cleantype2
     * value为对应于cleanytpe1,cleantype2下的清理项目大小*/
	private Map<String, Long> itemSizes = new HashMap<String, Long>();
	/**
	 * Record path for each "section,type2" key, later used as the CleanTask path.
	 */
	private Map<String, String> itemExtras = new HashMap<String, String>(); ;
	
	/** 从清理界面传过来的大项所属类目ID*/
    private int cleanType1;
    /** 从清理界面传过来的小项所属类目ID*/
    private int cleanType2;
    /** 从清理界面传过来的该项所对应的清理大小*/
    private long cleanSize;
    /** 数字动画中已经减去的大小*/
    private long animatedCleaned;
	/**
	 * Taken from the "app_info" extra; it keys the record query, the lock notifications and the
	 * result intent.
	 */
	private String packageName;
	
	private LockSwitchModel lockSwitchModel;
	private QDLSwitchItemView lockSwitchView;
	
	private SlideLockSwitchModel slideLockSwitchModel;
	private QSLSwitchItemView slideLockSwitchView;
	private RegisgerPage registerPage;
	private PasswordLoginView passwordLoginPage;
	/**
	 * True while the register overlay is up, so onBackPressed sends back presses to it.
	 */
	private boolean registerShowing;//register/login
	private int headerColor;
	/**
	 * Sum of every CLEAN_SIZE returned during this visit, sent back by exitWithResult.
	 */
	private long totalCleanSize;
	
	private View headSpace;
	private TextView titleText;
	private TextView cleanSizeText;
	private ImageView iconView;
	private View closeButton;
	
	/**
	 * key为cleantype1 ,value是cleantype1下面的所有的垃圾列表
	 */
    SparseArray<List<CleanRecordDao.CleanRecord>> cleanItemsBySection ;
	/**
	 * Reads the activity's intent via loadAppDetail, so the activity must already be available
	 * when the page is constructed.
	 */
	public AppDetailPage (Context context) {
		super(context);
        View view = PluginHolder.getInstance().inflate(R.layout.app_detail_b, null);
	    //获取控件
	    headSpace = PluginHolder.findView(view,R.id.head_space);
	    titleText = (TextView)PluginHolder.findView(view,R.id.tv_app_title);
	    cleanSizeText = (TextView)PluginHolder.findView(view,R.id.tv_clean_size);
	    iconView = (ImageView)PluginHolder.findView(view,R.id.iv_icon);
	    closeButton = PluginHolder.findView(view,R.id.iv_close);
	    closeButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                exitWithResult();
            }
	    	
	    });
	    setHeaderView(view);
	    loadAppDetail();
	}
	
	

	@Override
	public PageTemplate createTemplate() {
		return new DetailPageTemplate(this.mContext);
	}

	/**
	 * finishActivity(101) closes a scan page still open from a row tap before this activity
	 * finishes with result 1001.
	 */
	private void exitWithResult(){
        Intent it = new Intent();
        it.putExtra("INTENT_PACKAGENAME", packageName);
        it.putExtra("INTENT_PACKAGENAME_SIZE", totalCleanSize);
        getActivity().setResult(1001, it);
        getActivity().finishActivity(101);
        getActivity().finish();
	}
	
	@Override
	public boolean onBackPressed() {
	    // Stays false unless the register page handles the back press; otherwise the page exits.
	    boolean rs = false;
        if(registerPage!=null&&registerShowing){
            rs = registerPage.onBackPressed();
        }else{
            exitWithResult();
        }
        return rs;
	}

    private void loadAppDetail() {
        AppDetailExtra extra =  getActivity().getIntent().getParcelableExtra("app_info");
        packageName = extra.getPackageName();
        // A theme colour of 0 counts as unset, so the app's own colour is used instead.
        if(extra.getThemeColor() ==0){
        	headerColor = AppResourceUtil.getAppColor(packageName);
        }else{
        	headerColor = extra.getThemeColor();
        }
        headSpace.setBackgroundColor(headerColor);
        
        titleText.setText(extra.getAppName());
        iconView.setImageDrawable(AppResourceUtil.getAppIcon(extra.getPackageName()));
        String size = SizeFormatter.formatSize(extra.getJunkSize(),false);
        String text = String.format(PluginHolder.getInstance().getString(R.string.card_detail_need_clean),size);
        cleanSizeText.setText(text); //设置需要清理的大小

        // SparseArray keys are ascending, and the loop walks from the last index, so higher
        // section IDs come first: keys 0 and 2 give group 2, then group 0.
        cleanItemsBySection = CleanRecordDao.getInstance(mContext).queryByPackage(packageName);
		for(int i = cleanItemsBySection.size() - 1 ;i >=0 ;i--){
			int section = cleanItemsBySection.keyAt(i);
			String title = AppResourceUtil.getSectionTitle(section);
			List<View> viewGroup = new ArrayList<View>();
			
			for(CleanRecordDao.CleanRecord record: cleanItemsBySection.get(section)) {
				String txt2 = AppResourceUtil.getTypeName(record.type2);
				String string = SizeFormatter.formatSize(record.size, false);
				ArrowItemModel infoModel = new ArrowItemModel(
						txt2,
						string);
				infoModel.setShowType(1);
				// The tag has three parts for itemClickListener. The map keys below drop
				// cleanType, so two records with the same section and type2 share one entry and
				// the later record wins.
				infoModel.setTag(section+","+ record.type2+","+record.cleanType);
				
				infoModel.setItemClickListener(itemClickListener);
				
				CustTextArrowItemView view2 = new CustTextArrowItemView(mContext);
				view2.setTag(section+","+ record.type2+","+record.cleanType);
				view2.updateView(infoModel);

                viewGroup.add(view2);
				itemViews.put(section+","+ record.type2, view2);
				itemSizes.put(section+","+ record.type2, record.size);
				itemExtras.put(section+","+ record.type2, record.path);
			}
			addViewGroup(title, viewGroup);
		}
		// The lock switch is added as a final, untitled group.
		addLockSwitch(extra.isChecked());
	}

	/**
	 * The app's lock switch: locking asks for a new password while none is set, unlocking asks for
	 * the password; the switch keeps the lock state until the password page succeeds.
	 */
	private void addLockSwitch(boolean locked) {
		slideLockSwitchModel = new SlideLockSwitchModel(null, PluginHolder.getInstance().getString(R.string.app_locker), null, locked);
		slideLockSwitchModel.setItemClickListener(new ItemClickListener() {
			@Override
			public void onItemClick(ItemData model, int position) {
				// If the model's checked state is on and a password already exists, the change is
				// reported at once with no overlay.
				boolean lock = model.isChecked();
				if (lock && ForgetPasswordSwitch.isPasswordSet()) {
					notifyLockChanged(true);
					return;
				}
				setLockSwitch(!lock);
				if (lock) {
					// overlay holds the register or login view. It is added over the whole
					// activity content, and each listener removes it through dismissOverlay.
					overlay = registerPage = ForgetPasswordSwitch.createRegisterView(registerListener, getActivity());
					registerPage.showPasswordSelect();
					registerShowing = true;
				} else {
					overlay = passwordLoginPage = ForgetPasswordSwitch.createLoginView(passwordListener, DeepCleanPlugin.getInstance());
				}
				getActivity().addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		});
		slideLockSwitchView = new QSLSwitchItemView(mContext);
		slideLockSwitchView.updateView(slideLockSwitchModel);
		addViewGroup(null, Collections.<View>singletonList(slideLockSwitchView));
	}
		
	ItemClickListener itemClickListener = new ItemClickListener() {
		
		@Override
		public void onItemClick(ItemData model, int position) {
			// Expects "section,type2,cleanType"; any other shape is ignored. Section 0 opens one
			// target, and other sections pick between two targets by whether cleanType is 1.
			String type = (String) model.getTag();
			String[] types = type.split(",");
			if(types.length == 3) {
				int type1 = Integer.parseInt(types[0]);
				int type2 = Integer.parseInt(types[1]);
				int cleanType = Integer.parseInt(types[2]);
				PluginIntent intent;
				if(type1 == 0) {
					 intent = new PluginIntent(9502731);
                    
				}else{
					if(cleanType == 1) {
						intent = new PluginIntent(9502728);
					}else{
						intent = new PluginIntent(9502730);
					}
				}

                // These extras tell the scan page which record to show; its answer comes back as
                // CLEAN_TYPE1, CLEAN_TYPE2 and CLEAN_SIZE in onActivityResult.
                intent.putExtra("INTENT_KEY_PKGNAME",packageName);
                intent.putExtra("INTENT_KEY_TYPE1",type1);
                intent.putExtra("INTENT_KEY_TYPE2",type2);
                intent.putExtra("INTENT_KEY_TYPE3",cleanType);
                intent.putExtra("INTENT_TITLE",AppResourceUtil.getTypeName(type2));
				// Request code 101 matches the check in onActivityResult and the finishActivity
				// call in exitWithResult.
				DeepCleanPlugin.getInstance().startActivityForResult(intent,101,false);
			}
		}
	};


    /**
     * Updates lockSwitchModel when it is set, otherwise the slide switch; does nothing if neither
     * has been built.
     */
    private void setLockSwitch(boolean result) {
        if (lockSwitchModel != null) {
            lockSwitchModel.setChecked(result);
            lockSwitchView.updateView(lockSwitchModel);
        }else if (slideLockSwitchModel != null){
            slideLockSwitchModel.setChecked(result);
            slideLockSwitchView.updateView(slideLockSwitchModel);
        }
    }
    /**
     * Sends the same lock state twice: to BasePiManager with the package in a one-item list and
     * the changed flags, then to addon 119 with the status and package. Neither output bundle is
     * read.
     */
    private void notifyLockChanged(boolean result){
        Bundle input = new Bundle();
        Bundle output = new Bundle();
        input.putStringArray("list_pkg_name", new String[]{packageName});
        input.putInt("todo", 13434881);
        input.putBoolean("lock_software_changed_with_db", true);
        input.putBoolean("lock_software_changed_key", result);
        BasePiManager.getInstance().handleBundleCall(-1, 205,
                1, input, output);
        
        Bundle inputLock = new Bundle();
        Bundle outputLock = new Bundle();
        inputLock.putInt("todo", 7798793);
        inputLock.putInt("NOTIFY_TYPE", 102);
        inputLock.putBoolean("NOTIFY_KEY_LOCK_STATUS", result);
        inputLock.putString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE", packageName);

        DeepCleanPlugin.getInstance().callAddon(119,inputLock,outputLock);
    }
    /**
     * Cancelling leaves the switch unlocked; success locks it and reports the change.
     */
    private RegisgerPage.RegisterListener registerListener = new RegisgerPage.RegisterListener() {
        
        @Override
        public void onRegisterCancel() {
            // Cleared first, so back presses stop going to the register page.
            registerShowing = false;
            dismissOverlay();
            registerPage = null;
        }
        
        @Override
        public void onRegisterSuccess() {
            dismissOverlay();
            registerPage = null;
            registerShowing = false;
            
            setLockSwitch(true);
            notifyLockChanged(true);
        }
    };
    /**
     * Cancelling leaves the switch locked; success unlocks it and reports the change.
     */
    private PasswordLoginView.LoginListener passwordListener = new PasswordLoginView.LoginListener() {
        
        @Override
        public void onLoginCancel() {
            dismissOverlay();
            passwordLoginPage = null;
        }
        
        @Override
        public void onLoginSuccess() {
            dismissOverlay();
            passwordLoginPage = null;            
            setLockSwitch(false);
            notifyLockChanged(false);
        }
        
        @Override
        public PluginIntent wrapIntent(PluginIntent packageName) {

            return packageName;
        }
    };
    /**
     * 当SD卡清理完成之后，小项后带的数字不是立即变化的！这里做对应的‘数字加速度消失动画’
     **/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            long size = 0;
            switch (msg.what) {
            case 0:
                // If no entry exists for the returned pair, size stays 0 and the tick does nothing
                // and schedules no next tick.
                Long l = itemSizes.get(cleanType1+","+cleanType2);
                if (l != null) {
                    size = l;
                }
                // Each tick removes a tenth of cleanSize (at least 1), every 100 ms. For example,
                // with size 1000 and cleanSize 500 the label steps 950, 900, ... 500. The eleventh
                // tick overshoots to 450, is clamped to 500, and stops.
                if (size > 0 && cleanSize > 0) {
                    /** 此处为数字变化加速的处理公式。只需修改/10改变数字刷新的次数，大于10次，数字刷新会变慢，小于10，数字刷新会变快 */
                    animatedCleaned += Math.max(1, cleanSize/10);
                    long result = size - animatedCleaned;
                    /** 如果size已经小于0，是不合理的情况，所以使用差值表达式 */
                    if (result < size - cleanSize) {
                        result = size - cleanSize;
                        mHandler.removeMessages(0);
                        animatedCleaned = 0;
                        // Storing the reduced size means a later clean of the same row counts down
                        // from the new value.
                        itemSizes.put(cleanType1+","+cleanType2, result);
                    } else {
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    }

                    String title = SizeFormatter.formatSize(result, false);

                    // The row's summary is updated on every tick, including the clamped last one.
                    CustTextArrowItemView itemView = itemViews
                            .get(cleanType1+","+cleanType2);
                    if (itemView != null) {
                        ArrowItemModel m =(ArrowItemModel) itemView.getModel();
                        m.setSummary(title);
                        itemView.updateView(m);
                    }
                }
            // Case 0 falls through into this empty default, which has no effect.
            default:
            }
        }
    };
	
	/** 从扫描界面调回来了以后需要清理对应的文件*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a null intent are ignored. Missing extras default to -1, -1 and
        // 0, and a cleanSize of 0 skips both the task and the countdown.
        if (requestCode == 101 && data!= null) {
            cleanType1 = data.getIntExtra("CLEAN_TYPE1", -1);
            cleanType2 = data.getIntExtra("CLEAN_TYPE2", -1);
            cleanSize = data.getLongExtra("CLEAN_SIZE", 0);
            totalCleanSize = totalCleanSize+cleanSize;
            // The task is queued first, then the counter is reset and the first tick is sent.
            startCleanTask();
            animatedCleaned = 0;
            mHandler.sendEmptyMessage(0);
        }
    }



    /**
     * Does nothing when cleanSize is 0 or less. The thread reads cleanType1, cleanType2 and
     * cleanSize when it runs, not when it is started.
     */
    private void startCleanTask() {
        if (cleanSize > 0) {

            new Thread() {
                public void run() {
                    List<CleanTask> mTasks = new ArrayList<CleanTask>();
                    CleanTask task = new CleanTask();
                    String itemKey = cleanType1+","+cleanType2;
                    // The path comes from the tapped row's record; when the key has no record, the
                    // empty string is used.
                    String extra = itemExtras.get(itemKey);
                    if(extra == null) {
                        task.path = "";
                    }else{
                        task.path = extra;
                    }
                    ArrayList<CleanFile> files = new ArrayList<CleanFile>();
                    // The task carries a single CleanFile with a fixed suffix string.
                    CleanFile cf = new CleanFile();
                    cf.suffix = "emptysuffix";
                    files.add(cf);
                    task.files = files;
                    task.size = cleanSize;
                    task.type2 = cleanType2;
                    task.packageName = packageName;
                    mTasks.add(task);
                    // The one-task list is handed to CleanEngine off the main thread.
                    CleanEngine.getInstance().addTasks(mTasks);
                }
            }.start();
        }
    }
}
