package app.assistant;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

import com.tencent.pluginsdk.DesktopBaseView;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginContext3;
import com.tencent.pluginsdk.PluginIntent;

public class AppLockPlugin extends PluginBaseActivity {
    private static AppLockPlugin instance = null;

    /**
     * Builds an instance only if neither setActive nor bindPlugin has run yet; once the host calls
     * either, its object replaces this one, so callers reach the object the host drives.
     */
    public static AppLockPlugin getInstance() {
        if (instance == null) {
            synchronized (AppLockPlugin.class) {
                if (instance == null) {
                    instance = new AppLockPlugin();
                }
            }
        }
        return instance;
    }

    @Override
    public void setActive(PluginContext3 pluginContext, boolean isVirgin) {
        super.setActive(pluginContext, isVirgin);
        instance = this;
    }

    @Override
    public void onUnload() {
        super.onUnload();
    }

    @Override
    public void bindPlugin(PluginContext3 pluginContext) {
        super.bindPlugin(pluginContext);

        instance = this;
        AppLockService.getInstance().onAttach(pluginContext);
        // initHandler takes the application context's main looper, so it runs here after the
        // plugin is bound; the session posts its tick and reset messages to this handler.
        PasswordSession.getInstance().initHandler();

    }

    @Override
    public void onDestroy() throws Exception {
        AppLockService.release();
        super.onDestroy();
    }

    @Override
    public BasePage createContentView(int contentId, Activity activity) {
        // An unknown content id matches no case and returns null.
        BasePage view = null;

        switch (contentId) {
            case 8060929: {
                view = new RegisterPage(activity);
                break;
            }
            case 8060930: {
                view = new AppLockSettingsPage(activity);
                break;
            }
            case 8060931: {
                view = new LoginPage(activity);
                break;
            }
            case 8060932: {
                view = new AppUnlockPage(activity);
                break;
            }
            case 8060933: {
                view = new FindPasswordPage(activity);
                break;
            }
        }
        return view;
    }

    /**
     * Tells plugin 205 that these apps were locked or unlocked (the caller has stored it).
     */
    public void updateLockState(List<AppLockItem> items, boolean locked) {
        // Takes only the package names, in list order; an empty list sends an empty array.
        String[] pkgs = new String[items.size()];
        for (int i = 0; i < pkgs.length; i++) {
            pkgs[i] = items.get(i).packageName;
        }
        Bundle in = new Bundle();
        in.putInt("todo", 13434881);
        in.putStringArray("list_pkg_name", pkgs);
        in.putBoolean("lock_software_changed_key", locked);
        callFunction(205, in, new Bundle());
    }

    @Override
    public DesktopBaseView createDesktopView(int contentId, Bundle args, Activity activity) {
        return null;
    }

    @Override
    public int handleEvent(Bundle extra, Bundle options) {
        int retCode = 0;

        if (extra != null && options != null) {
            int todo = extra.getInt("todo", 0);

            switch (todo) {
                case 8060930:
                    String packageName = extra.getString("key_app_unlock_packagename");
                    PluginIntent intent = new PluginIntent(8060932);
                    intent.putExtra("activity_transition_animation", -1);
                    intent.putExtra("key_app_unlock_packagename", packageName);
                    intent.setExitAnimation(3);
                    intent.setFlags(0x00800000);
                    getInstance().startPluginActivity(intent, false);
                    break;
                default:
                    retCode = -9;
                    break;
            }
        } else {
            retCode = -3;
        }

        return retCode;
    }
}
