/*
 * Runs the one-key boost from the main screen under Robolectric and follows the cards of its
 * result into their detail, folder, file and picture pages. Each test lays files under
 * MainHost.storage, installs fake apps with MainHost.install and launches the main activity, then
 * scans and cleans before checking card sizes. Pages are chained with open, which records each
 * started intent in opened. When going back, the test hands each page's result to the page that
 * opened it, using that recorded intent. The SystemCacheClear shadow answers the system-wide cache
 * clear at once, so the boost can finish.
 */
package com.tencent.appbooster.plugin.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.appbooster.R;
import com.tencent.appbooster.plugin.deepclean.view.AppDetailPage;
import com.tencent.appbooster.plugin.deepclean.view.SdCardCleanPage;
import com.tencent.appbooster.uilib.pages.password.PasswordRegisterLoginTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowDialog;

import app.assistant.CleanStatus;

/** The one-key boost from the main screen, and the cards of its result that the user reviews. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostTest.SystemCacheClear.class)
public class BoostTest {

    @Test
    public void boostResultShowsCleanedAndLeft() throws Exception {
        File root = MainHost.storage();
        File log = MainHost.write(root, "Download/trace.log", 3000);
        File gameCache = MainHost.write(root, "Android/data/com.example.game/cache/c.bin", 2000);
        // Zero-byte .nomedia marker, expected to survive the clean.
        File marker = MainHost.write(root, "Movies/.nomedia", 0);
        File notes = MainHost.write(root, "Download/notes.txt", 100);
        File photo = MainHost.write(root, "tencent/MicroMsg/img/p.jpg", 5000);
        // An empty folder, expected to be removed by the clean.
        File empty = new File(root, "Old");
        empty.mkdirs();
        // The game gets 4096 bytes of cache, which joins the junk total; WeChat gets none.
        MainHost.install("com.example.game", "Game", 4096);
        MainHost.install("com.tencent.mm", "WeChat", 0);
        ActivityManager am = (ActivityManager) MainHost.app().getSystemService(Context.ACTIVITY_SERVICE);
        // The game is the only running process, so it is the package the boost should close.
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo(
                "com.example.game", 4242, new String[] {"com.example.game"})));
        // memory in use that no app the boost closes holds: not left to clean
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 2L << 30 is 2 GiB in total and 600L << 20 is 600 MiB free.
        memory.totalMem = 2L << 30;
        memory.availMem = 600L << 20;
        shadowOf(am).setMemoryInfo(memory);

        Activity main = MainHost.launch();
        MainHost.scan(main);
        // the log, the game's cache folder and its cache in internal storage: 9096 bytes
        assertEquals("9 KB", MainHost.text(main, R.id.tv_size) + " " + MainHost.text(main, R.id.tv_mb));
        assertTrue(log.exists());
        MainHost.clean(main);
        assertFalse(log.exists());
        assertFalse(gameCache.exists());
        assertFalse(empty.exists());
        assertTrue(marker.exists() && notes.exists() && photo.exists());
        // The shadow keeps the last package passed to killBackgroundProcesses, so this shows the
        // boost closed the game.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        // The same 9096 bytes, shown here with two decimals.
        assertEquals("Cleaned: 8.88 KB", MainHost.text(main, R.id.tv_cleanedsize));
        // what waits for review: WeChat's picture and the user's own file
        assertEquals("Left to clean: 4.98 KB", MainHost.text(main, R.id.tv_junksize));
        // WeChat's card holds only p.jpg: 5000 / 1024 = 4.88 KB; sizes under 1024 bytes show in
        // bytes, as 100 B does.
        assertEquals("4.88 KB", ((TextView) MainHost.card(main, "WeChat").findViewById(R.id.desc1)).getText().toString());
        assertEquals("100 B", ((TextView) MainHost.card(main, "My files").findViewById(R.id.desc1)).getText().toString());
    }

    /** The system's part of clearing every app's cache: it answers the app once done. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SystemCacheClear extends ShadowApplicationPackageManager {
        /**
         * Stands in for the package manager's freeStorageAndNotify: it frees nothing and calls the
         * observer back at once on the calling thread, with success true and a null package name.
         */
        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                // Rethrown unchecked so that a failing callback fails the test instead of being
                // lost.
                throw new IllegalStateException(e);
            }
        }
    }

    @Test
    public void myFilesDeleteShrinksItsCard() throws Exception {
        File notes = MainHost.write(MainHost.storage(), "Download/notes.txt", 100);
        MainHost.write(MainHost.storage(), "Download/plan.txt", 3000);
        Activity main = MainHost.launch();
        MainHost.scan(main);
        MainHost.clean(main);
        // notes.txt plus plan.txt is 3100 bytes, and 3100 / 1024 = 3.03 KB.
        assertEquals("3.03 KB", ((TextView) MainHost.card(main, "My files").findViewById(R.id.desc1)).getText().toString());
        // pages holds the card's page, the folder list and the Download file list, in that order.
        List<Activity> pages = openFiles(main, "My files");
        assertTrue(MainHost.page(pages.get(0)) instanceof SdCardCleanPage);
        // notes.txt checked, Delete, OK, each tap on the screen as the last left it
        View list = pages.get(2).getWindow().getDecorView();
        View row = FeedbackTest.find(list, "notes.txt");
        // Climbs from the file name to the row that contains the check area.
        while (row.findViewById(R.id.select_layout) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.select_layout).performClick();
        MainHost.idle(100);
        // The Delete label carries the checked total, here the 100 bytes of notes.txt.
        clickable(list, "Delete (100 B)").performClick();
        MainHost.idle(100);
        FeedbackTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        // Deletion runs off the main thread, so the test waits for the file itself to disappear.
        MainHost.waitFor(() -> !notes.exists());
        MainHost.idle(100);
        // back through each page, Android handing each result to the page before it
        pages.add(0, main);
        for (int i = pages.size() - 1; i > 0; i--) {
            pages.get(i).onBackPressed();
            shadowOf(pages.get(i - 1)).receiveResult(opened.get(i - 1), shadowOf(pages.get(i)).getResultCode(),
                    shadowOf(pages.get(i)).getResultIntent());
            MainHost.idle(1500);
        }
        // Only plan.txt is left: 3000 / 1024 = 2.93 KB, which shows the delete reached the main
        // card through every page.
        assertEquals("2.93 KB", ((TextView) MainHost.card(main, "My files").findViewById(R.id.desc1)).getText().toString());
    }

    @Test
    public void folderPagesListOnlyTheirOwnersFiles() throws Exception {
        MainHost.write(MainHost.storage(), "Download/notes.txt", 100);
        MainHost.write(MainHost.storage(), "tencent/MicroMsg/Download/w.pdf", 2000);
        MainHost.install("com.tencent.mm", "WeChat", 0);
        Activity main = MainHost.launch();
        MainHost.scan(main);
        MainHost.clean(main);
        // Each card's folder page lists only its owner's files: w.pdf under tencent/MicroMsg is
        // WeChat's, and notes.txt belongs to My files.
        View mine = openFiles(main, "My files").get(2).getWindow().getDecorView();
        assertTrue(FeedbackTest.find(mine, "notes.txt") != null && FeedbackTest.find(mine, "w.pdf") == null);
        View weChats = openFiles(main, "WeChat").get(2).getWindow().getDecorView();
        assertTrue(FeedbackTest.find(weChats, "w.pdf") != null && FeedbackTest.find(weChats, "notes.txt") == null);
    }

    @Test
    public void aFileRowScrolledIntoViewOpensItsOwnFile() throws Exception {
        // Thirty 100-byte files, f10 to f39, more rows than one screen shows.
        for (int i = 10; i < 40; i++) {
            MainHost.write(MainHost.storage(), "Download/f" + i + ".txt", 100);
        }
        Activity main = MainHost.launch();
        MainHost.scan(main);
        MainHost.clean(main);
        ListView list = openFiles(main, "My files").get(2).findViewById(R.id.listView);
        // scrolled on, the list binds the rows that come in to the views of those that left
        for (int i = 0; i < 3; i++) {
            // Three half-screen scrolls, so rows are rebound to recycled views before any click.
            list.scrollListBy(list.getHeight() / 2);
            MainHost.idle(10);
        }
        // Each visible row is clicked, and other started activities are skipped until the
        // ACTION_VIEW intent arrives. That intent's last path segment must be the row's own file
        // name, not the name of a file bound earlier to the same view.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvFileName);
            list.getChildAt(i).performClick();
            Intent view;
            do {
                view = shadowOf(MainHost.app()).getNextStartedActivity();
            } while (!Intent.ACTION_VIEW.equals(view.getAction()));
            assertEquals(name.getText().toString(), view.getData().getLastPathSegment());
        }
    }

    /**
     * Start intents in the order open saw them, so index k is the intent that opened the k-th
     * page; a new test instance gets an empty list for each test.
     */
    private final List<Intent> opened = new ArrayList<>();

    /** The card's page, its Files row and the only folder there, Download (asserted), then its files. */
    private List<Activity> openFiles(Activity main, String card) throws Exception {
        MainHost.card(main, card).performClick();
        List<Activity> pages = new ArrayList<>();
        pages.add(open());
        clickable(pages.get(0).getWindow().getDecorView(), "Files").performClick();
        pages.add(open());
        // Climbs from the Download label to the ListView's child so that the whole row is clicked.
        View folder = FeedbackTest.find(pages.get(1).getWindow().getDecorView(), "Download");
        while (!(folder.getParent() instanceof ListView)) {
            folder = (View) folder.getParent();
        }
        assertEquals(1, ((ListView) folder.getParent()).getChildCount());
        folder.performClick();
        pages.add(open());
        return pages;
    }

    /** The page the last tap started, once loaded. */
    private Activity open() throws Exception {
        // peek leaves the intent queued so MainHost.openStarted can still take it; it is recorded
        // first for the later result hand-back.
        opened.add(shadowOf(MainHost.app()).peekNextStartedActivity());
        Activity page = MainHost.openStarted();
        MainHost.idle(500);
        return page;
    }

    @Test
    public void detailPageCleanAndLockReachTheCard() throws Exception {
        File root = MainHost.storage();
        File kept = MainHost.write(root, "tencent/MicroMsg/img/a.jpg", 3000);
        File deleted = MainHost.write(root, "tencent/MicroMsg/img/b.jpg", 5000);
        File small = MainHost.write(root, "tencent/MicroMsg/img/c.jpg", 1000);
        MainHost.install("com.tencent.mm", "WeChat", 0);
        Activity main = MainHost.launch();
        MainHost.scan(main);
        MainHost.clean(main);
        // Counted before the detail page, so the later check is a difference; both deleted
        // pictures belong to WeChat, so the count should grow by one, not two.
        int cleanedApps = CleanStatus.getInstance().getCleanedPackageCount();
        MainHost.card(main, "WeChat").performClick();
        Intent detailIntent = shadowOf(MainHost.app()).peekNextStartedActivity();
        Activity detail = MainHost.openStarted();
        assertTrue(MainHost.page(detail) instanceof AppDetailPage);
        View screen = detail.getWindow().getDecorView();

        // the lock switch asks for a first password: number type, the code twice, the question
        clickable(screen, "App lock").performClick();
        MainHost.idle(2000);
        screen.findViewById(R.id.nextBtn).performClick();
        MainHost.idle(2000);
        PasswordRegisterLoginTest.type(screen, "1234");
        PasswordRegisterLoginTest.type(screen, "1234");
        ((EditText) screen.findViewById(R.id.answer_et_id)).setText("Rex");
        clickable(screen, "Next").performClick();
        MainHost.idle(0);

        clickable(screen, "Pictures").performClick();
        // Android hands each page's result to the page that opened it
        Intent photosIntent = shadowOf(MainHost.app()).peekNextStartedActivity();
        Activity photos = MainHost.openStarted();
        View grid = photos.getWindow().getDecorView();
        // two pictures deleted one by one (check area, Delete, OK): one manually cleaned app
        String[] sizes = {"4.88 KB", "1000 B"};
        File[] photoFiles = {deleted, small};
        for (int i = 0; i < sizes.length; i++) {
            String size = sizes[i];
            File photo = photoFiles[i];
            MainHost.waitFor(() -> FeedbackTest.find(grid, size) != null);
            ((View) FeedbackTest.find(grid, size).getParent()).performClick();
            photos.findViewById(R.id.btnDelete).performClick();
            FeedbackTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
            // done when the page has redrawn its Delete button as disabled
            MainHost.waitFor(() -> !photo.exists() && !photos.findViewById(R.id.btnDelete).isEnabled());
        }
        assertEquals(cleanedApps + 1, CleanStatus.getInstance().getCleanedPackageCount());
        photos.onBackPressed();
        // Results go back in order: the pictures page to the detail page, then the detail page,
        // closed with iv_close, to main.
        shadowOf(detail).receiveResult(photosIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        detail.findViewById(R.id.iv_close).performClick();
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

        assertFalse(deleted.exists() || small.exists());
        assertTrue(kept.exists());
        View card = MainHost.card(main, "WeChat");
        // Only a.jpg remains: 3000 / 1024 = 2.93 KB.
        assertEquals("2.93 KB", ((TextView) card.findViewById(R.id.desc1)).getText().toString());
        ViewGroup lock = card.findViewById(R.id.icon_wrapper_layout);
        // The last child of the icon wrapper is expected to be visible once the lock is set.
        assertEquals(View.VISIBLE, lock.getChildAt(lock.getChildCount() - 1).getVisibility());
    }

    @Test
    public void detailRowCountsDownATinyDelete() throws Exception {
        // 4 + 6 = 10 bytes of WeChat pictures; deleting the 6-byte one must bring the row down to
        // 4 B, a change well under 1 KB.
        MainHost.write(MainHost.storage(), "tencent/MicroMsg/img/a.jpg", 4);
        File tiny = MainHost.write(MainHost.storage(), "tencent/MicroMsg/img/b.jpg", 6);
        MainHost.install("com.tencent.mm", "WeChat", 0);
        Activity main = MainHost.launch();
        MainHost.scan(main);
        MainHost.clean(main);
        MainHost.card(main, "WeChat").performClick();
        // open records the detail intent at index 0 and the pictures intent at index 1, and index
        // 1 is used when the result is handed back.
        Activity detail = open();
        clickable(detail.getWindow().getDecorView(), "Pictures").performClick();
        Activity photos = open();
        View grid = photos.getWindow().getDecorView();
        MainHost.waitFor(() -> FeedbackTest.find(grid, "6 B") != null);
        ((View) FeedbackTest.find(grid, "6 B").getParent()).performClick();
        photos.findViewById(R.id.btnDelete).performClick();
        FeedbackTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
        MainHost.waitFor(() -> !tiny.exists() && !photos.findViewById(R.id.btnDelete).isEnabled());
        photos.onBackPressed();
        shadowOf(detail).receiveResult(opened.get(1), shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        MainHost.idle(1500);
        // the Pictures row counts down from 10 B to what is left
        assertTrue(FeedbackTest.find(detail.getWindow().getDecorView(), "4 B") != null);
    }

    /** The clickable row or button showing the text. */
    private static View clickable(View root, String text) {
        // Climbs from the text to the nearest ancestor with a click listener, which may be the
        // text view itself.
        View v = FeedbackTest.find(root, text);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}
