/*
 * Builds a settings screen of three row groups: the floating-window switch and whitelist, an
 * optional root-access row plus language, then share and feedback. The constructor creates the row
 * models first and then the views that display them. Each resume starts a worker thread that reads
 * the switch state through a plugin call and resolves the stored language to a display name. The
 * thread posts messages 100 and 101 to the page handler, and handleMessage copies those values
 * into the switch and language rows. onItemClick matches the clicked model by reference and
 * toggles the assistant, opens plugin activities or a root dialog, or starts a share chooser.
 */
package com.tencent.appbooster.plugin.main.pages.page;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.model.LanguageInfo;
import com.tencent.appbooster.plugin.main.pages.component.RootAccessDialog;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.service.LanguageManager;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.item.ItemClickListener;
import com.tencent.appbooster.uilib.components.item.QDLArrowItemView;
import com.tencent.appbooster.uilib.components.item.QSLSwitchItemView;
import com.tencent.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.List;

import app.assistant.AppHolder;
import app.assistant.ArrowItemModel;
import app.assistant.DensityUtil;
import app.assistant.ItemData;
import app.assistant.ItemViewFactory;
import app.assistant.ListItem;
import app.assistant.NetworkUtil;
import app.assistant.PageTemplate;
import app.assistant.ResourceHelper;
import app.assistant.ScrollGroupPage;
import app.assistant.ServiceBridge;
import app.assistant.SlideLockSwitchModel;

public class AssistantSettingsPage extends ScrollGroupPage implements ItemClickListener {

    private ArrowItemModel languageItem;
    private ArrowItemModel feedbackItem;
    private ArrowItemModel shareItem;
    private Context mContext;
    private SlideLockSwitchModel floatingWindowItem;
    private ListItem whitelistItem;
    /**
     * Kept as a field, like languageArrowItem below, because handleMessage redraws these two rows
     * after loading; the other row views stay local to initViews.
     */
    private QSLSwitchItemView floatingWindowSwitch;
    private QSLTextArrowItemView languageArrowItem;
    private ArrowItemModel rootAccessItem;

    /**
     * Static, so it is shared by every instance of the page; the loader thread writes it before
     * sending message 101, and handleMessage reads it to set the language row text.
     */
    private static String currentLanguageName;

    public AssistantSettingsPage(Context context) {
        super(context);
        mContext = context;
        // Order matters: initViews builds each row view from the models created here, so reversing
        // the calls would hand null models to ItemViewFactory.
        initItems();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, not only at construction, so the switch and language text
        // reflect the stored values each time the page is shown.
        loadSettings();
    }

    private void initItems() {
        // Converting 0 dp always yields 0 px, so every row's divider is drawn with no margin.
        final int bottomLineMargin = DensityUtil.dipToPx(mContext, 0.0f);

        String title = ResourceHelper.getInstance().getString(R.string.Floating_Window);
        floatingWindowItem = new SlideLockSwitchModel((Drawable) null, title, null, true);
        floatingWindowItem.setStateFlag(false);
        floatingWindowItem.setOnItemClickListener(this);
        floatingWindowItem.setBottomLineMargin(bottomLineMargin);

        title = ResourceHelper.getInstance().getString(R.string.App_Plus);
        String tips = ResourceHelper.getInstance().getString(R.string.App_Plus_tips);

        title = ResourceHelper.getInstance().getString(R.string.Whitelist);
        tips = ResourceHelper.getInstance().getString(R.string.Whitelist_tips);
        whitelistItem = new ListItem((Drawable) null, title, tips, null);
        whitelistItem.setOnItemClickListener(this);
        whitelistItem.setBottomLineMargin(bottomLineMargin);

        title = ResourceHelper.getInstance().getString(R.string.Re_acquire_Root_access);

        rootAccessItem = new ArrowItemModel(title, null);
        rootAccessItem.setOnItemClickListener(this);
        rootAccessItem.setBottomLineMargin(bottomLineMargin);

        title = ResourceHelper.getInstance().getString(R.string.language);
        languageItem = new ArrowItemModel(title, null);
        languageItem.setStyle(2);
        languageItem.setOnItemClickListener(this);
        languageItem.setBottomLineMargin(bottomLineMargin);

        title = ResourceHelper.getInstance().getString(R.string.Share);
        shareItem = new ArrowItemModel(title, null);
        shareItem.setOnItemClickListener(this);
        shareItem.setBottomLineMargin(bottomLineMargin);

        title = ResourceHelper.getInstance().getString(R.string.feedback);
        feedbackItem = new ArrowItemModel(title, null);
        feedbackItem.setOnItemClickListener(this);
        feedbackItem.setBottomLineMargin(bottomLineMargin);
    }

    private void initViews() {
        //1. first group
        List<View> viewGroup = new ArrayList<>();

        floatingWindowSwitch = (QSLSwitchItemView) ItemViewFactory.createView(mContext, floatingWindowItem);
        floatingWindowSwitch.updateView(floatingWindowItem);

        QDLArrowItemView whiteListItemView = (QDLArrowItemView) ItemViewFactory.createView(mContext, whitelistItem);
        whiteListItemView.updateView(whitelistItem);

        viewGroup.add(floatingWindowSwitch);
        viewGroup.add(whiteListItemView);

        // Each group gets a single-space header string rather than a visible title.
        addViewGroup(" ", viewGroup);

        //2. second group
        List<View> viewGroup2 = new ArrayList<>();

        languageArrowItem = (QSLTextArrowItemView) ItemViewFactory.createView(mContext, languageItem);
        languageArrowItem.updateView(languageItem);

        // The root-access row is added only for a nonzero root state and is placed above the
        // language row in the second group.
        if (NetworkUtil.getRootState() != 0) {
            QSLTextArrowItemView rootAccessArrowItemView = (QSLTextArrowItemView) ItemViewFactory.createView(mContext, rootAccessItem);
            rootAccessArrowItemView.updateView(rootAccessItem);
            viewGroup2.add(rootAccessArrowItemView);
        }

        viewGroup2.add(languageArrowItem);
        addViewGroup(" ", viewGroup2);

        //3. third group
        List<View> viewGroup3 = new ArrayList<>();

        QSLTextArrowItemView shareArrowItemView = (QSLTextArrowItemView) ItemViewFactory.createView(mContext, shareItem);
        shareArrowItemView.updateView(shareItem);

        QSLTextArrowItemView feedbackArrowItemView = (QSLTextArrowItemView) ItemViewFactory.createView(mContext, feedbackItem);
        feedbackArrowItemView.updateView(feedbackItem);

        viewGroup3.add(shareArrowItemView);
        viewGroup3.add(feedbackArrowItemView);
        addViewGroup(" ", viewGroup3);

    }

    /**
     * Both blocks run one after the other on a new worker thread, so neither the plugin call nor
     * the language lookup blocks the UI thread; results return only through messages.
     */
    private void loadSettings() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                {
                    //load floating window switch state
                    Bundle input = new Bundle();
                    Bundle output = new Bundle();
                    input.putInt("todo", 7929858);
                    // Message 100 is sent only when the call returns 0; on any other result the
                    // switch keeps whatever state it had.
                    int result = ServiceBridge.getInstance().callPlugin(121, input, output);
                    if (result == 0) {
                        boolean isEnable = output.getBoolean("DESK_ASSISTANT_SWITCH");
                        sendStateMessage(100, isEnable);
                    }
                }

                {
                    //load language settings
                    LanguageManager languageManager = LanguageManager.getInstance();
                    String langValue = AppConfigDao.getInstance().getCurrentLanguage();
                    // A missing or empty stored value shows the automatic-language label.
                    if (langValue == null || langValue.equals("")) {
                        currentLanguageName = ResourceHelper.getInstance().getString(R.string.lang_auto);
                    } else {
                        // Falls back to the language code when no matching entry is found
                        String langName = langValue;
                        for (LanguageInfo langInfo : languageManager.loadLanguageList()) {
                            if (langValue.equals(langInfo.langCode)) {
                                langName = langInfo.langName;
                                break;
                            }
                        }
                        currentLanguageName = langName;
                    }
                    // Always sends true; handleMessage ignores arg1 for 101 and takes the name
                    // from the static field instead.
                    sendStateMessage(101, true);
                }
            }
        };
        thread.start();
    }

    /**
     * Obtaining the message from the page handler means handleMessage runs on that handler's
     * thread, not on the worker; the boolean travels as arg1 = 1 or 0.
     */
    private void sendStateMessage(int what, boolean result) {
        Message message = getHandler().obtainMessage(what);
        message.arg1 = (result ? 1 : 0);
        message.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100: // switch floating window state
                boolean isEnable = msg.arg1 == 1;
                floatingWindowItem.setChecked(isEnable);
                floatingWindowSwitch.updateView(floatingWindowItem);
                break;
            // Sets the language row's arrow text from currentLanguageName and redraws it.
            case 101:
                languageItem.setArrowText(currentLanguageName);
                languageArrowItem.updateView(languageItem);
            default:
                break;
        }
    }

    @Override
    public void onItemClick(ItemData item, int position) {

        // Items are matched by reference against this page's own model fields, so only those exact
        // objects trigger an action.
        if (item == floatingWindowItem) {
            // The model's current checked value is sent to the plugin, the row is redrawn, and one
            // of two stats actions is recorded depending on that value.
            boolean isChecked = floatingWindowItem.isChecked();
            setAssistantEnabled(isChecked);
            refreshItem(floatingWindowItem);
            if(isChecked){
                StatsManager.recordAction(29271); //打开
            }else{
                StatsManager.recordAction(29272); //关闭
            }
        }

        else if (item == whitelistItem) {
            StatsManager.recordAction(29263);
            PluginIntent intent = new PluginIntent(9633794);
            ServiceBridge.getInstance().startPluginActivity(intent, false);
        }

        else if (item == rootAccessItem) {
            // Root state 1 opens the root plugin only when queryStatus returns 0 and shows the
            // dialog otherwise; state 2 always shows the dialog; state 0 shows a toast; any other
            // value does nothing.
            int rootGot = NetworkUtil.getRootState();
            int rootStatus = ForeManager.getInstance().queryStatus();
            if (rootGot == 1) {
                if (rootStatus != 0) {
                    new RootAccessDialog(mContext, false, null);
                } else {
                    openRootAccessPlugin();
                }

            } else if (rootGot == 2) {
                new RootAccessDialog(mContext, false, null);
            } else if (rootGot == 0) {
                ToastUtil.show(mContext, "这个框不会出现的吧？");
            }
        }

        else if (item == languageItem) {
                PluginIntent intent = new PluginIntent(7799043);
                ServiceBridge.getInstance().startPluginActivity(intent, false);
        } else if (item == shareItem) {
            String shareContent = ResourceHelper.getInstance().getString(R.string.menu_share_content);
            String shareSubject = ResourceHelper.getInstance().getString(R.string.menu_share_subject);
            String shareTitle = ResourceHelper.getInstance().getString(R.string.menu_share_title);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    shareContent);

            try {
                // Prefers the current activity; the application-context branch adds
                // FLAG_ACTIVITY_NEW_TASK because Android requires it when starting an activity
                // from a non-activity context.
                if (ServiceBridge.getCurrentActivity() != null) {
                    ServiceBridge.getCurrentActivity().startActivity(Intent.createChooser(intent, shareTitle));
                } else if (AppHolder.appContext != null) {

                    Intent nIntent = Intent.createChooser(intent, shareTitle);
                    nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppHolder.appContext.startActivity(nIntent);

                }

            } catch (Exception e) {
                // On failure, retries with FLAG_ACTIVITY_NEW_TASK on whichever context is
                // available; a second exception is swallowed, so the click then has no visible
                // effect.
                try {
                    Intent nIntent = Intent.createChooser(intent, shareTitle);
                    nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (ServiceBridge.getCurrentActivity() != null) {
                        ServiceBridge.getCurrentActivity().startActivity(nIntent);
                    } else if (AppHolder.appContext != null) {
                        AppHolder.appContext.startActivity(nIntent);
                    }
                } catch (Exception e2) {
                }
            }
        }

        else if (item == feedbackItem) {
            PluginIntent intent = new PluginIntent(7799041);
            ServiceBridge.getInstance().startPluginActivity(intent, false);
        }
    }

    /**
     * Runs on the caller's thread; the call's return value and output bundle are ignored, so a
     * failed update is not reported.
     */
    private void setAssistantEnabled(boolean isEnable) {
        Bundle input = new Bundle();
        Bundle output = new Bundle();
        input.putInt("todo", 7929859);
        input.putBoolean("DESK_ASSISTANT_SWITCH", isEnable);
        ServiceBridge.getInstance().callPlugin(121, input, output);
    }

    public void openRootAccessPlugin() {
        PluginIntent intent = new PluginIntent(7799042);
        ServiceBridge.getInstance().startPluginActivity(intent, false);
    }

    /**
     * Supplies the detail-page frame with the settings title and the hosting activity.
     */
    @Override
    public PageTemplate createDetailPage() {
        String title = ResourceHelper.getInstance().getString(R.string.setting_title);
        PageTemplate template = new SecCommonPageTemplate(mContext, title, true, getActivity());
        return template;
    }
}
