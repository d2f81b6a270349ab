/*
 * Keeps the wrong-password lockout in three stored values, read and written through AppConfigDao
 * on every call so the state outlives this class. shouldLockOnError is called once per wrong entry
 * and either counts it or starts the lock. isLocked gates input, showLockTips tells how long to
 * wait, and resetErrorCount clears everything after success. The remaining methods are extra names
 * for these four.
 */
package com.tencent.appbooster.uilib.components.password;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.AppConfigDao;

/**
 * Lockout after wrong passwords: the fifth error within ten minutes locks input for a minute.
 * AppConfigDao keeps the first error time (EPackageStartTime), the error count (EPackageIndex)
 * and the lock start (PUpdateTime, 0 = no lock).
 */
public class PasswordTipsHelper {

    static final int MAX_ERRORS = 5;
    static final long ERROR_WINDOW = 10 * 60 * 1000L;
    static final long LOCK_TIME = 60 * 1000L;

    /**
     * True while a lock started less than LOCK_TIME ago.
     */
    public static boolean isLocked() {
        long start = AppConfigDao.getInstance().getPUpdateTime();
        long now = System.currentTimeMillis();
        // A lock start later than the current time counts as no lock.
        return start > 0 && now >= start && now - start < LOCK_TIME;
    }

    /**
     * Counts one wrong input; true when it starts the lock.
     */
    public static boolean shouldLockOnError() {
        AppConfigDao dao = AppConfigDao.getInstance();
        long now = System.currentTimeMillis();
        int count = dao.getEPackageIndex();
        // A new window starts on the first error or once the first error is over ten minutes old;
        // errors at 0, 3, 6, 9 and 9.5 minutes lock, but one at 11 minutes restarts the count at
        // 1.
        if (count == 0 || now - dao.getEPackageStartTime() > ERROR_WINDOW) {
            dao.setEPackageStartTime(now);
            count = 0;
        }
        count++;
        if (count >= MAX_ERRORS) {
            // The count is cleared as the lock starts, so after the lock minute the next error
            // begins a fresh window.
            dao.setEPackageIndex(0);
            dao.setPUpdateTime(now);
            return true;
        }
        dao.setEPackageIndex(count);
        return false;
    }

    /**
     * Shows the seconds left of the lock in red and lets the text blink once.
     */
    public static void showLockTips(TextView tipView) {
        long left = LOCK_TIME - (System.currentTimeMillis() - AppConfigDao.getInstance().getPUpdateTime());
        // Rounds down to whole seconds but never shows fewer than 1; e.g. 59,400 ms left shows 59,
        // and a lock already over shows 1.
        int seconds = (int) Math.max(1, Math.min(LOCK_TIME, left) / 1000);
        tipView.setText(tipView.getResources().getString(R.string.password_lock_tips, seconds));
        tipView.setTextColor(tipView.getResources().getColor(R.color.password_red));
        Animation blink = new AlphaAnimation(1f, 0.3f);
        blink.setDuration(500);
        blink.setRepeatCount(1);
        blink.setRepeatMode(Animation.REVERSE);
        tipView.startAnimation(blink);
    }

    public static void resetErrorCount() {
        AppConfigDao dao = AppConfigDao.getInstance();
        dao.setEPackageIndex(0);
        dao.setEPackageStartTime(0);
        dao.setPUpdateTime(0);
    }

    public static boolean isBlinkEnabled() {
        return isLocked();
    }

    public static boolean isPasswordLocked() {
        return shouldLockOnError();
    }

    public static void startTipBlink(TextView tipView) {
        showLockTips(tipView);
    }

    public static void clearState() {
        resetErrorCount();
    }

    public static void onPasswordSaved() {
        resetErrorCount();
    }
}
