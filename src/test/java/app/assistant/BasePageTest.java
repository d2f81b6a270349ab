/*
 * Robolectric tests of BasePage's message-driven loading and of its alternative hook names. Each
 * test uses a bare Activity and records what ran in the shared calls list. Message -1 starts a
 * load whose background half runs on another thread and whose result is handed back on the main
 * thread. runLoad pumps the main looper until the record shows that the result arrived.
 */
package app.assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.appbooster.uilib.templates.DefaultPageTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BasePageTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();
    private final List<String> calls = new ArrayList<String>();

    private void runLoad(BasePage page) throws InterruptedException {
        page.getHandler().sendEmptyMessage(-1);
        // Polls up to 200 times, idling the main looper and sleeping 10 ms each round, so the
        // worker thread has time to post its result. It stops as soon as "loaded" is recorded.
        for (int i = 0; i < 200 && !calls.contains("loaded"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** A list page: -1 loads off the main thread and hands the result over on it; -3 refreshes the list. */
    @Test
    public void loadRunsOffTheMainThreadAndRefreshReachesTheList() throws Exception {
        final Thread main = Thread.currentThread();
        final List<Thread> threads = new ArrayList<Thread>();
        ListPage page = new ListPage(activity) {
            @Override
            protected List<ItemData> createItems() {
                return new ArrayList<ItemData>();
            }

            @Override
            public Object onLoadData() {
                threads.add(Thread.currentThread());
                return "rows";
            }

            @Override
            public void onDataLoaded(Object result) {
                threads.add(Thread.currentThread());
                calls.add("loaded");
                calls.add((String) result);
            }
        };
        // getRootView builds the view, including listView, before onCreate runs; the adapter is
        // read from that list below.
        page.getRootView();
        page.onCreate(null);
        runLoad(page);
        assertEquals("[loaded, rows]", calls.toString());
        // threads[0] was recorded by onLoadData and must differ from the test thread; threads[1],
        // recorded by onDataLoaded, must be the test thread.
        assertNotSame(main, threads.get(0));
        assertSame(main, threads.get(1));

        final int[] changes = {0};
        page.listView.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Message -3 must notify the adapter's observers exactly once.
        page.getHandler().sendEmptyMessage(-3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes[0]);
    }

    private class Page extends BasePage {
        Page() {
            super(activity);
        }

        @Override
        protected View getContentView() {
            return new TextView(activity);
        }
    }

    /** Whichever name a page overrides, the host's call reaches it. */
    @Test
    public void everyHookNameIsCalled() throws Exception {
        final DefaultPageTemplate tpl = new DefaultPageTemplate(activity);
        // Each anonymous page overrides one of five template hook names. getRootView must pick up
        // whichever one is overridden and store its result in template.
        BasePage[] pages = {
            new Page() { @Override public PageTemplate createTemplate() { return tpl; } },
            new Page() { @Override public PageTemplate buildTemplate() { return tpl; } },
            new Page() { @Override public PageTemplate createTitleBar() { return tpl; } },
            new Page() { @Override public PageTemplate createDetailPage() { return tpl; } },
            new Page() { @Override public PageTemplate createTopBar() { return tpl; } },
        };
        for (BasePage page : pages) {
            page.getRootView();
            assertSame(tpl, page.template);
        }

        BasePage[] loaders = {
            new Page() {
                @Override public Object onLoadInBackground() { return "a"; }
                @Override public void onLoadFinished(Object r) { calls.add("loaded"); calls.add("" + r); }
            },
            new Page() {
                @Override public Object loadData() { return "b"; }
                @Override public void onDataLoaded(Object r) { calls.add("loaded"); calls.add("" + r); }
            },
            new Page() { @Override public Object onLoadData() { return "c"; }
                @Override public void onDataLoaded(Object r) { calls.add("loaded"); calls.add("" + r); }
            },
            new Page() { @Override public Object doInBackground() { return "d"; }
                @Override public void onDataLoaded(Object r) { calls.add("loaded"); calls.add("" + r); }
            },
        };
        // Each loader returns a, b, c or d by position, and the expected record is built with
        // charAt(i), so loaders[2] must record [loaded, c].
        for (int i = 0; i < loaders.length; i++) {
            // calls is cleared for each loader so that an earlier "loaded" cannot end runLoad's
            // wait early.
            calls.clear();
            runLoad(loaders[i]);
            assertEquals("[loaded, " + "abcd".charAt(i) + "]", calls.toString());
        }

        calls.clear();
        BasePage page = new Page();
        // The listener must be told of onCreate and onDestroy, in that order.
        page.addPageListener(new BasePage.PluginPageListener() {
            @Override public void onCreated(Bundle b, BasePage p) { calls.add("created"); }
            @Override public void onDestroy(BasePage p) { calls.add("destroy"); }
        });
        page.onCreate(null);
        page.onDestroy();
        assertEquals("[created, destroy]", calls.toString());
        // isLoaded reports true after onCreate and onDestroy, even though no load message was ever
        // sent.
        assertTrue(page.isLoaded());
    }
}
