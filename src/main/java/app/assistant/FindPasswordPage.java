/*
 * Page form of password recovery. onCreate adds the find-password view, with this page as its
 * RegisterListener, and reads key_forgot_password_action, defaulting to -1. The view calls
 * onCancel or onNext when it is done, and both finish the page.
 */
package app.assistant;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.pages.password.FindPasswordView;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.RegisgerPage;
import com.tencent.appbooster.uilib.templates.DefaultPageTemplate;
import com.tencent.pluginsdk.PluginIntent;

public class FindPasswordPage extends BasePage implements
        RegisgerPage.RegisterListener {
    private int forgotPasswordAction;

    private FindPasswordView findPasswordView;

    public FindPasswordPage(Context context) {
        super(context, R.layout.layout_passwordregister);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findPasswordView = ForgetPasswordSwitch.createFindPasswordView(this);

        LinearLayout.LayoutParams playout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) contentLayout).addView(findPasswordView,
                playout);

        forgotPasswordAction = super.getActivity().getIntent()
                .getIntExtra("key_forgot_password_action", -1);

    }

    @Override
    public PageTemplate createTemplate() {
        return new DefaultPageTemplate(getActivity());
    }

    /**
     * Back is always consumed here; the view's own onBackPress handles it.
     */
    @Override
    public boolean onBackPressed() {

        findPasswordView.onBackPress();
        return true;
    }

    @Override
    public void onCancel() {
        getActivity().finish();
    }

    @Override
    public void onNext() {
        getActivity().finish();
        // With no action extra (-1), recovery is followed by starting plugin activity 13434881;
        // any other value only closes the page.
        if (forgotPasswordAction == -1) {
            PluginIntent intent = new PluginIntent(
                    13434881);
            AppLockPlugin.getInstance().startPluginActivity(intent, false);
        }
    }
}
