/*
 * Reads the stored password state from AppConfigDao and builds the password views. Every create
 * method works the same way: it constructs the view with the context from CrashGuard, inflates the
 * frame into it, runs the view's own init and returns it. The short-named create methods pass
 * straight to the longer ones.
 */
package com.tencent.appbooster.uilib.pages.password;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.server.base.CrashGuard;
import com.tencent.pluginsdk.PluginBaseActivity;

import app.assistant.HashCodec;

/**
 * Password state read from AppConfigDao, and the factories of the password views. Each view gets
 * the top_id / content_id frame before its init runs.
 */
public class ForgetPasswordSwitch {

    private static final String QUESTION_DIV = "+++";

    /**
     * True when a popup type is stored and the hash of that type exists.
     */
    public static boolean isPasswordSet() {
        AppConfigDao dao = AppConfigDao.getInstance();
        // Only the two known types count, so any other stored value gives false even when a hash
        // exists.
        int type = dao.getPopupType();
        if (type == AppConfigDao.typeOne) {
            // typeOne is checked against getNPackage and typeTwo against getPPackage; being
            // non-null is enough, and the content is not checked.
            return dao.getNPackage() != null;
        } else if (type == AppConfigDao.typeTwo) {
            return dao.getPPackage() != null;
        }
        return false;
    }

    /**
     * True when a security question is stored, so the password can be found again.
     */
    public static boolean isEnabled() {
        // Only presence matters here, so a record that getQuestion cannot decode still counts as
        // enabled.
        return AppConfigDao.getInstance().getPPackageAddress() != null;
    }

    public static boolean isForgetPasswordEnabled() {
        return isEnabled();
    }

    /**
     * The key of the stored question, or null when none is stored.
     */
    public static String getQuestion() {
        String stored = AppConfigDao.getInstance().getPPackageAddress();
        // The stored value is decoded first, and a null result or a record without the separator
        // means no question.
        String record = stored == null ? null : HashCodec.decode(CrashGuard.getContext(), stored);
        if (record == null || record.indexOf(QUESTION_DIV) < 0) {
            return null;
        }
        // Everything before the first "+++" is the key; e.g. "pet+++abc" gives "pet".
        return record.substring(0, record.indexOf(QUESTION_DIV));
    }

    /**
     * Switching to a type that already has a password always asks for that password first.
     */
    public static boolean needVerify(int type) {
        return true;
    }

    public static AppUnlockLoginView createAppUnlockLoginView(PasswordLoginView.LoginListener listener,
            String packageName, PluginBaseActivity activity) {
        AppUnlockLoginView view = frame(new AppUnlockLoginView(CrashGuard.getContext()));
        view.init(listener, packageName, activity);
        return view;
    }

    public static PasswordLoginView createPasswordLoginView(PasswordLoginView.LoginListener listener,
            PluginBaseActivity activity) {
        PasswordLoginView view = frame(new PasswordLoginView(CrashGuard.getContext()));
        view.init(listener, activity);
        return view;
    }

    public static PasswordLoginView createLoginView(PasswordLoginView.LoginListener listener,
            PluginBaseActivity activity) {
        return createPasswordLoginView(listener, activity);
    }

    public static RegisgerPage createRegisterPage(RegisgerPage.RegisterListener listener, Activity activity) {
        RegisgerPage view = frame(new RegisgerPage(CrashGuard.getContext()));
        view.init(listener, activity);
        return view;
    }

    public static RegisgerPage createRegisterView(RegisgerPage.RegisterListener listener, Activity activity) {
        return createRegisterPage(listener, activity);
    }

    public static FindPasswordView createFindPasswordView(RegisgerPage.RegisterListener listener) {
        FindPasswordView view = frame(new FindPasswordView(CrashGuard.getContext()));
        view.init(listener);
        return view;
    }

    public static ChangePasswordView createChangePasswordView(RegisgerPage.RegisterListener listener) {
        ChangePasswordView view = frame(new ChangePasswordView(CrashGuard.getContext()));
        view.init(listener);
        return view;
    }

    public static ModelSelView createModelSelView(RegisgerPage.RegisterListener listener) {
        ModelSelView view = frame(new ModelSelView(CrashGuard.getContext()));
        view.init(listener);
        return view;
    }

    public static PasswordProtectedView createProtectedView(RegisgerPage.RegisterListener listener,
            Activity activity) {
        PasswordProtectedView view = frame(new PasswordProtectedView(CrashGuard.getContext()));
        view.init(listener, activity);
        return view;
    }

    /**
     * Adds top_id above content_id. The login views are LinearLayouts and stack them vertically.
     */
    private static <T extends ViewGroup> T frame(T view) {
        // Orientation is set before inflating so the frame's children stack vertically in a
        // LinearLayout; other ViewGroups keep their own layout.
        if (view instanceof LinearLayout) {
            ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
        }
        // attachToRoot true adds the frame as children of view itself, so the object returned is
        // the one passed in.
        LayoutInflater.from(view.getContext()).inflate(R.layout.layout_password_frame, view, true);
        return view;
    }
}
