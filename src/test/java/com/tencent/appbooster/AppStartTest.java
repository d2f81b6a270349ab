package com.tencent.appbooster;

import static org.junit.Assert.assertSame;

import com.tencent.appbooster.server.base.QQSecureApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationComesFromTheManifest() {
        assertSame(RuntimeEnvironment.getApplication(), QQSecureApplication.getContext());
    }
}
