/*
 * Runs the main boost screen. A sliding menu holds a content view with four stacked layouts (idle,
 * scanning, cleaning, finished), and a top-layer frame on top of it holds the lock pages and the
 * result page. Pressing the boost button registers a BoostTaskCallback with ServiceBridge. That
 * callback turns task codes into small message codes for mHandler, which makes every view change
 * of a run. The int field state tracks the run: 20 while boosting, 30 once the clean size has
 * arrived, 10 after finishing or stopping. isCanceled and the callback's canceled flag drop late
 * updates after a stop, and handleTaskMessage runs the delayed housekeeping codes this class posts
 * through getHandler().
 */
package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.model.AppDetailExtra;
import com.tencent.appbooster.plugin.main.pages.component.MainTitleView;
import com.tencent.appbooster.plugin.main.pages.component.QScanView;
import com.tencent.appbooster.plugin.main.pages.component.RootDialog;
import com.tencent.appbooster.plugin.main.pages.component.Rotate;
import com.tencent.appbooster.plugin.main.pages.component.ScrollBoardView;
import com.tencent.appbooster.plugin.main.pages.component.SlidingMenu;
import com.tencent.appbooster.plugin.main.pages.page.ScanResultController;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.dialog.CommonDialog;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.PasswordLoginView;
import com.tencent.appbooster.uilib.pages.password.RegisgerPage;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the login and register listener interfaces so the lock pages it adds to topLayer can
 * call back here to remove themselves or launch the next plugin.
 */
public class BoostPage extends BasePage implements PasswordLoginView.LoginListener, RegisgerPage.RegisterListener {

    private SlidingMenu slidingMenu;
    /**
     * Holds overlay pages (login, register, result); removeAllPages empties it in one step, so at
     * most the pages added since the last clear are stacked.
     */
    private FrameLayout topLayer;// 顶层页面容器

    private View settingView;
    private View contentView;
    private MainTitleView titleView;
    private RelativeLayout appsStateLayout;
    private RelativeLayout scanningLayout;
    private RelativeLayout cleanLayout;
    private RelativeLayout finishLayout;
    private TextView finishSizeText;
    private QScanView scanView;

    private ScrollBoardView infoBoard;

    private TextView noticeTitle;
    private TextView noticeDetail;

    private TextView appsText;
    private TextView sizeText;
    private TextView unitText;
    private TextView progressText;

    private Button boostButton;

    private PasswordLoginView loginView;
    private RegisgerPage registerPage;

    private ScanResultController resultPage;

    /**
     * Values set in this class: 1000 before the first reset, 0 after mHandler case 0/8, 4 while
     * the result page is shown; onBackPressed checks for 4 to fade the result out instead of
     * exiting.
     */
    private int pageState = 1000;// 页面状态：1000 初始，0 主界面，4 结果页面
    /**
     * Kept so the stop dialog can flag the current run as canceled and onDestroy can pass the same
     * instance back to ServiceBridge.
     */
    private BoostTaskCallback boostCallback = null;// 加速任务回调

    /**
     * Passed to scanView.setAnimeState; mHandler sets 0 at reset, 2 when scanning starts, 3 when
     * the clean size arrives and 5 at finish.
     */
    private int animeState = 0;// 动画状态

    /**
     * Never set back to true, so infoBoard.prepare runs only on the first progress message in this
     * page's lifetime, not once per run.
     */
    private boolean firstMessage = true;

    /**
     * Static, so it is shared by all instances; cleared when a run starts, set in mHandler case 3,
     * and read on exit to report a completed boost.
     */
    public static boolean boostDone = false;
    public static boolean boostPending = false;
    /**
     * Run state: 0 initially, 20 after the boost button, 30 once the callback forwards the clean
     * size, 10 after finish or a confirmed stop.
     */
    private int state = 0;
    /**
     * Set by a confirmed stop and cleared at each boost start; mHandler cases 1 and 2 skip their
     * layout changes while it is true.
     */
    private boolean isCanceled = false;
    /**
     * Last string pushed to infoBoard; repeated progress texts are compared against it so the
     * scrolling board only gets a line when the text changes.
     */
    private String lastShownMsg = null;

    public BoostPage(Context context) {
        super(context, R.layout.main_layout);
    }

    CommonDialog stopDialog;
    private CommonDialog cancelDialog;
    CommonDialog feedbackDialog;

    /**
     * Builds the waiting dialog once in onCreate; it is shown after a confirmed stop and closed by
     * mHandler case 0/8 or 9.
     */
    private void createCancelDialog() {
        cancelDialog = new CommonDialog(mContext, ResourceHelper.getInstance()
                .getString(R.string.scan_stop_canceling), -1);
        // The user cannot close it with back or an outside touch, so only the handler's reset path
        // dismisses it.
        cancelDialog.applyWaitingStyle();
        cancelDialog.setCancelable(false);
        cancelDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        slidingMenu = (SlidingMenu) ResourceHelper.findView(this, R.id.slidingMenu);

        topLayer = (FrameLayout) ResourceHelper.findView(this, R.id.top_layer_layout);// 拿到顶部的帧布局

        // 1.填充contentView
        contentView = ResourceHelper.getInstance().inflate(R.layout.main_content_layout, null);
        // 2.填充settingView
        settingView = ResourceHelper.getInstance().inflate(R.layout.main_setting_layout, null);

        // The setting view is the menu that slides in; the content view stays in the centre and
        // carries all boost layouts.
        slidingMenu.setRightView(settingView);
        slidingMenu.setCenterView(contentView);
        // contentView里面的控间拿到
        titleView = (MainTitleView) ResourceHelper.findView(contentView, R.id.main_title_view);
        // Alpha 80 out of 255 leaves the title bar mostly transparent over the content.
        titleView.getBackground().setAlpha(80);
        titleView.setMenuBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //如果是正在清理，要屏蔽“设置”按钮

                if (state != 20 && state != 30) {
                    if (slidingMenu.isMenuShowing()) {
                        slidingMenu.hideMenuView();
                    } else {
                        slidingMenu.showMenuView();
                    }
                }

            }
        });

        /*
        * 扫描前显示内容
        * */
        appsStateLayout = (RelativeLayout) ResourceHelper.findView(contentView, R.id.rl_stateapps);
        /*
        *扫描时显示内容
        * */
        scanningLayout = (RelativeLayout) ResourceHelper.findView(contentView, R.id.rl_statescaning);
        /*
        * 扫描完成显示内容
        * */
        cleanLayout = (RelativeLayout) ResourceHelper.findView(contentView, R.id.rl_stateclean);

        finishLayout = (RelativeLayout) ResourceHelper.findView(contentView, R.id.rl_statefinish);
        finishSizeText = (TextView) ResourceHelper.findView(finishLayout, R.id.tv_jfc_size);
        /*
        * 扫描按钮类
        * */
        scanView = (QScanView) ResourceHelper.findView(this, R.id.qsv_scanning);
        // The scan button fires one synchronous command; the reply bundle is created for the call
        // but not read afterwards.
        scanView.setCallBack(new QScanView.ScanCallback() {
            @Override
            public void onScanAction() {
                Bundle data = new Bundle();// 命令参数
                Bundle reply = new Bundle();// 命令执行结果
                data.putInt("todo", 9502769);
                ServiceBridge.getInstance().sendCommand(145, data, reply);
            }
        });
        // 滚动面板
        infoBoard = (ScrollBoardView) ResourceHelper.findView(contentView, R.id.sbv_info);
        // 提示栏
        noticeTitle = (TextView) ResourceHelper.findView(contentView, R.id.sv_notice_title);
        noticeDetail = (TextView) ResourceHelper.findView(contentView, R.id.sv_notice_detil);
        // 扫描结果页面
        resultPage = new ScanResultController(mContext);
        bindMenuButtons();
        // 以下是拿到四个状态下的控件
        appsText = (TextView) ResourceHelper.findView(contentView, R.id.tv_apps);
        sizeText = (TextView) ResourceHelper.findView(contentView, R.id.tv_size);// 显示加速数量
        unitText = (TextView) ResourceHelper.findView(contentView, R.id.tv_mb);
        progressText = (TextView) ResourceHelper.findView(contentView, R.id.tv_progress);
        boostButton = (Button) ResourceHelper.findView(contentView, R.id.btn_boost);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // A tap is ignored while the menu is open, so a run cannot start behind it.
                if (!slidingMenu.isMenuShowing()) {
                    StatsManager.reportEvent(29273);

                    StatReporter.report("EMID_Secure_Eng_Boost_Start", true, -1L, -1L, null, true);
                    titleView.setMenuButtonVisible(false);

                    // Per-run reset: clearing lastShownMsg lets the first progress text of this
                    // run show even if it matches the last run's text.
                    lastShownMsg = null;
                    isCanceled = false;

                    // 清理动画标志，每次清理都要重置
                    boostDone = false;
                    // Setting 20 before registering makes back open the stop dialog and blocks the
                    // menu toggle as soon as the run begins.
                    state = 20;

                    Bundle data = new Bundle();// 命令参数
                    data.putInt("todo", 9502756);// 通过todo区分操作类型
                    // A fresh callback each run starts with canceled false, so a stop from an
                    // earlier run does not mute this one.
                    boostCallback = new BoostTaskCallback();
                    boostCallback.setBundle(data);
                    ServiceBridge.getInstance().registerCallback(145, 1, boostCallback);
                }
            }
        });

        // The value 10 is short-lived: the queued message 0 resets animeState to 0 and lays out
        // the idle state. cancelStartTime is still 0, so the reset only tries to dismiss the
        // cancel dialog.
        animeState = 10;
        isCanceled = false;
        createCancelDialog();
        mHandler.sendEmptyMessage(0);

        // Network and service checks run on a worker thread, and any dialog is requested back
        // through getHandler() with code 1005.
        checkBoostState();

        // The startup task is scheduled 3 s after create only if it has not been handled; case
        // 1003 checks the flag again before running it.
        if (!CleanStatus.getInstance().isStartupHandled()) {
            getHandler().sendEmptyMessageDelayed(1003, 3000L);
        }

        // Code 1002 checks whether CleanStatus or the upload flag asks for a navigation refresh.
        getHandler().sendEmptyMessage(1002);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes mode 2 with the same command id and callback object that the boost button
        // registered with mode 1; boostCallback is still null if no run was started.
        ServiceBridge.getInstance().registerCallback(145, 2, boostCallback);
    }

    /**
     * Wires the three buttons in the sliding menu: app lock opens a login or register page in
     * topLayer, and setting and about each launch a plugin by id.
     */
    private void bindMenuButtons() {
        // 1.为找到的控件设置点击监听事件
        // 应用软件锁
        ResourceHelper.findView(this, R.id.main_btn_applocker).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The scan animation pauses while an overlay page covers it; onBackRequested and
                // onRegisterCancelled restart it.
                scanView.pauseTranslateAnimation();
                slidingMenu.hideMenuView();
                StatsManager.reportEvent(29281);

                // Clears earlier overlays first so the lock page is the only one in topLayer.
                removeAllPages();
                // With a password set, the login view is shown; otherwise the register page opens
                // on its password selection step.
                if (ForgetPasswordSwitch.isPasswordSet()) {
                    // 启动二级界面
                    loginView = ForgetPasswordSwitch.createLoginView(BoostPage.this, ServiceBridge.getInstance());
                    addPage(loginView);

                } else {
                    registerPage = ForgetPasswordSwitch.createRegisterView(BoostPage.this, getHostActivity());
                    addPage(registerPage);
                    registerPage.showPasswordSelect();
                    StatsManager.reportEvent(29282);
                }
            }
        });

        // 设置
        ResourceHelper.findView(this, R.id.main_btn_setting).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginIntent pluginIntent = new PluginIntent(7798786);
                ServiceBridge.getInstance().startPlugin(pluginIntent, false);
            }
        });
        // 关于
        ResourceHelper.findView(this, R.id.main_btn_about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PluginIntent pluginIntent = new PluginIntent(7798791);
                ServiceBridge.getInstance().startPlugin(pluginIntent, false);
            }
        });
    }



    /**
     * Overlays are stacked in topLayer in add order; the last added draws on top.
     */
    private void addPage(View page) {
        topLayer.addView(page);
    }

    /**
     * Hides the result page's tips before dropping its view, since the view is removed together
     * with every other overlay.
     */
    private void removeAllPages() {
        if (resultPage != null)
            resultPage.hideTips();
        topLayer.removeAllViews();
    }


    /**
     * Fades the result view to transparent over 300 ms. fillAfter keeps it invisible until the
     * callers' delayed message 0 (also 300 ms) removes it.
     */
    private void fadeOutResult() {
        if (resultPage != null && resultPage.getView() != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            resultPage.getView().startAnimation(alphaAnimation);
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean state = true;
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.hideMenuView();
        } else if (pageState == 4) {
            fadeOutResult();
            mHandler.sendEmptyMessageDelayed(0, 300);
        } else if (this.state != 30) {// 不在完成状态
            if (this.state == 20) {// 在清理状态

                // While boosting, back does not exit; it asks for confirmation through the stop
                // dialog.
                StatsManager.reportEvent(29274);
                StatReporter.report("EMID_Secure_Eng_Boost_Stop", true, -1L, -1L, null, true);
                showStopDialog();
            } else {// 点击返回退出程序
                // An open register or login page decides for itself; the references stay set until
                // the listener callbacks clear them.
                if (registerPage != null) {
                    state = registerPage.onBackPressed();
                } else if (loginView != null) {
                    state = loginView.onBackPress();
                } else {
                    if (boostDone) {
                        StatsManager.reportEvent(29278);
                        StatReporter.report("EMID_Secure_Eng_Boost_Done", true, -1L, -1L, null, true);
                    }
                    if (pageState != 4) {
                        // Only the first exit shows the feedback dialog and consumes back; the
                        // flag is cleared first so later exits return false.
                        if (AppConfigDao.getInstance().isFirstExitFeedback()) {
                            AppConfigDao.getInstance().setFirstExitFeedback(false);
                            showFeedbackDialog();
                        } else {
                            state = false;
                        }
                    } else {
                        state = false;
                    }
                }
            }

        }
        return state;
    }

    @Override
    public PageTemplate createTemplate() {
        return new com.tencent.appbooster.uilib.templates.DefaultTemplate(mContext);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The summary and notice bar are refreshed on every resume, so a total changed while
        // paused shows up here.
        if (resultPage != null) {
            resultPage.updateSummary();
        }
        long totalCleaned = CleanStatus.getInstance().getTotalCleaned();
        // A total of zero or less shows the clean recommendation; otherwise the title hides and
        // the detail line shows the formatted running total.
        if (totalCleaned <= 0) {
            noticeTitle.setVisibility(View.VISIBLE);
            noticeTitle.setText(ResourceHelper.getInstance().getString(R.string.main_notice));
            noticeDetail.setText(ResourceHelper.getInstance().getString(R.string.main_recommand_to_clean));
        } else {
            noticeTitle.setVisibility(View.INVISIBLE);

            String text = SizeFormatter.formatSize(totalCleaned, false);
            text = String.format(ResourceHelper.getInstance().getString(R.string.main_total_cleaned), text);
            noticeDetail.setText(text);
        }

        StatsManager.reportEvent(29270);
        StatsManager.reportEvent(29294);

        StatReporter.report("EMID_Secure_Eng_All_In_View_Count", true, -1L, -1L, null, true);
        StatReporter.report("EMID_Secure_Eng_Actively_Use_Product", true, -1L, -1L, null, true);

        // Code 1001 sends a data load command on a worker thread 3.5 s after resume.
        getHandler().sendEmptyMessageDelayed(1001, 3500L);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Handles service notifications by NOTIFY_TYPE: 101 records a manual clean of one package, and
     * 102 mirrors a package's lock status into the result list.
     */
    public void handleNotify(Bundle bundle) {
        int type = bundle.getInt("NOTIFY_TYPE");
        if (type == 101) {
            bundle.getLong("NOTIFY_KEY_SDCARD_CLEAN_SIZE");
            String packageName = bundle.getString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE");
            bundle.getInt("NOTIFY_KEY_SDCARD_CLEAN_TYPE2");
            StatsManager.reportEvent(29280);
            StatReporter.report("EMID_Secure_Eng_Boost_Done_Manually_Clean", true, -1L, -1L, null, true);
            // The count taken after adding the package is reported as the event value, e.g. the
            // third distinct call reports "3" if addCleanedPackage stores each name once.
            CleanStatus.getInstance().addCleanedPackage(packageName);
            StatsManager.reportEventValue(29260, String.valueOf(CleanStatus.getInstance().getCleanedPackageCount()));
            StatReporter.report("EMID_Secure_Eng_Boost_Card_Clean_Count", true, -1L, -1L, null, true);
        } else if (type == 102) {
            boolean locked = bundle.getBoolean("NOTIFY_KEY_LOCK_STATUS");
            String packageName = bundle.getString("NOTIFY_KEY_SDCARD_CLEAN_PACKAGE");
            if (resultPage != null) {
                resultPage.setAppChecked(packageName, locked);
            }
        }
    }

    // 接口 密码登陆
    @Override
    public void onPasswordVerified() {
        // Removes the login page before launching the next plugin, so returning to this page shows
        // no stale overlay.
        onBackRequested();
        PluginIntent pluginIntent = new PluginIntent(13434881);
        ServiceBridge.getInstance().startPlugin(pluginIntent, false);
    }

    @Override
    public void onBackRequested() {
        loginView = null;
        scanView.restartTranslateAnimation();
        removeAllPages();
    }

    // 接口 重置密码

    @Override
    public void onRegisterFinished() {
        // Registration ends the same way as cancelling it, plus launching the same plugin as a
        // verified login.
        onRegisterCancelled();
        PluginIntent pluginIntent = new PluginIntent(13434881);
        ServiceBridge.getInstance().startPlugin(pluginIntent, false);
    }

    @Override
    public void onRegisterCancelled() {
        // 设置密码退出
        registerPage = null;
        scanView.restartTranslateAnimation();
        removeAllPages();
    }

    /*
     * 设置启动模块传递参数
	 */
    @Override
    public PluginIntent decorateIntent(PluginIntent intent) {
        // Both extras are set to -1 on every intent passed through this page.
        intent.putExtra("activity_transition_animation", -1);
        intent.putExtra("key_forgot_password_action", -1);
        return intent;
    }

    /*
     * 根据网络类型和前台服务状态决定弹出对话框或启动核心服务
	 */
    private void checkBoostState() {
        // Case trace: network type 2 with root dialog state 0 posts 1005; type 0 returns; type 1
        // posts 1005 when the fore status is nonzero and the dialog state is 0, else starts the
        // core service only when the status is 0, whatever the dialog state. Any other type does
        // nothing.
        Thread thread = new Thread() {
            @Override
            public void run() {
                int networkType = NetworkUtil.getNetworkType();
                // This local shadows the int run-state field inside the thread.
                int state = ForeManager.getInstance().queryStatus();

                if (networkType == 2 && AppConfigDao.getInstance().getRootDlgState() == 0) {
                    getHandler().sendEmptyMessage(1005);
                } else if (networkType == 0) {
                    return;
                } else if (networkType == 1) {
                    if (state != 0 && AppConfigDao.getInstance().getRootDlgState() == 0) {

                        getHandler().sendEmptyMessage(1005);
                    } else if (state == 0 || AppConfigDao.getInstance().getRootDlgState() == 0) {
                        if (state == 0 && AppConfigDao.getInstance().getRootDlgState() == 0) {
                            ServiceBridge.getInstance().startCoreService();
                        } else if (state == 0 && AppConfigDao.getInstance().getRootDlgState() != 0) {
                            ServiceBridge.getInstance().startCoreService();
                        }
                    }
                }

            }
        };
        thread.start();// 启动子线程
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 with data reports one app cleaned from another screen; a missing size
        // extra counts as 0.
        if (resultCode == 1001 && resultPage != null && data != null) {
            String packageName = data.getStringExtra("INTENT_PACKAGENAME");
            long cleanSize = data.getLongExtra("INTENT_PACKAGENAME_SIZE", 0L);
            resultPage.onAppCleaned(packageName, cleanSize);
        }
    }

    /**
     * Maps boost task codes to mHandler codes: 9502759 to 1 then 6 (progress), 9502760 to 7 (size
     * during cleaning), 9502761 to 8 (reset), 9502768 to 3 (finish), 9502770 to 2 (clean size).
     * All except 8 are dropped once canceled is set.
     */
    class BoostTaskCallback extends PluginHandlerCallback {
        /**
         * Set by the stop dialog and never cleared; each run gets a new callback instead.
         */
        boolean canceled = false;

        @Override
        public boolean handleMessage(Message msg) {
            String txt = msg.getData().getString("PROGRESS_TXT");

            switch (msg.what) {
                case 9502759:

                    // Sent on every progress event; case 1 only switches visibility, so repeats
                    // leave the layout unchanged.
                    mHandler.sendEmptyMessage(1);

                    if (!canceled) {
                        Message packMsg = mHandler.obtainMessage();
                        packMsg.what = 6;
                        // arg1 carries the progress number shown in progressText, and obj carries
                        // the line for the scrolling board.
                        packMsg.arg1 = msg.arg1;// 进度
                        packMsg.obj = txt;// 滚动面板显示的文字
                        mHandler.sendMessage(packMsg);
                    }
                    break;
                case 9502760:
                    if (!canceled) {
                        Bundle bundle = msg.getData();

                        Message packMsg = mHandler.obtainMessage();
                        packMsg.what = 7;
                        packMsg.setData(bundle);
                        mHandler.sendMessage(packMsg);
                    }
                    break;
                case 9502761:
                    // Reuses the incoming Message, retargeted to code 8, and forwards it even
                    // after a cancel, so the page always returns to idle when the task reports
                    // this code.
                    msg.what = 8;
                    mHandler.sendMessage(msg);
                    break;
                case 9502768:
                    if (!canceled) {
                        // The incoming Message is forwarded as it is, with its data bundle, to
                        // case 3, which reads the result totals from it.
                        msg.what = 3;
                        mHandler.sendMessage(msg);
                    }
                    break;
                case 9502770:
                    if (!canceled) {
                        Message packMsg = mHandler.obtainMessage();
                        packMsg.what = 2;
                        packMsg.setData(msg.getData());
                        mHandler.sendMessage(packMsg);
                        // Moving to 30 blocks the menu toggle and makes back do nothing until
                        // finish sets 10.
                        state = 30;
                    }
                    break;
                default:
                    break;
            }
            // Returns false after forwarding every code.
            return false;
        }
    }

    /**
     * Builds a two-button confirm dialog: cancel (type 4) is added first and stop (type 3) second,
     * and both dismiss it.
     */
    public void showStopDialog() {
        List<DialogButton> buttons = new ArrayList<DialogButton>(2);
        DialogButton nuetral = new DialogButton(ResourceHelper.getInstance().getString(R.string.dialog_stop), 3,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsManager.reportEvent(29275);
                        StatReporter.report("EMID_Secure_Eng_Boost_Stop_Confirm_Yes", true, -1L, -1L, null, true);
                        // State 10 means the run already finished or was already stopped, so stop
                        // just closes the dialog.
                        if(state==10){
                            if (stopDialog != null) {
                                stopDialog.dismiss();
                            }

                        }else {
                            // boostCallback is set here because state only leaves 0 through the
                            // boost button, which creates it. Marking it canceled drops later
                            // progress, and isCanceled keeps mHandler cases 1 and 2 from
                            // redrawing.
                            isCanceled = true;//清理取消标志
                            state = 10;
                            boostCallback.canceled = true;
                            Bundle data = new Bundle();// 命令参数
                            Bundle reply = new Bundle();// 命令执行结果
                            data.putInt("todo", 9502757);
                            ServiceBridge.getInstance().sendCommand(145, data, reply);
                            if (stopDialog != null) {
                                stopDialog.dismiss();
                            }
                            // The waiting dialog stays up until the task's reset code reaches
                            // mHandler case 8; cancelStartTime lets that reset keep it visible for
                            // at least 2 s.
                            cancelDialog.show();
                            cancelStartTime = System.currentTimeMillis();
                        }

                    }
                });
        buttons.add(new DialogButton(ResourceHelper.getInstance().getString(R.string.cancel), 4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatsManager.reportEvent(29276);
                StatReporter.report("EMID_Secure_Eng_Boost_Stop_Confirm_No", true, -1L, -1L, null, true);
                if (stopDialog != null) {
                    stopDialog.dismiss();
                }
            }
        }));
        buttons.add(nuetral);
        stopDialog = new CommonDialog(mContext, buttons, ResourceHelper.getInstance().getString(R.string.boost_dialog_message));
        stopDialog.show();

    }

    /**
     * Shown once on the first exit: the feedback button launches a plugin by id, and either button
     * closes the dialog.
     */
    public void showFeedbackDialog() {
        List<DialogButton> buttons = new ArrayList<DialogButton>(2);
        DialogButton nuetral = new DialogButton(ResourceHelper.getInstance().getString(R.string.first_feedback_dialog_feedback), 1,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        PluginIntent pluginIntent = new PluginIntent(7799041);
                        ServiceBridge.getInstance().startPlugin(pluginIntent, false);
                        if (feedbackDialog != null) {
                            feedbackDialog.dismiss();
                        }
                    }
                });
        buttons.add(new DialogButton(ResourceHelper.getInstance().getString(R.string.cancel), 4, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (feedbackDialog != null) {
                    feedbackDialog.dismiss();
                }

            }
        }));
        buttons.add(nuetral);
        feedbackDialog = new CommonDialog(mContext, buttons, ResourceHelper.getInstance().getString(R.string.first_feedback_dialog_message));
        feedbackDialog.show();

    }

    /**
     * Performs every view change for a run, keyed by the small codes BoostTaskCallback sends and
     * by this class's own delayed posts (4, 5, 9, 0).
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message packMsg) {

            switch (packMsg.what) {
                // 0 comes from onCreate, the result back paths and RootDialog; 8 comes from the
                // task. Both bring every layout back to idle.
                case 0:
                case 8:
                    // Drops queued scanning and clean-size updates so a late one cannot redraw
                    // over the idle layout.
                    removeMessages(1);
                    removeMessages(2);

                    pageState = 0;
                    titleView.turnToInitMode();
                    removeAllPages();
                    // 设置动画为开始状态
                    animeState = 0;

                    scanView.startTranslateAnimation();// 启动动画
                    scanView.setAnimeState(animeState);// 状态初始化
                    appsStateLayout.setVisibility(View.VISIBLE);
                    scanningLayout.setVisibility(View.INVISIBLE);
                    cleanLayout.setVisibility(View.INVISIBLE);
                    finishLayout.setVisibility(View.INVISIBLE);
                    infoBoard.setVisibility(View.INVISIBLE);
                    infoBoard.reset();

                    // Keeps the waiting dialog up for at least 2 s after a stop: a reset 500 ms
                    // after the stop posts code 9 for 1500 ms later; a reset 2500 ms after
                    // dismisses it at once.
                    long elapsed = System.currentTimeMillis() - cancelStartTime;
                    if (elapsed < 2000) {
                        sendEmptyMessageDelayed(9, 2000 - elapsed);
                    } else {
                        if (cancelDialog != null && cancelDialog.isShowing()) {
                            cancelDialog.dismiss();
                        }
                    }

                    // Sliding is re-enabled here after case 1 disabled it for the run.
                    slidingMenu.setSlideEnable(true);

                    break;

                case 1:
                    // Switches to the scanning layout and locks the sliding menu while the task
                    // runs.
                    if (!isCanceled) {
                        animeState = 2;
                        scanView.setAnimeState(animeState);
                        infoBoard.setVisibility(View.VISIBLE);
                        scanningLayout.setVisibility(View.VISIBLE);
                        appsStateLayout.setVisibility(View.INVISIBLE);
                        slidingMenu.setSlideEnable(false);
                    }
                    break;
                case 2:
                    if (!isCanceled) {
                        infoBoard.reset();
                        animeState = 3;
                        scanView.setAnimeState(animeState);
                        cleanLayout.setVisibility(View.VISIBLE);
                        scanningLayout.setVisibility(View.INVISIBLE);
                        // CLEAN_RUBBISH_SIZE must be present; its length picks the text size, e.g.
                        // "123" gives 77 with -10 dp bottom padding, "12.5" gives 66 with -5 dp,
                        // "123.4" gives 55 with 0 dp, and longer strings keep the previous
                        // settings.
                        Bundle data = packMsg.getData();
                        String size = data.getString("CLEAN_RUBBISH_SIZE");
                        if (size.length() <= 3) {
                            sizeText.setPadding(0, 0, 0, DensityUtil.dipToPx(mContext, -10.0F));
                            sizeText.setTextSize(77.0F);
                        } else if (size.length() == 4) {
                            sizeText.setPadding(0, 0, 0, DensityUtil.dipToPx(mContext, -5.0F));
                            sizeText.setTextSize(66.0F);
                        } else if (size.length() == 5) {
                            sizeText.setPadding(0, 0, 0, DensityUtil.dipToPx(mContext, 0.0F));
                            sizeText.setTextSize(55.0F);
                        }
                        sizeText.setText(size);
                        unitText.setText(data.getString("CLEAN_RUBBISH_UNIT"));
                    }
                    break;
                case 4:
                    // Shows the result page 2 s after finish: data saved by case 3 goes to the
                    // controller, and the list is hidden while the page is added.
                    pageState = 4;
                    titleView.turnToSubMode(ResourceHelper.getInstance().getString(R.string.main_title_result));
                    scanView.pauseTranslateAnimation();// 停止
                    resultPage.setScanResult(appList, procClean, procTotal, sdcardClean, sdcardTotal);
                    finishLayout.setVisibility(View.INVISIBLE);
                    finishLayout.clearAnimation();
                    cleanLayout.clearAnimation();
                    removeAllPages();
                    resultPage.hideList();
                    addPage(resultPage.getView());
                    // The list is shown 200 ms later in case 5, after the page view is attached.
                    mHandler.sendEmptyMessageDelayed(5, 200);

                    break;
                case 5:
                    resultPage.showList();

                    break;

                case 6:
                    // Progress arrives as an int in arg1 and is shown as its decimal text.
                    progressText.setText(packMsg.arg1 + "");
                    if (firstMessage) {
                        firstMessage = false;
                        infoBoard.prepare();
                    }
                    // Consecutive identical texts are pushed once, e.g. "A","A","B" adds two
                    // lines.
                    String msg = packMsg.obj.toString();
                    if (lastShownMsg == null || !lastShownMsg.equals(msg)) {
                        infoBoard.pushString(msg);
                        lastShownMsg = msg;
                    }
                    break;
                case 7: {
                    // Updates the size while cleaning with the same length-based sizing as case 2,
                    // without the isCanceled check, then pushes the cleaning line once.
                    Bundle data = packMsg.getData();
                    String size = data.getString("CLEAN_RUBBISH_SIZE");
                    if (size.length() <= 3) {
                        sizeText.setTextSize(77.0F);
                        sizeText.setPadding(0, 0, 0, DensityUtil.dipToPx(mContext, -10.0F));
                    } else if (size.length() == 4) {
                        sizeText.setTextSize(66.0F);
                        sizeText.setPadding(0, 0, 0, DensityUtil.dipToPx(mContext, -5.0F));
                    } else if (size.length() == 5) {
                        sizeText.setTextSize(55.0F);
                        sizeText.setPadding(0, 0, 0, DensityUtil.dipToPx(mContext, 0.0F));
                    }
                    sizeText.setText(size);
                    unitText.setText(data.getString("CLEAN_RUBBISH_UNIT"));
                    String cleaningMsg = ResourceHelper.getInstance().getString(R.string.scan_cleaning);
                    if (lastShownMsg == null || !lastShownMsg.equals(cleaningMsg)) {
                        infoBoard.pushString(cleaningMsg);
                        lastShownMsg = cleaningMsg;
                    }
                    break;
                }
                case 3:
                    Bundle bundle = packMsg.getData();
                    if (bundle != null) {
                        // Totals are copied into fields for case 4; with no bundle the previous
                        // run's values stay and are used again.
                        procTotal = bundle.getLong("RESU_PROC_TOTAL");
                        procClean = bundle.getLong("RESU_PROC_CLEAN");
                        sdcardTotal = bundle.getLong("RESU_SDCARD_TOTAL");
                        sdcardClean = bundle.getLong("RESU_SDCARD_CLEAN");
                        appList = bundle.getParcelableArrayList("RESU_APP_LIST");
                    }

                    long total = procClean + sdcardClean;
                    String mSize = null;

                    // Totals under 1024 are shown as 0K only when exactly 0 and otherwise rounded
                    // up to 1K, e.g. 500 shows "1K"; 2048 and above go through formatShortSize.
                    if (total < 1024) {
                        if (total == 0) {
                            mSize = "0K";
                        } else {
                            mSize = "1K";
                        }
                    } else {
                        mSize = SizeFormatter.formatShortSize(procClean + sdcardClean, false);
                    }
                    finishSizeText.setText(mSize);
                    // The title back button now closes the result page the same way as the
                    // hardware back key.
                    titleView.setBackBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            fadeOutResult();
                            mHandler.sendEmptyMessageDelayed(0, 300);

                        }

                    });

                    infoBoard.setVisibility(View.INVISIBLE);
                    animeState = 5;
                    scanView.setAnimeState(animeState);
                    // The result page replaces the finish layout 2 s later through case 4.
                    mHandler.sendEmptyMessageDelayed(4, 2000);// 跳转到结果页面，并且隐藏中间的扫描的动画

                    finishLayout.setVisibility(View.VISIBLE);
                    // 动画处理
                    float hw = finishLayout.getWidth() / 2.0f;
                    float hh = finishLayout.getHeight() / 2.0f;
                    Rotate rotate = new Rotate(90, 0, hw, hh, 0, false);
                    rotate.setFillAfter(true);
                    rotate.setDuration(300);
                    finishLayout.startAnimation(rotate);// 过渡动画

                    hw = cleanLayout.getWidth() / 2.0f;
                    hh = cleanLayout.getHeight() / 2.0f;
                    Rotate translate = new Rotate(0, -60, hw, hh, 0, false);
                    translate.setFillAfter(true);
                    translate.setDuration(300);

                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.setFillAfter(true);

                    AnimationSet animationSet = new AnimationSet(false);
                    animationSet.addAnimation(translate);
                    animationSet.addAnimation(alphaAnimation);

                    animationSet.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The clean layout is hidden only after its fade ends; fillAfter keeps
                            // it transparent until then.
                            cleanLayout.setVisibility(View.INVISIBLE);
                        }
                    });
                    cleanLayout.startAnimation(animationSet);
                    // 显示结果总结
                    CleanStatus cleanStatus = CleanStatus.getInstance();
                    // Adds this run to the stored total and shows the sum, e.g. stored 1000 plus
                    // 200 and 300 saves and shows 1500.
                    long storedTotal = cleanStatus.getTotalCleaned();
                    total = procClean + sdcardClean + storedTotal;
                    cleanStatus.setTotalCleaned(storedTotal + (procClean + sdcardClean));
                    if (total <= 0) {
                        noticeTitle.setVisibility(View.VISIBLE);
                        noticeTitle.setText(ResourceHelper.getInstance().getString(R.string.main_notice));
                        noticeDetail.setText(ResourceHelper.getInstance().getString(R.string.main_recommand_to_clean));
                    } else {
                        noticeTitle.setVisibility(View.INVISIBLE);

                        String text = SizeFormatter.formatSize(total, false);
                        text = String.format(ResourceHelper.getInstance().getString(R.string.main_total_cleaned), text);
                        noticeDetail.setText(text);
                    }
                    boostDone = true;

                    StatsManager.reportEvent(29277);
                    StatReporter.report("EMID_Secure_Eng_Boost_Done_User_Count", true, -1L, -1L, null, true);
                    // State 10 ends the run: back may exit again and the stop button only closes
                    // its dialog.
                    state = 10;

                    break;
                case 9:
                    // Posted by the reset path so the waiting dialog closes once 2 s have passed
                    // since the stop.
                    if (cancelDialog != null && cancelDialog.isShowing()) {
                        cancelDialog.dismiss();
                    }
                    break;
                default:

                    break;
            }
        }
    };

    /**
     * Set when a stop is confirmed; the reset path measures the 2 s minimum from it.
     */
    long cancelStartTime = 0;
    /**
     * Filled by mHandler case 3 and read by case 4 when the result page is built.
     */
    long procTotal = 0;
    long procClean = 0;
    long sdcardTotal = 0;
    long sdcardClean = 0;
    ArrayList<AppDetailExtra> appList = null;

    /**
     * Codes 1001–1005 match those this class posts through getHandler() from onCreate, onResume
     * and checkBoostState.
     */
    @Override
    public void handleTaskMessage(Message msg) {
        switch (msg.what) {
            case 1001:
                loadDataInBackground();
                break;

            case 1002:
                checkPendingState();
                break;
            case 1003:
                // Checking the flag again here runs the startup task once even if several 1003
                // messages were queued.
                if (!CleanStatus.getInstance().isStartupHandled()) {
                    StartupHelper.runStartupTask();
                    CleanStatus.getInstance().setStartupHandled(true);
                }
                break;
            case 1005:
                // The dialog is given a message 0, which resets the page to idle.
                new RootDialog(mContext, true, mHandler.obtainMessage(0));
                break;
            default:
                break;
        }

    }

    /**
     * The load command is sent on a new thread each time, and its reply bundle is not read.
     */
    private void loadDataInBackground() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Bundle data = new Bundle();
                data.putInt("todo", 7536645);
                ServiceBridge.getInstance().sendCommand(115, data, new Bundle());
            }
        }).start();
    }

    /**
     * Navigates when CleanStatus asks for a refresh or the upload flag is set. A missing device id
     * on either side goes home, a changed id goes to the device-change screen, and a matching id
     * goes home.
     */
    private void checkPendingState() {
        boolean needRefreshUpload = AppConfigDao.getInstance().isUploadFlag();
        CleanStatus cleanStatus = CleanStatus.getInstance();
        if (cleanStatus.isNeedRefresh() || needRefreshUpload) {// 检测是否需要刷新
            // Only the refresh flag is cleared here; the upload flag is left as read.
            cleanStatus.setNeedRefresh(false);
            String preDeviceID = cleanStatus.getStoredDeviceId();
            String curDeviceID = DeviceInfo.getDeviceId();
            if (preDeviceID == null || curDeviceID == null) {
                NavigationHelper.navigateToHome();
            } else {
                if (!curDeviceID.equals(preDeviceID)) {// 设备号不相同
                    NavigationHelper.navigateToDeviceChange();
                } else {
                    NavigationHelper.navigateToHome();
                }
            }
        }
    }

}
