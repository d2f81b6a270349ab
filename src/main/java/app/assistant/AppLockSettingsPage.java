/*
 * Builds the app lock settings screen as six rows and keeps each in step with values held behind
 * AppLockPlugin. onCreate reads the stored switch state, unlock popup type and lock time limit,
 * creates a model and view for each row, and adds the views in display order. Every row uses this
 * page as its click listener, and onItemClick tells the rows apart by identity. Each click either
 * writes a setting straight back through callFunction(205, ...) or opens a popup. Open popups are
 * kept in fields so back presses can reach them and onDestroy can close them; the lock time choice
 * returns as a handler message from LockLimitSelector.
 */
package app.assistant;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.components.item.QDLArrowItemView;
import com.tencent.appbooster.uilib.components.item.QSLSwitchItemView;
import com.tencent.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.PasswordQuestionPopup;
import com.tencent.appbooster.uilib.pages.password.PopupDismissListener;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;

/**
 * 描述：应用锁设置页<br>
 *
 */
public class AppLockSettingsPage extends GroupedItemPanel implements ItemClickListener {
    /**
     * Read from a dimension resource in onCreate and applied to every row, so all six share one
     * height.
     */
    private int itemHeight;

    /**
     * Each row keeps its model and its view; after a model changes, the matching view's updateView
     * must be called, as the dismiss listeners and handleMessage do.
     */
    private SlideLockSwitchModel appLockSwitchItem;
    private QSLSwitchItemView appLockSwitchView;

    private ListItem unlockModeItem;
    private QDLArrowItemView unlockModeView;

    private ListItem lockLimitItem;
    private QDLArrowItemView lockLimitView;

    private ArrowItemModel changePasswordItem;
    private QSLTextArrowItemView changePasswordView;

    private ArrowItemModel resetLockItem;
    private QSLTextArrowItemView resetLockView;

    private ArrowItemModel questionItem;
    private QSLTextArrowItemView questionView;

    /**
     * Each is non-null only between its creation in onItemClick and its dismiss listener running;
     * onBackPressed and onDestroy check these fields.
     */
    private ModelSelPopup unlockModeDialog;
    private ChangePasswordPopup changePasswordDialog;
    private FindPasswordPopup resetLockDialog;
    private PasswordQuestionPopup questionDialog;

    public AppLockSettingsPage(Context context) {
        super(context);
        // Registered in the constructor, before onCreate builds any rows, using the listener held
        // by PasswordSession.
        setPageListener(PasswordSession.getInstance().pageListener);
    }

    @Override
    public void onCreate(Bundle savedInfo) {
        super.onCreate(savedInfo);

        itemHeight = (int) AppHolder.getResources().getDimension(R.dimen.password_setting_item_height);

        // 应用锁打开关闭
        appLockSwitchItem = new SlideLockSwitchModel(
                null, // icon
                AppLockService.getInstance().getString(R.string.applockswitch_item_name), // title
                null, // summary
                true // isOn
        );
        appLockSwitchItem.setHighlight(false);
        appLockSwitchItem.setItemClickListener(this);
        appLockSwitchItem.setItemHeight(itemHeight);
        // The true passed to the constructor is replaced here by the stored state from
        // isAppLockEnabled, so the switch opens showing the real setting.
        appLockSwitchItem.setChecked(isAppLockEnabled());
        appLockSwitchView = (QSLSwitchItemView) ItemViewFactory.createItemView(mContext, appLockSwitchItem);
        appLockSwitchView.updateView(appLockSwitchItem);

        // 系统解锁方式
        unlockModeItem = new ListItem(
                null, // icon
                AppLockService.getInstance().getString(R.string.unlock_mode_title), // title
                getUnlockModeLabel(), // summary
                null // extra
        );
        unlockModeItem.setItemClickListener(this);
        unlockModeItem.setItemHeight(itemHeight);
        unlockModeView = (QDLArrowItemView) ItemViewFactory.createItemView(mContext, unlockModeItem);
        unlockModeView.updateView(unlockModeItem);

        // 锁定时限
        String title = AppLockService.getInstance().getString(R.string.lock_limit_option_title);
        // Read once here for the summary; onItemClick reads it again before opening the selector,
        // so the dialog marks the stored value, not this local.
        int mode = getLockLimitMode();
        lockLimitItem = new ListItem(
               null, // icon
               title, // title
               getLockLimitLabel(mode), // summary
               null
        );
        lockLimitItem.setItemClickListener(this);
        lockLimitItem.setItemHeight(itemHeight);
        lockLimitView = (QDLArrowItemView) ItemViewFactory.createItemView(mContext, lockLimitItem);
        lockLimitView.updateView(lockLimitItem);

        // 修改密码
        changePasswordItem = new ArrowItemModel(
                AppLockService.getInstance().getString(R.string.change_password_title), // title
                null // summary
        );
        changePasswordItem.setTitleStyle(2);
        changePasswordItem.setItemClickListener(this);
        changePasswordItem.setItemHeight(itemHeight);
        changePasswordView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, changePasswordItem);
        changePasswordView.updateView(changePasswordItem);

        // 重置锁
        resetLockItem = new ArrowItemModel(
                AppLockService.getInstance().getString(R.string.reset_lock_title), // title
                null
        );
        resetLockItem.setTitleStyle(2);
        resetLockItem.setItemClickListener(this);
        resetLockItem.setItemHeight(itemHeight);
        resetLockView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, resetLockItem);
        resetLockView.updateView(resetLockItem);

        // 密码保护问题
        questionItem = new ArrowItemModel(
                AppLockService.getInstance().getString(R.string.set_password_quetion_title), // title
                null // summary
        );
        questionItem.setTitleStyle(2);
        questionItem.setItemClickListener(this);
        questionItem.setItemHeight(itemHeight);
        questionView = (QSLTextArrowItemView) ItemViewFactory.createItemView(mContext, questionItem);
        questionView.updateView(questionItem);
        // Runs before the rows are added, so only one of the question and reset rows is visible
        // from the start.
        updateQuestionVisibility();

        // Adding order is display order. The question and reset rows both stay added and swap
        // through visibility.
        super.addViewWithTopMargin(appLockSwitchView);
        super.addViewWithTopMargin(unlockModeView);
        super.addViewWithTopMargin(lockLimitView);
        super.addViewWithTopMargin(changePasswordView);
        super.addViewWithTopMargin(resetLockView);
        super.addViewWithTopMargin(questionView);
    }

    /**
     * Bundle.getInt returns 0 when the reply lacks software_lock_mode, so a reply without it reads
     * as mode 0.
     */
    private int getLockLimitMode() {
        Bundle data = new Bundle();
        Bundle reply = new Bundle();
        data.putInt("todo", 13434886);
        AppLockPlugin.getInstance().callFunction(205, data, reply);
        int mode = reply.getInt("software_lock_mode");
        return mode;
    }

    /**
     * Maps a stored mode to its label. Any value not listed, including the 0 from a missing reply,
     * falls to the 0s label; LockLimitSelector likewise marks option 0 for unknown modes.
     */
    private String getLockLimitLabel(int mode) {
        String ret;
        switch (mode) {
        case 0:
            ret = AppLockService.getInstance().getString(R.string.lock_limit_option_0s);
            break;
        case AppLockUtils.APPLOCK_TIMEOUT_15_SECOND:
            ret = AppLockService.getInstance().getString(R.string.lock_limit_option_15s);
            break;
        case AppLockUtils.APPLOCK_TIMEOUT_30_SECOND:
            ret = AppLockService.getInstance().getString(R.string.lock_limit_option_30s);
            break;
        case AppLockUtils.APPLOCK_TIMEOUT_60_SECOND:
            ret = AppLockService.getInstance().getString(R.string.lock_limit_option_1min);
            break;
        case AppLockUtils.APPLOCK_TIMEOUT_5_MINUTES:
            ret = AppLockService.getInstance().getString(R.string.lock_limit_option_5min);
            break;
        case AppLockUtils.APPLOCK_TIMEOUT_15_MINUTES:
            ret = AppLockService.getInstance().getString(R.string.lock_limit_option_15min);
            break;
        case AppLockUtils.APPLOCK_TIMEOUT_ALWAYS:
            ret = AppLockService.getInstance().getString(R.string.lock_limit_option_lockscreen);
            break;
        default:
            ret = AppLockService.getInstance().getString(R.string.lock_limit_option_0s);
            break;
        }
        return ret;
    }

    private String getUnlockModeLabel() {
        String ret;
        // Only popup type 1 maps to the number lock label; every other value shows the pattern
        // lock label.
        int unlockMode = AppConfigDao.getInstance().getPopupType(); // 1 for number
        if (unlockMode == 1) {
            ret = AppLockService.getInstance().getString(R.string.des_num_lock_name);
        } else {
            ret = AppLockService.getInstance().getString(R.string.des_pattern_lock_name);
        }
        return ret;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Closes any popup still on screen before the base page is torn down, since these popups
        // are shown on rootView.
        dismissIfShowing(unlockModeDialog);
        dismissIfShowing(changePasswordDialog);
        dismissIfShowing(resetLockDialog);
        dismissIfShowing(questionDialog);
        super.onDestroy();
    }

    /**
     * Null-safe because the fields are null before a popup is first opened and after its dismiss
     * listener runs.
     */
    private void dismissIfShowing(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Exactly one of the two rows is shown: the reset row when ForgetPasswordSwitch is enabled,
     * the question row otherwise. It is rerun when the question popup closes, so a change made
     * there shows at once.
     */
    private void updateQuestionVisibility() {
        if (ForgetPasswordSwitch.isEnabled()) {
            questionView.setVisibility(View.GONE);
            resetLockView.setVisibility(View.VISIBLE);
        } else {
            questionView.setVisibility(View.VISIBLE);
            resetLockView.setVisibility(View.GONE);
        }
    }

    @Override
    public PageTemplate createTitleBar() {
        String title = AppLockService.getInstance().getString(R.string.applock_setting_title);
        return new SecCommonPageTemplate(mContext, title, true, false, getActivity(), true);
    }

    @Override
    public void onItemClick(ItemData item, int position) {
        // The switch state read here is sent as software_lock_option, and the toast and stats
        // action are picked from the same value, so the message and the stored setting agree.
        if (item == appLockSwitchItem) {
            String toast;
            if (appLockSwitchItem.isChecked()) {
                toast = AppLockService.getInstance().getString(R.string.applock_on_toast);
                StatsManager.recordAction(29298);
            } else {
                toast = AppLockService.getInstance().getString(R.string.applock_off_toast);
                StatsManager.recordAction(29297);
            }
            ToastUtil.showToast(AppHolder.context, toast);
            Bundle data = new Bundle();
            Bundle reply = new Bundle();
            data.putInt("todo", 13434882);
            data.putBoolean("software_lock_option", appLockSwitchItem.isChecked());
            AppLockPlugin.getInstance().callFunction(205, data, reply);

        } else if (item == lockLimitItem) {
             // The page handler is passed in so the selector's choice comes back as message 1000
             // to handleMessage; the selector stores nothing itself.
             int mode = getLockLimitMode();
             LockLimitSelector dialog = new LockLimitSelector(mContext, getHandler(), mode);
             dialog.show();
             StatsManager.recordAction(29299);
        } else if (item == changePasswordItem) {
             // On close, the unlock mode summary is rebuilt from getPopupType so any popup type
             // change made in the dialog shows in the row. The field is then cleared so back
             // presses no longer go to it.
             changePasswordDialog = new ChangePasswordPopup(new PopupDismissListener() {
                 @Override
                 public void onDismiss() {
                     unlockModeItem.setSummary(getUnlockModeLabel());
                     unlockModeView.updateView(unlockModeItem);
                     changePasswordDialog = null;
                 }
             });
             changePasswordDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (item == resetLockItem) {
           // Same summary refresh as the change password dialog; this popup also takes the
           // activity and gets its title set before showing.
           resetLockDialog = new FindPasswordPopup(new PopupDismissListener() {
                      @Override
                      public void onDismiss() {
                          unlockModeItem.setSummary(getUnlockModeLabel());
                          unlockModeView.updateView(unlockModeItem);
                          resetLockDialog = null;
                      }
                  }, getActivity());
           resetLockDialog.setTitle(AppLockService.getInstance().getString(R.string.reset_lock_title));
           resetLockDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (item == questionItem) {
            questionDialog = new PasswordQuestionPopup(new PopupDismissListener() {
                @Override
                public void onDismiss() {
                      // Rechecks which of the question and reset rows to show.
                      updateQuestionVisibility();
                      questionDialog = null;
                  }
            }, getActivity());
            questionDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } else if (item == unlockModeItem) {
             unlockModeDialog = new ModelSelPopup(new PopupDismissListener() {
                    @Override
                    public void onDismiss() {
                        unlockModeItem.setSummary(getUnlockModeLabel());
                        unlockModeView.updateView(unlockModeItem);
                        unlockModeDialog = null;
                    }
                });
                unlockModeDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Bundle.getBoolean returns false when the key is absent, so a reply without
     * software_lock_option shows the switch off.
     */
    private boolean isAppLockEnabled() {
        Bundle data = new Bundle();
        Bundle reply = new Bundle();
        data.putInt("todo", 13434888);
        AppLockPlugin.getInstance().callFunction(205, data, reply);
        boolean enabled = reply.getBoolean("software_lock_option");
        return enabled;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // Sent by LockLimitSelector with arg1 holding the chosen mode. The summary label is
        // updated from that mode, then the same mode is written back through the plugin; for
        // example, arg1 = 0 shows the 0s label and stores 0.
        case 1000:
            int mode = msg.arg1;
            lockLimitItem.setSummary(getLockLimitLabel(mode));
            lockLimitView.updateView(lockLimitItem);

            Bundle data = new Bundle();
            Bundle reply = new Bundle();
            data.putInt("todo", 13434885);
            data.putInt("software_lock_mode", mode);
            AppLockPlugin.getInstance().callFunction(205, data, reply);
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back goes to the first showing popup in the order unlock mode, change password, reset,
        // question, and true marks it handled. With none showing it returns false, leaving back to
        // the caller.
        boolean ret = true;

        if ((unlockModeDialog != null) && (unlockModeDialog.isShowing())) {
            unlockModeDialog.onBackPress();
        } else if ((changePasswordDialog != null) && (changePasswordDialog.isShowing())) {
            changePasswordDialog.onBackPress();
        } else if ((resetLockDialog != null) && (resetLockDialog.isShowing())) {
            resetLockDialog.onBackPress();
        } else if ((questionDialog != null) && (questionDialog.isShowing())) {
            questionDialog.onBackPress();
        } else {
            ret = false;
        }
        return ret;
    }
}
