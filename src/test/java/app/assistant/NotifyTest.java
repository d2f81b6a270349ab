/*
 * Robolectric tests of notifications sent through the plug-in host. setUp installs every plug-in,
 * binds a back engine in-process and loads plug-in 115 on the fore side. It then keeps the shadow
 * notification manager so tests can read what was posted. Requests go from plug-in 119 to plug-in
 * 122, either as raw bundles or through NotificationUtil, and each call is expected to return 0.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcel;

import com.tencent.appbooster.R;
import com.tencent.appbooster.dao.QQSecureProvider2;
import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.BasePiManager;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.PluginInstaller;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    private ShadowNotificationManager nm;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        BackEngine engine = Robolectric.buildService(BackEngine.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        // Lets the engine connection and the plug-in startup posted to the main looper finish
        // before the first request.
        ShadowLooper.idleMainLooper();
        ForePiManager.getInstance().getPlugin(115);
        nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The fixed entry of the notification bar is saved to fix_nt through plug-in 122 and read back. */
    @Test
    public void fixedEntryIsSavedAndReadBack() {
        Bundle in = new Bundle();
        in.putInt("todo", 8024075);
        assertEquals(0, BasePiManager.getInstance().handleBundleCall(119, 122, 1, in, new Bundle()));
        // The stored row is read straight from the provider with the selection type = 5. avail
        // must be 1, and the title must be the show_app_assistant string.
        Cursor c = new QQSecureProvider2().query("fix_nt", new String[] { "avail", "title", "intent" }, "type = 5", null, null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.show_app_assistant), c.getString(1));
        // The intent column is a parcel blob. unmarshall fills the parcel, and setDataPosition(0)
        // rewinds it; without the rewind, createFromParcel would start reading at the end.
        Parcel p = Parcel.obtain();
        byte[] bytes = c.getBlob(2);
        p.unmarshall(bytes, 0, bytes.length);
        p.setDataPosition(0);
        Intent tap = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        c.close();
        assertEquals(7929863, tap.getIntExtra("pivid", 0));
        assertEquals(2, tap.getIntExtra("jump.type", 0));
    }

    @Test
    public void notificationRequestThroughPlugin122IsPostedAndCancelled() {
        NotificationUtil.NotificationInfo info = new NotificationUtil.NotificationInfo();
        info.notificationId = 42;
        info.iconStr = "a.l";
        info.content = "3 risky apps";
        assertEquals(0, NotificationUtil.sendNotificationInfo(119, info));
        Notification posted = nm.getNotification(42);
        assertNotNull(posted);
        // The iconStr "a.l" selects the virus icon. When no icon is given, as in the next test,
        // the normal logo is used.
        assertEquals(R.drawable.notificationbar_icon_logo_virus_small, posted.icon);
        assertNotNull(posted.contentView);

        // Cancelling with the same id, 42, must remove the notification from the manager.
        assertEquals(0, NotificationUtil.cancelNotification(119, 42));
        assertNull(nm.getNotification(42));
    }

    @Test
    public void stateNotificationWithoutNotificationObjectIsPosted() {
        NotificationUtil.NotificationInfo info = new NotificationUtil.NotificationInfo();
        info.notificationId = 43;
        info.content = "cleaning";
        assertEquals(0, NotificationUtil.updateNotificationInfo(119, info));
        assertEquals(R.drawable.notificationbar_icon_logo_normal_small, nm.getNotification(43).icon);
    }

    @Test
    public void tickerTextsAreShownOneAfterAnother() {
        // Both tickers land in one notification whose id is (7808 << 10) + 1 = 7995393. The second
        // ticker waits until the first has been shown.
        NotificationUtil.showSimpleNotification(119, 1, "first", "a.a");
        NotificationUtil.showSimpleNotification(119, 2, "second", "a.a");
        ShadowLooper.idleMainLooper();
        assertEquals("first", nm.getNotification((7808 << 10) + 1).tickerText);
        // Each ticker lasts 2500 ms of looper time here. After the first interval the second text
        // replaces the first, and after the second interval the notification is gone.
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("second", nm.getNotification((7808 << 10) + 1).tickerText);
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(nm.getNotification((7808 << 10) + 1));
    }
}
