package app.assistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.service.StatsManager;
import com.tencent.appbooster.uilib.pages.password.AppUnlockLoginView;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.PasswordLoginView;
import com.tencent.appbooster.uilib.templates.DefaultPageTemplate;
import com.tencent.pluginsdk.PluginIntent;

public class AppUnlockPage extends BasePage {
    private String packageName;
    private AppUnlockLoginView loginView;

    public AppUnlockPage(Context context) {
        super(context, R.layout.layout_passwordregister);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatsManager.recordSwitch(29286);
        StatsManager.recordAction(29295);
        StatReporter.report("EMID_Secure_Eng_AppLocker_All_Software_Lock_User_Count", true, -1, -1, null, true);
        // The extra is filled by AppLockPlugin.handleEvent; if it is missing, packageName is null
        // and is passed on unchanged.
        packageName = getActivity().getIntent().getStringExtra("key_app_unlock_packagename");

        loginView = ForgetPasswordSwitch.createAppUnlockLoginView(new PasswordLoginView.LoginListener() {
            @Override
            public void onBackRequested() {
                navigateHome();
                getActivity().finish();
            }

            @Override
            public void onPasswordVerified() {
                // Posted to the page handler, so finishing and the request run after the view's
                // callback has returned rather than inside it.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        StatsManager.recordAction(29296);
                        getActivity().finish();

                        Bundle extra = new Bundle();
                        extra.putInt("todo", 8060931);
                        extra.putString("key_app_unlock_packagename", packageName);
                        Bundle outBundle = new Bundle();
                        AppLockPlugin.getInstance().sendPluginRequest(205, extra, outBundle);
                    }
                });
            }

            @Override
            public PluginIntent decorateIntent(PluginIntent intent) {
                return intent;
            }
        }, packageName, AppLockPlugin.getInstance());
        LinearLayout.LayoutParams playout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) contentLayout).addView(loginView, playout);
        StatsManager.recordAction(29270);
        StatReporter.report("EMID_Secure_Eng_All_In_View_Count", true, -1, -1, null, true);
    }

    @Override
    public PageTemplate createTemplate() {
        return new DefaultPageTemplate(getActivity());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and, like onBackRequested, leads to the home screen instead of the
        // previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            navigateHome();
            getActivity().finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the launcher through ACTION_MAIN plus CATEGORY_HOME; a failure to start it is printed
     * and ignored, and callers still finish the activity.
     */
    private void navigateHome() {
        Intent mHomeIntent = new Intent();
        mHomeIntent.setAction(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        try {
            mContext.startActivity(mHomeIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
