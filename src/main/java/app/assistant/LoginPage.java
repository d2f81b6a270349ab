/*
 * Password check page for the lock plugin. onCreate reads key_login_type, default -1, and adds a
 * login view from ForgetPasswordSwitch with the plugin as host. Back finishes the page; a verified
 * password first runs sendSoftwareLockOption and then finishes. Both callbacks post their work to
 * the page handler, so it runs after the view's callback has returned.
 */
package app.assistant;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.PasswordLoginView;
import com.tencent.appbooster.uilib.templates.DefaultPageTemplate;
import com.tencent.pluginsdk.PluginIntent;

public class LoginPage extends BasePage {

    private int loginType;
    private PasswordLoginView loginView;

    public LoginPage(Context context) {
        super(context, R.layout.layout_passwordregister);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the view exists, so the value is set before any listener callback can reach
        // sendSoftwareLockOption.
        loginType = getActivity().getIntent().getIntExtra("key_login_type",
                -1);
        loginView = ForgetPasswordSwitch.createPasswordLoginView(
                new PasswordLoginView.LoginListener() {
                    @Override
                    public void onBackRequested() {
                        getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onPasswordVerified() {
                        getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                sendSoftwareLockOption();
                                getActivity().finish();
                            }
                        });
                    }

                    @Override
                    public PluginIntent decorateIntent(PluginIntent intent) {
                        return intent;
                    }
                }, AppLockPlugin.getInstance());
        LinearLayout.LayoutParams playout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) contentLayout).addView(loginView, playout);
    }

    private void sendSoftwareLockOption() {
        if (loginType == 1) {
            Bundle bundle = new Bundle();
            Bundle outBundle = new Bundle();
            bundle.putInt("todo", 13434882);
            bundle.putBoolean("software_lock_option", false);
            AppLockPlugin.getInstance().sendPluginRequest(205, bundle, outBundle);
        }
    }

    @Override
    public PageTemplate createTemplate() {
        return new DefaultPageTemplate(getActivity());
    }
}
