/*
 * Lets the user type feedback and an optional email address, then posts them as a URL-encoded form
 * to a support endpoint. buildTemplate creates the single Submit menu button in a disabled state
 * along with the page template, and a text watcher on the content field enables the button once
 * the content has non-space text. Submitting checks the lengths on the UI thread, shows a loading
 * dialog and runs submitFeedback on a SubmitThread. The thread reports success or failure to the
 * handler, which closes the dialog, shows a toast and finishes the activity on success. A
 * background account lookup fills in the email field through the same handler.
 */
package app.assistant;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.components.QEditTextSimple;
import com.tencent.appbooster.uilib.components.ToastUtil;
import com.tencent.appbooster.uilib.components.dialog.CommonDialog;
import com.tencent.appbooster.uilib.components.dialog.DialogButton;
import com.tencent.appbooster.uilib.templates.SecCommonPageTemplate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class FeedbackPage extends BasePage implements View.OnClickListener {
    private QEditTextSimple emailInput;
    private QEditTextSimple contentInput;
    /**
     * After buildTemplate runs, this list holds exactly one entry, the submit button, and the text
     * watcher reads it at index 0.
     */
    private List<DialogButton> menuItems = new ArrayList<DialogButton>();
    
    
    private LinearLayout tipsLayout;
    private TextView tipsText;
    private ImageView tipsClose;
    
    private CommonDialog submitDialog;
    
    private Activity mActivity;
    private SecCommonPageTemplate template;
    private ScrollView rootView;
    
    /**
     * Handles three message codes: 1 (success) shows a toast and finishes the activity, 2
     * (failure) shows a toast, and 3 puts msg.obj into the email field. dismissSubmitDialog runs
     * for every message, code 3 included.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissSubmitDialog();
            switch (msg.what) {
                case 1:
                    ToastUtil.show(mActivity,
                            ResourceHelper.getInstance().getString(R.string.feedback_submit_suc));
                    mActivity.finish();
                    break;
                case 2:
                    ToastUtil.show(mActivity,
                            ResourceHelper.getInstance().getString(R.string.feedback_submit_fail));
                    break;
                case 3:
                    if (null != msg.obj) {
                        String str = (String) msg.obj;
                        emailInput.setText(str);
                    }
                    break;
            }
        }
    };

    public FeedbackPage(Activity activity) {
        super(activity, R.layout.layout_feedback);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = (ScrollView)ResourceHelper.findView(this, R.id.rootview);
        tipsLayout = (LinearLayout)ResourceHelper.findView(this, R.id.tips_layout);
        tipsText = (TextView)ResourceHelper.findView(this, R.id.tips_text);
        tipsClose = (ImageView)ResourceHelper.findView(this, R.id.tips_close);
        
        tipsClose.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                tipsLayout.setVisibility(View.GONE);
            }
        });
        
        //input_email
        int emailPadding = DisplayUtil.dipToPx(mContext, 11f);
        // The 11dp padding is converted to pixels once. The email field uses it on the left and
        // right only, and the content field uses it on all four sides.
        emailInput = (QEditTextSimple) ResourceHelper.findView(this, R.id.input_email);
        emailInput.setContentPadding(emailPadding, 0, emailPadding, 0);
        String emailHint = ResourceHelper.getInstance().getString(R.string.feedback_email);
        SpannableString spaEmailHint = new SpannableString(emailHint);
        // The whole hint is set to 16dp italic through spans, so the styling stays with the hint
        // text rather than with the typed text.
        spaEmailHint.setSpan(new AbsoluteSizeSpan(DisplayUtil.dipToPx(mContext, 16f)), 0,
                emailHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spaEmailHint.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
                emailHint.length(), 0);
        emailInput.setHint(spaEmailHint);
        
        //input_content
        int padding = emailPadding;
        contentInput = (QEditTextSimple) ResourceHelper.findView(this, R.id.input_content);
        contentInput.setContentPadding(padding, padding, padding, padding);
        String hint = ResourceHelper.getInstance().getString(R.string.feedback_intro_txt);
        SpannableString spa = new SpannableString(hint);
        spa.setSpan(new AbsoluteSizeSpan(DisplayUtil.dipToPx(mContext, 16f)), 0,
                hint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spa.setSpan(new StyleSpan(android.graphics.Typeface.ITALIC), 0,
                hint.length(), 0);
        contentInput.setHint(spa);
        // This is an ARGB color: black with alpha 0x99, so the hint shows as semi-transparent
        // black.
        contentInput.setHintTextColor(0x99000000);
        contentInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start,
                    int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // The button is enabled only when the trimmed content is non-empty; for example, "
                // " keeps it disabled. Both branches reset the type and hand the list back to the
                // template so the button redraws. This relies on buildTemplate having already
                // filled menuItems and set template.
                if (contentInput != null && contentInput.getText().toString().trim().length()>0) {
                    DialogButton item = menuItems.get(0);
                    item.setEnabled(true);
                    item.setType(1);
                    template.setMenuButtons(menuItems);
                } else {
                    DialogButton item = menuItems.get(0);
                    item.setEnabled(false);
                    item.setType(1);
                    template.setMenuButtons(menuItems);
                }
            }
        });
        
        submitDialog = new CommonDialog(mContext, ResourceHelper.getInstance()
                .getString(R.string.feedback_submitting), -1);
        
        submitDialog.setLoadingStyle();
        
        lookupGoogleAccount();
    }
    
    /**
     * Runs on its own thread and sends at most one code-3 message. The loop breaks after the first
     * account, so only the first account's name is used. With no accounts, no message is sent. Any
     * exception is swallowed, and the email field stays as it was.
     */
    private void lookupGoogleAccount(){
        new Thread() {
            public void run() {
                String email = null;
                Account[] as;
                AccountManager am;
                try {
                    am = AccountManager.get(mActivity);
                
                    if(am != null) {
                        as = am.getAccountsByType("com.google");
                        for (int i = 0; i < as.length; i++) {
                            email = as[i].name;
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            msg.obj = email;
                            msg.sendToTarget();
                            break;
                        }
                    }
                } catch (Exception e) {}
            }
        }.start();
    }
    
    private void showTip(String tips){
        tipsText.setText(tips);
        tipsLayout.setVisibility(View.VISIBLE);
        // Scrolls to the top so the tip banner, which sits above the inputs, is visible.
        rootView.scrollTo(0, 0);
    }
    
    private void hideTip(){
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the blocking network post off the UI thread. Only the success or failure code goes back
     * to the handler.
     */
    private class SubmitThread extends Thread {

        public void run() {
            if (submitFeedback()) {
                handler.sendEmptyMessage(FEEDBACK_SUCESS);
            } else {
                handler.sendEmptyMessage(FEEDBACK_FAILED);
            }
        }
    }

    private boolean submitFeedback() {
        String email = emailInput.getText().toString();
        String content = contentInput.getText().toString();
        
        // An address longer than 50 characters is moved into the body after "##", and the title
        // becomes a placeholder. For example, a 60-character address gives the body
        // "text##address" and the title "LONG EMAIL_APPBOOSTER".
        if (email != null && email.length() > 50) {
        	content += "##" + email;
        	email = "LONG EMAIL";
        }
        
        // Empty or whitespace-only input becomes a placeholder title.
        if (email == null || email.trim().length() == 0) {
            email = "EMPTY......";
        }
        
        // Input that trims to a single character gets "#" appended. For example, "x" becomes "x#",
        // then "x#_APPBOOSTER" after the suffix below.
        if (email != null && email.trim().length() == 1) {
            email += "#";
        }
        
        // The suffix is appended to every title, including the placeholders.
        email += "_APPBOOSTER";
        
        String postUrl = "http://support.example/cgi-bin/addpost";

        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(postUrl);
        // Every form field is fixed except the title, built from the email, and the text, which is
        // the feedback body.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        NameValuePair pair0 = new BasicNameValuePair("json", "1");
        NameValuePair pair1 = new BasicNameValuePair("fid", "1010");
        NameValuePair pair2 = new BasicNameValuePair("moodtag", "0");
        NameValuePair pair3 = new BasicNameValuePair("yk", "1");
        NameValuePair pair4 = new BasicNameValuePair("title", email);
        NameValuePair pair5 = new BasicNameValuePair("text", content);
        NameValuePair pair6 = new BasicNameValuePair("info", "");
        NameValuePair pair7 = new BasicNameValuePair("lock", "0");
        NameValuePair pair8 = new BasicNameValuePair("g_tk", "5381");
        NameValuePair pair9 = new BasicNameValuePair("skey", "");
        pairs.add(pair0);
        pairs.add(pair1);
        pairs.add(pair2);
        pairs.add(pair3);
        pairs.add(pair4);
        pairs.add(pair5);
        pairs.add(pair6);
        pairs.add(pair7);
        pairs.add(pair8);
        pairs.add(pair9);
        InputStream readin = null;
        BufferedReader reader = null;

        try {
            // The form is URL-encoded as UTF-8 so non-ASCII feedback survives.
            UrlEncodedFormEntity encodeReq = new UrlEncodedFormEntity(pairs,
                    HTTP.UTF_8);
            httpPost.setEntity(encodeReq);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity entity = httpResponse.getEntity();
            readin = entity.getContent();
            reader = new BufferedReader(new InputStreamReader(readin));
            String singleLine;
            StringBuffer sb = new StringBuffer();
            // Response lines are joined with no separators before the search below.
            while ((singleLine = reader.readLine()) != null) {
                sb.append(singleLine);
            }
            // The post counts as a success only if the joined response contains resultcode" : 0 at
            // a position greater than 0. Otherwise, or if any exception is thrown above, the
            // result is false.
            if(sb != null && sb.toString().indexOf("resultcode\" : 0") > 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            return false;
        } finally {
            // Each stream is closed in its own try block, so a failure closing the reader still
            // lets the raw stream close.
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
            }
            try {
                if (readin != null)
                    readin.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public PageTemplate buildTemplate() {
        String title = ResourceHelper.getInstance().getString(R.string.menu_itemtitle_feedback);
        String submitLabel = ResourceHelper.getInstance().getString(R.string.feedback_submit);
        DialogButton item0 = new DialogButton(submitLabel,
                1,
                new android.view.View.OnClickListener() {

                    public void onClick(View view) {
                        onSubmitClicked();
                    }
                });
        // The button starts disabled and is enabled by the content watcher once text is typed.
        item0.setEnabled(false);
        menuItems.add(item0);
        template = new SecCommonPageTemplate(mActivity, title, true, getActivity());
        template.setMenuButtons(menuItems);
        // The title bar's left button finishes the activity without submitting.
        template.setLeftOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        return template;
    }

    private void onSubmitClicked() {
        // Guards against a tap before onCreate has bound the inputs.
        if (contentInput == null || emailInput == null) {
            return;
        }
        String content = contentInput.getText().toString();
        String email = emailInput.getText().toString();
        
        // Checks the trimmed content in order: an empty body gets the not-empty tip, and a body
        // outside 20 to 1000 characters gets the length tip. For example, 15 characters is
        // rejected and 20 is accepted.
        if (content.trim().length() == 0) {
            showTip(ResourceHelper.getInstance().getString(R.string.feedback_alert_not_empty));
            return;
        }
        
        if (content.trim().length() < 20 || content.trim().length() > 1000) {
            showTip(ResourceHelper.getInstance().getString(R.string.feedback_alert_content_num));
            return;
        }
        
        // Addresses over 300 trimmed characters are rejected here. Those from 51 to 300 pass and
        // are later moved into the body by submitFeedback.
        if (email != null && email.trim().length() > 300) {
            showTip(ResourceHelper.getInstance().getString(R.string.feedback_alert_email_num));
            return;
        }
       
        // The tip is hidden and the loading dialog shown before the thread starts; the handler
        // dismisses the dialog when the result arrives.
        hideTip();
        showSubmitDialog();
        new SubmitThread().start();
    }

    private void dismissSubmitDialog() {
        if (submitDialog != null && submitDialog.isShowing()){
            submitDialog.dismiss();
        }
    }
    
    private void showSubmitDialog(){
        submitDialog.show();
    }

    /**
     * These values match cases 1 and 2 in the handler's switch.
     */
    private static final int FEEDBACK_SUCESS = 1;
    private static final int FEEDBACK_FAILED = 2;
    
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    /**
     * Does nothing; the page's clicks go through its anonymous listeners instead.
     */
    @Override
    public void onClick(View arg0) {

    }
}
