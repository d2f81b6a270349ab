/*
 * Tests the host that loads plugins and links the fore side to the back engine. setUp installs
 * every plugin from the info store, creates a BackEngine and registers its binder for bindService,
 * then starts the back engine and idles the main looper so that the binding completes. The tests
 * cover which page the launcher shows, how a page start is routed to StandardActivity, which side
 * loads each plugin, and requests and callback registrations made through the ServiceBridge of
 * plugin 119.
 */
package com.tencent.appbooster.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.back.BackPiManager;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.base.PluginRegistry;
import com.tencent.appbooster.server.base.QuickLoadActivity;
import com.tencent.appbooster.server.base.StandardActivity;
import com.tencent.appbooster.server.fore.ActivityRegistry;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.PluginInstaller;
import com.tencent.pluginsdk.PluginHandlerCallback;
import com.tencent.pluginsdk.PluginIntent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.assistant.BoostPage;
import app.assistant.DeepCleanPlugin;
import app.assistant.PasswordPlugin;
import app.assistant.Plugin121;
import app.assistant.ServiceBridge;

@RunWith(RobolectricTestRunner.class)
public class HostTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        // Android's part of bindService: the back engine is created and its binder handed over
        BackEngine engine = Robolectric.buildService(BackEngine.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        // Runs the posted connection callbacks so the engine binder is available before any test
        // sends a request.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void launcherShowsPluginOfViewIdAsEngine() {
        QuickLoadActivity main = Robolectric.buildActivity(QuickLoadActivity.class, new Intent()).setup().get();
        assertTrue(main.getPage() instanceof BoostPage);
        // The launcher page's id becomes the registry's engine id.
        assertEquals(0x770001, ActivityRegistry.getEngineId());
    }

    @Test
    public void pageStartRoutesViewIdToHostActivity() {
        QuickLoadActivity main = Robolectric.buildActivity(QuickLoadActivity.class, new Intent()).setup().get();
        ServiceBridge.getInstance().startPlugin(new PluginIntent(0x790007), false);
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(StandardActivity.class.getName(), started.getComponent().getClassName());
        // The unsigned shift keeps the top 16 bits, the owning plugin: 0x790007 >>> 16 = 0x79 =
        // 121.
        assertEquals(121, started.getIntExtra("pivid", 0) >>> 16);
    }

    @Test
    public void pluginsLoadOnTheirSide() {
        // Plugin 121 loads only on the fore side and 124 only on the back side; asking the other
        // side gives null.
        assertTrue(ForePiManager.getInstance().getPlugin(121).lifecycle instanceof Plugin121);
        assertNull(ForePiManager.getInstance().getPlugin(124));
        assertTrue(BackPiManager.getInstance().getPlugin(124).lifecycle instanceof PasswordPlugin);
        assertNull(BackPiManager.getInstance().getPlugin(121));
    }

    @Test
    public void requestsReachHandlerAndAnswerComesBack() {
        ServiceBridge bridge = (ServiceBridge) ForePiManager.getInstance().getPlugin(119).lifecycle;
        Bundle in = new Bundle();
        in.putInt("todo", 0x790003);
        in.putBoolean("DESK_ASSISTANT_SWITCH", true);
        assertEquals(0, bridge.callPlugin(121, in, new Bundle()));
        Bundle out = new Bundle();
        in.putInt("todo", 0x790002);
        assertEquals(0, bridge.callPlugin(121, in, out));
        assertTrue(out.getBoolean("DESK_ASSISTANT_SWITCH"));
        // back plugin through the engine binder: PasswordPlugin answers -4 (not -1 unknown, -5 unbound)
        assertEquals(-4, bridge.sendRequest(124, in, new Bundle()));
    }

    @Test
    public void callbackRegistrationReachesPostTaskOfDeepClean() {
        // 0x910001 >>> 16 = 0x91 = 145, the plugin id the callback is registered with below.
        assertTrue(PluginRegistry.createBasePlugin(0x910001 >>> 16) instanceof DeepCleanPlugin);
        ServiceBridge bridge = (ServiceBridge) ForePiManager.getInstance().getPlugin(119).lifecycle;
        PluginHandlerCallback cb = new PluginHandlerCallback() {
            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        };
        // A bundle is set on the callback before registering it.
        cb.setBundle(new Bundle());
        // type 2 (remove) reaches DeepCleanPlugin.postTask, which accepts it; an unloadable id gives -1
        assertEquals(0, bridge.registerCallback(145, 2, cb));
        assertEquals(-1, bridge.registerCallback(0x7fff, 2, cb));
    }
}
