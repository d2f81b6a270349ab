/*
 * Tests the password error lock in PasswordTipsHelper. Four wrong attempts do not lock and the
 * fifth does. The lock ends once the stored lock time is older than LOCK_TIME. A reset, or an
 * error run that started before ERROR_WINDOW, starts the count again.
 */
package com.tencent.appbooster.uilib.components.password;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tencent.appbooster.dao.AppConfigDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTipsHelperTest {

    @Before
    public void setUp() {
        // Starts every test from a zero error count, so failures from one test never count toward
        // the next.
        PasswordTipsHelper.resetErrorCount();
    }

    /**
     * Each call records one error, and none of them may lock yet.
     */
    private static void fail(int times) {
        for (int i = 0; i < times; i++) {
            assertFalse(PasswordTipsHelper.shouldLockOnError());
        }
    }

    @Test
    public void fifthErrorLocksForOneMinute() {
        fail(4);
        assertFalse(PasswordTipsHelper.isLocked());
        assertTrue(PasswordTipsHelper.shouldLockOnError());
        assertTrue(PasswordTipsHelper.isLocked());
        // Moves the stored lock time back by LOCK_TIME + 1 ms, so the lock must end without
        // waiting.
        AppConfigDao.getInstance().setPUpdateTime(System.currentTimeMillis() - PasswordTipsHelper.LOCK_TIME - 1);
        assertFalse(PasswordTipsHelper.isLocked());
    }

    @Test
    public void successAndOldErrorsRestartTheCount() {
        fail(4);
        PasswordTipsHelper.resetErrorCount();
        fail(4);
        // Trace: 4 errors, then a reset, then 4 more. The start time is then moved back past
        // ERROR_WINDOW, so 4 further errors still do not lock. Only the fifth error of that new
        // run locks.
        long old = System.currentTimeMillis() - PasswordTipsHelper.ERROR_WINDOW - 1;
        AppConfigDao.getInstance().setEPackageStartTime(old);
        fail(4);
        assertTrue(PasswordTipsHelper.shouldLockOnError());
    }
}
