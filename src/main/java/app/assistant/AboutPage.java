/*
 * Shows the about screen with the app version, a check-for-update row and a row that opens an
 * external link in a browser chooser. onCreate binds the views and click listeners, and onResume
 * fills in the version text; if the page was built with autoCheck true, the first resume also
 * starts an update check. checkUpdate starts the check and shows a loading dialog. The outcome
 * arrives through showUpdateResult or showToast, which close that dialog; showUpdateResult hands
 * its text to a Handler, which shows it in the one reusable message dialog.
 */
package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.service.AppInfoService;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.dialog.CommonDialog;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;

public class AboutPage extends BasePage implements View.OnClickListener {

    private TextView versionText;
    private TextView checkText;
    private View checkUpdateItem;
    private View facebookItem;
    private ImageView arrowView;
    private Context mContext;
    
    /**
     * Set only when the user taps the update row. showUpdateResult does nothing while this is
     * false, so it never shows the outcome of the automatic check started from onResume.
     */
    private boolean checkRequested;
    private boolean autoCheck;
    private CommonDialog checkDialog;
    private CommonDialog messageDialog;    
    
    /**
     * autoCheck is unboxed into the boolean field, so a null argument throws NullPointerException
     * here.
     */
    public AboutPage(Context context, Boolean autoCheck) {
        super(context, R.layout.layout_about);
        mContext = context;
        this.autoCheck = autoCheck;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        versionText = (TextView) ResourceHelper.findView(this, R.id.app_version);
        checkText = (TextView) ResourceHelper.findView(this, R.id.checktext);
        checkUpdateItem = ResourceHelper.findView(this, R.id.check_for_update_item);
        facebookItem = ResourceHelper.findView(this, R.id.follow_on_facebook_item);
        arrowView = (ImageView) ResourceHelper.findView(this, R.id.rightArrow);
        checkUpdateItem.setOnClickListener(this);
        facebookItem.setOnClickListener(this);

        // One message dialog is created up front and reused for every result. The handler swaps in
        // the icon and text each time, so the empty text and icon 0 given here are never shown.
        messageDialog = new CommonDialog(mContext, "", 0);
        messageDialog.setDismissOnTouch(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppInfoService appInfo = AppInfoService.getInstance();
        String versionStr = ResourceHelper.getInstance().getString(R.string.version);
        // The label is the version resource string followed directly by the version name. For
        // example, "Version " and "2.1" give "Version 2.1".
        versionText.setText(versionStr + appInfo.getVersionName());
        
        if(autoCheck)
        {
            // Cleared before the check runs, so later resumes of the same page instance do not
            // check again.
            autoCheck = false;
            checkUpdate();
        }
    }

    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }
    
    public void onClick(View v) {    
        if (v == checkUpdateItem) {            
            checkRequested = true;
            checkUpdate();
        } else if (v == facebookItem) {
            String url = ResourceHelper.getInstance().getString(R.string.about_facebook_content);
            // If the link resource is missing or empty, the tap does nothing.
            if (url == null || url.length() == 0) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // The link opens through AppHost's context, inside a chooser titled from resources. If
            // that context is null, nothing opens.
            if (AppHost.getContext() != null)
                AppHost.getContext().startActivity(Intent.createChooser(intent, ResourceHelper.getInstance().getString(R.string.browser_open_title)));
        }
    }

    private void checkUpdate() {
        int checkResult = UpdateChecker.startCheck();
        // A nonzero result from startCheck counts as a failure. The failure text with icon 1 goes
        // to showUpdateResult and no loading dialog is shown; for the automatic check,
        // checkRequested is false, so nothing appears.
        if (checkResult != 0) {
            String textResult = ResourceHelper.getInstance().getString(R.string.check_update_failure);
            showUpdateResult(textResult, 1);
            return;
        }
        // The loading dialog uses icon -1 and stays up until showUpdateResult or showToast
        // dismisses it. It is kept in a field so those methods can find it.
        checkDialog = new CommonDialog(mContext, ResourceHelper.getInstance()
                .getString(R.string.check_update_ing), -1);
        checkDialog.setLoadingStyle();
        checkDialog.show();
        StatsManager.recordAction(29293);
    }
    
    public void showUpdateResult(String message, int dialogIcon){
        if (checkRequested) {
            if (checkDialog != null && checkDialog.isShowing()) {
                checkDialog.dismiss();
                checkDialog = null;
            }
            if (message != null) {
                // The text and icon are posted to the handler instead of being shown here. The
                // dialog then opens on the thread whose looper the handler was created on,
                // whatever thread reports the result.
                Message msg = handler.obtainMessage();
                msg.arg1 = dialogIcon;
                msg.obj = message;
                msg.sendToTarget();
            }        
        }
    }
    
    /**
     * Unlike showUpdateResult, this ignores checkRequested. It closes any loading dialog and then
     * toasts the text if it is non-null.
     */
    public void showToast(String text) {
        if (checkDialog != null && checkDialog.isShowing()) {
            checkDialog.dismiss();
            checkDialog = null;
        }
        if (text != null) {
            ToastUtil.show(mContext, text);
        }
    }
    
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String msgStr = (String) msg.obj;

            int dialogIcon = msg.arg1;
            // If the message dialog is already showing, the new result is dropped rather than
            // replacing the text on screen.
            if (null != messageDialog && !messageDialog.isShowing()) {
                messageDialog.setMessage(dialogIcon, msgStr);
                messageDialog.show();
            }
        }
    };

    @Override
    public PageTemplate buildTemplate() {
        String title = ResourceHelper.getInstance().getString(R.string.about_title);
        return new SecCommonPageTemplate(mContext, title, true, getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AppHost is released when the page is destroyed.
        AppHost.getInstance().release();
    }
    
}
