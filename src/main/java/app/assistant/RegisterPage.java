/*
 * Password registration page. onCreate reads key_register_next_view_id, default 0, adds a register
 * view from ForgetPasswordSwitch and shows its password selection. On completion the page finishes
 * and, if the id is positive, starts that plugin activity; cancel only finishes. Back presses go
 * to the view, and its result decides whether the page consumes them.
 */
package app.assistant;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.uilib.pages.password.ForgetPasswordSwitch;
import com.tencent.appbooster.uilib.pages.password.RegisgerPage;
import com.tencent.appbooster.uilib.templates.DefaultPageTemplate;
import com.tencent.pluginsdk.PluginIntent;

public class RegisterPage extends BasePage {

    private RegisgerPage registerView;

    public RegisterPage(Context context) {
        super(context, R.layout.layout_passwordregister);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Final so that the posted Runnable can capture it; 0 or a negative id means no follow-up
        // page.
        final int nextViewId = getActivity().getIntent().getIntExtra(
                "key_register_next_view_id", 0);
        
        registerView = ForgetPasswordSwitch.createRegisterPage(new RegisgerPage.RegisterListener() {
            @Override
            public void onNext() {
                // Posted to the page handler, so finishing and starting the next page run after
                // the view's callback has returned.
                getHandler().post(new Runnable(){
                    @Override
                    public void run(){
                        RegisterPage.this.getActivity().finish();
                        if (nextViewId > 0) {
                            PluginIntent newIntent = new PluginIntent(nextViewId);
                            AppLockPlugin.getInstance().startPluginActivity(newIntent,
                                    false);
                        }
                    }
                });
                
            }
            
            @Override
            public void onCancel() {
                getHandler().post(new Runnable(){
                    @Override
                    public void run(){
                        RegisterPage.this.getActivity().finish();
                    }
                });
            }
        }, super.getActivity());
        LinearLayout.LayoutParams playout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ((ViewGroup) contentLayout).addView(registerView, playout);
        // Runs after the view is added to the layout, so the selection step appears in the shown
        // view.
        registerView.showPasswordSelect();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public PageTemplate createTemplate() {
        return new DefaultPageTemplate(getActivity());
    }

    @Override
    public boolean onBackPressed(){
        return registerView.onBackPressed();
    }
}
