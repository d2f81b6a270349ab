/*
 * Checks that the manifest's application is the context the code reaches. It also checks that the
 * RAM warning percentage defaults to 85, stores 60, and leaves 60 in place when 120 is set. The
 * stored value is also read directly from the ConfigInfo preferences, not only through the DAO.
 */
package com.tencent.appbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.tencent.appbooster.dao.AppConfigDao;
import com.tencent.appbooster.server.base.QQSecureApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromTheManifestHoldsTheSettings() {
        assertSame(RuntimeEnvironment.getApplication(), QQSecureApplication.getContext());
        AppConfigDao dao = AppConfigDao.getInstance();
        assertEquals(85, dao.getRamWarningPercentage());
        dao.setRamWarningPercentage(60);
        dao.setRamWarningPercentage(120);
        assertEquals(60, RuntimeEnvironment.getApplication().getSharedPreferences("ConfigInfo", 0)
                .getInt("desk_assistance_ram_useage_warning_percentage", -1));
        assertEquals(60, dao.getRamWarningPercentage());
    }
}
