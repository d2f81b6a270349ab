/*
 * Opens assistant pages the way a plug-in does, by asking the host to start a page id, and checks
 * the rows those pages show. Setup resets process state, installs every plug-in and binds the back
 * engine to a Robolectric-built service, then idles the main looper so the engine is connected
 * before any page opens. Each test fakes installed apps or running processes, then opens a page.
 * open turns the started intent into an activity class, runs it, waits for loads and lays it out.
 * find and texts then search the resulting view tree.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.appbooster.server.back.BackEngine;
import com.tencent.appbooster.server.base.FreshProcess;
import com.tencent.appbooster.server.base.PluginInfoStore;
import com.tencent.appbooster.server.fore.ForeManager;
import com.tencent.appbooster.server.fore.ForePiManager;
import com.tencent.appbooster.server.fore.PluginInstaller;
import com.tencent.appbooster.uilib.components.item.QDLArrowItemView;
import com.tencent.appbooster.uilib.components.item.QSLSwitchItemView;
import com.tencent.appbooster.uilib.components.item.QSLTextArrowItemView;
import com.tencent.pluginsdk.PluginBaseActivity;
import com.tencent.pluginsdk.PluginIntent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Page bases show their rows: pages opened through the host from their plug-in page ids. */
@RunWith(RobolectricTestRunner.class)
public class PageRowsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears state left by earlier tests before the plug-ins are installed again.
        FreshProcess.reset();
        PluginInstaller.getInstance().installAll(PluginInfoStore.getPluginInfoMap());
        BackEngine engine = Robolectric.buildService(BackEngine.class).create().get();
        // Robolectric does not bind real services, so the engine's binder is registered for its
        // component here. startBackEngine then receives that binder when it binds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackEngine.class),
                engine.onBind(new Intent()));
        ForeManager.getInstance().startBackEngine();
        // Delivers the bind callback posted to the main looper before any test opens a page.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listPageShowsAppRows() throws Exception {
        install("com.example.mail", "Mail");
        install("com.example.maps", "Maps");
        View root = open(9633796); // AppAssistantPage, plug-in 147

        ListView list = find(root, ListView.class, new ArrayList<ListView>()).get(0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((ItemData) list.getAdapter().getItem(i)).getTitle());
        }
        // The row titles go into the failure message, so a failing run shows what the adapter
        // held.
        assertTrue(rows.toString(), rows.contains("Mail") && rows.contains("Maps"));
        List<QSLSwitchItemView> shown = find(list, QSLSwitchItemView.class, new ArrayList<QSLSwitchItemView>());
        // Every adapter row must exist as a laid-out switch item. A smaller count means some rows
        // were not created within the 720 by 1280 window that open lays out.
        assertEquals(list.getAdapter().getCount(), shown.size());
        assertTrue(texts(list).contains("Mail"));
    }

    @Test
    public void scrollGroupPageShowsItsGroups() throws Exception {
        View root = open(7798786); // AssistantSettingsPage, plug-in 119
        assertEquals(1, find(root, QSLSwitchItemView.class, new ArrayList<QSLSwitchItemView>()).size());
        assertEquals(1, find(root, QDLArrowItemView.class, new ArrayList<QDLArrowItemView>()).size());
        assertTrue(find(root, QSLTextArrowItemView.class, new ArrayList<QSLTextArrowItemView>()).size() >= 3);
    }

    @Test
    public void pinnedListPageShowsRunningApps() throws Exception {
        install("com.example.game", "Game");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                new ActivityManager.RunningAppProcessInfo("com.example.game", 90001, new String[] {"com.example.game"})));
        View root = open(9633793); // KillProcessPage, plug-in 147, rows from plug-in 148
        assertTrue(texts(root).toString(), texts(root).contains("Game"));
    }

    /**
     * Registers an app with the shadow package manager under the given label so label lookups find
     * it. No version or flags are set, which callers that need a system app add afterwards.
     */
    static void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the page through the host and returns the host activity's views once loads ran. */
    private View open(int viewId) throws Exception {
        ((PluginBaseActivity) ForePiManager.getInstance().getPlugin(viewId >>> 16).lifecycle)
                .startPluginActivity(new PluginIntent(viewId), false);
        // The plug-in asked to start the page is the page id's top 16 bits: 9633796 >>> 16 is 147
        // and 7798786 >>> 16 is 119. Robolectric records the start instead of launching it, so the
        // intent is read back here.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The class name comes from the component when the intent is explicit. Otherwise it comes
        // from the action, which must then name an activity class.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent() != null
                ? started.getComponent().getClassName() : started.getAction());
        Activity activity = Robolectric.buildActivity(cls, started).setup().get();
        // Twenty rounds of a 20 ms sleep and a main looper idle, about 400 ms, give background
        // loads time to post their results before the views are read.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // A fixed 720 by 1280 measure and layout makes list views create their row children, which
        // find can only reach after layout.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        return root;
    }

    /**
     * Searches depth first, checking each view before its children, so matches come in tree order.
     * The given list is filled and returned, so callers pass a fresh one.
     */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /**
     * Collects the text of every TextView in the tree, including those inside lists, in tree
     * order. Other tests in the package use it to look for labels.
     */
    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        for (TextView t : find(root, TextView.class, new ArrayList<TextView>())) {
            texts.add(t.getText().toString());
        }
        return texts;
    }
}
