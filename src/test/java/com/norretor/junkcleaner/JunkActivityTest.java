/*
 * Drives the junk screen end to end under Robolectric. setUp builds a fresh world: one launchable
 * app whose 30000 bytes of system cache ShadowCacheStats reports under uid 10123. On external
 * storage it writes a 4096 byte old.apk, a 1024 byte logs/app.log, a 512 byte t.tmp and 2048 bytes
 * in the app's external cache dir, 37680 bytes in all, shown as 36.8 KB. AsyncTasks are queued
 * rather than run, so each test chooses when background work happens.
 */
package com.norretor.junkcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.ApplicationPackageManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.norretor.commons.PlatformSettings;
import com.norretor.junkcleaner.anim.JunkAnimActivity;
import com.norretor.junkcleaner.clean.JunkScanner;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCacheStats.class, JunkActivityTest.ShadowFreeStorage.class})
public class JunkActivityTest {

    /** Records the bytes asked of freeStorageAndNotify, which Robolectric ignores. */
    @Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
    public static class ShadowFreeStorage extends ShadowApplicationPackageManager {
        /**
         * Static, so the value outlives a test; a test that checks it sets it to 0 first.
         */
        static long requested;

        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            // The observer is never called back.
            requested = size;
        }
    }

    // The fake app's package, which is also its folder name under Android/data.
    private static final String PKG = "com.example.junk";

    /** AsyncTask bodies, queued so a test runs them one at a time. */
    private final List<Runnable> tasks = new ArrayList<>();
    private Application app;
    // Written in setUp and checked for existence after cleaning.
    private File apk, log, tmp, cache;

    @Before
    public void setUp() throws Exception {
        // A fresh process: the singletons start empty, as MainApplication finds them.
        app = RuntimeEnvironment.getApplication();
        // Reset by reflection so that state from an earlier test, such as a finished clean,
        // doesn't carry into the next one.
        ReflectionHelpers.setStaticField(JunkManager.class, "instance", null);
        ReflectionHelpers.setStaticField(PlatformSettings.class, "instance", null);
        PlatformSettings.getOrCreate(app);

        // A launchable app with 30000 bytes of cache, and 2048 more in its external cache dir.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        // The uid that the cache stats below are keyed by.
        info.applicationInfo.uid = 10123;
        info.applicationInfo.sourceDir = "/data/app/" + PKG + "/base.apk";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A LAUNCHER activity makes the package count as a launchable app.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Shown as System cache 29.3 KB, since 30000 / 1024 is 29.297.
        ShadowCacheStats.CACHE_BYTES.put(10123, 30000L);

        File root = Environment.getExternalStorageDirectory();
        // The files add up to 7680 bytes: 4096 + 1024 + 512 + 2048.
        apk = write(new File(root, "old.apk"), 4096);
        log = write(new File(root, "logs/app.log"), 1024);
        tmp = write(new File(root, "t.tmp"), 512);
        cache = write(new File(root, "Android/data/" + PKG + "/cache/c.bin"), 2048);

        // Tasks are only recorded here; runNextTask runs each body later.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable task) {
                tasks.add(task);
            }
        });
    }

    private static File write(File file, int size) throws Exception {
        // Makes nested folders such as logs and Android/data/PKG/cache.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        return file;
    }

    private static void idle() {
        // Runs what is due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the next queued AsyncTask body on a thread of its own, then what it posted back. */
    private void runNextTask() throws InterruptedException {
        // Takes the oldest task first; an empty queue makes remove throw.
        Thread thread = new Thread(tasks.remove(0));
        thread.start();
        thread.join();
        idle();
    }

    private JunkActivity startJunkScreen() {
        // The screen is started through the app. The recorded intent then builds the activity, and
        // setup takes it through create, start and resume.
        JunkManager.getInstance().startJunkActivity(app);
        return Robolectric.buildActivity(JunkActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().get();
    }

    private JunkActivity finishScan(JunkActivity activity) throws InterruptedException {
        // Loops until nothing is queued, including tasks queued by tasks that just ran.
        while (!tasks.isEmpty()) {
            runNextTask();
        }
        drawList(activity);
        return activity;
    }

    private static ExpandableListView list(Activity activity) {
        return activity.findViewById(R.id.junk_clean_expandable_list_view);
    }

    /**
     * Draws the list frame by frame, stamping each frame's drawing time as the window would, so
     * its layout animation runs to its end.
     */
    private static void drawList(Activity activity) {
        idle();
        View list = list(activity);
        // The list must be laid out first, because createBitmap throws on a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 16 ms move the clock 960 ms, and the layout animation must finish within
        // that time.
        for (int frame = 0; frame < 60; frame++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(list, "mAttachInfo"), "mDrawingTime",
                    SystemClock.uptimeMillis());
            list.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Ends when the deleter's thread has, if it still runs. */
    private static void awaitDeleter() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Deleter threads are matched by class name, such as an inner class of JunkDeleter.
            // When none is running, the loop ends at once.
            if (thread.getClass().getName().startsWith(JunkDeleter.class.getName())) {
                thread.join();
            }
        }
    }

    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            // Hidden or gone views give no text, so rows hold only what is visible.
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup gives an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (text.length() > 0) {
                // Non-empty texts are joined by single spaces, e.g. Cache junk and 0.0 KB give
                // Cache junk 0.0 KB.
                out.append(out.length() > 0 ? " " : "").append(text);
            }
        }
        return out.toString();
    }

    /** Each section's row and, marked "-", each of its item rows. */
    private static List<String> rows(Activity activity) {
        ExpandableListView list = list(activity);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Rows are fresh views from the adapter, so the children of collapsed groups are
            // listed too.
            rows.add(texts(adapter.getGroupView(i, false, null, list)));
            for (int j = 0; j < adapter.getChildrenCount(i); j++) {
                rows.add("- " + texts(adapter.getChildView(i, j, false, null, list)));
            }
        }
        return rows;
    }

    private static String shownSize(Activity activity) {
        // Number and unit come from two views, e.g. 36.8 and KB give 36.8 KB.
        return ((TextView) activity.findViewById(R.id.junk_clean_top_text_size)).getText() + " "
                + ((TextView) activity.findViewById(R.id.junk_clean_top_text_size_suffix)).getText();
    }

    private static void clickSectionCheckBox(Activity activity, int group) {
        idle();
        // getChildAt counts on-screen rows, so a group index matches its row only while earlier
        // groups are collapsed and the list is scrolled to the top.
        list(activity).getChildAt(group).findViewById(R.id.junk_group_list_check_box).performClick();
    }

    private static void clickItem(Activity activity, int group, int child) {
        ExpandableListView list = list(activity);
        // Expanding first gives the child a row. Its flat position then indexes the on-screen
        // children, again assuming the list is at its top.
        list.expandGroup(group);
        idle();
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(position), position, child);
    }

    @Test
    public void scanShowsLoadingListWithRunningSizeThenCacheAndFileSections() throws Exception {
        JunkActivity activity = startJunkScreen();
        runNextTask(); // the .apk/.log/.tmp walk

        // Before the cache stage only the file sections have totals, and item rows aren't shown
        // yet: 4096 + 1024 + 512 = 5632 bytes, shown as 5.5 KB.
        assertEquals(Arrays.asList("Cache junk 0.0 KB", "Obsolete APKs 4.0 KB", "Log files 1.0 KB",
                "Temporary files 0.5 KB"), rows(activity));
        assertEquals("5.5 KB", shownSize(activity));

        finishScan(activity);

        // Cache junk is 30000 + 2048 = 32048 bytes, shown as 31.3 KB, and each file now has its
        // own row.
        assertEquals(Arrays.asList("Cache junk 31.3 KB", "- System cache 29.3 KB", "- " + PKG + " 2.0 KB",
                "Obsolete APKs 4.0 KB", "- old.apk 4.0 KB", "Log files 1.0 KB", "- app.log 1.0 KB",
                "Temporary files 0.5 KB", "- t.tmp 0.5 KB"), rows(activity));
        // All 37680 bytes are selected by default, and 37680 / 1024 gives 36.8 KB.
        assertEquals("36.8 KB", shownSize(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bt_clean).getVisibility());
    }

    @Test
    public void sectionAndItemTogglesUpdateSelectedTotal() throws Exception {
        JunkActivity activity = finishScan(startJunkScreen());

        // 37680 - 1024 = 36656 bytes, shown as 35.8 KB.
        clickSectionCheckBox(activity, 2); // log files, 1024 bytes
        assertEquals("35.8 KB", shownSize(activity));

        // Group 1 is the APK section: 36656 - 4096 = 32560 bytes, shown as 31.8 KB.
        clickItem(activity, 1, 0); // old.apk, 4096 bytes
        assertEquals("31.8 KB", shownSize(activity));
    }

    @Test
    public void cleanDeletesSelectedSparesDeselectedThenOpensAnimationAndRescanSkipsCleanedCache()
            throws Exception {
        JunkActivity activity = finishScan(startJunkScreen());
        clickItem(activity, 3, 0); // spare t.tmp

        // Deletion runs on the deleter's thread, which is awaited before any file check.
        activity.findViewById(R.id.bt_clean).performClick();
        awaitDeleter();
        drawList(activity); // the exit animation

        assertFalse(apk.exists() || log.exists() || cache.exists());
        assertTrue(tmp.exists());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(JunkAnimActivity.class.getName(), next.getComponent().getClassName());
        // Everything but t.tmp is counted: 37680 - 512 = 37168 bytes, passed as junk_size.
        assertEquals(37680L - 512, next.getLongExtra("junk_size", 0));
        assertTrue(activity.isFinishing());

        // Within 30 minutes of a system cache clean the cache query is skipped (reported from its
        // background thread) and the scan still ends in the results.
        JunkActivity again = finishScan(startJunkScreen());
        // Only t.tmp remains. The cache section is empty because its external file was deleted and
        // no system cache is counted.
        assertEquals(Arrays.asList("Cache junk 0.0 KB", "Obsolete APKs 0.0 KB", "Log files 0.0 KB",
                "Temporary files 0.5 KB", "- t.tmp 0.5 KB"), rows(again));
    }

    @Test
    public void cleanSparesTheCacheOfADeselectedApp() throws Exception {
        JunkActivity activity = finishScan(startJunkScreen());
        // Child 0 of the cache section is System cache, and child 1 is the app's external cache.
        clickItem(activity, 0, 1); // PKG's external cache

        activity.findViewById(R.id.bt_clean).performClick();
        awaitDeleter();

        assertFalse(apk.exists());
        assertTrue(cache.exists());
    }

    @Test
    public void deleterFreesStorageAndReportsFinishedOnlyAfterDeleting() throws Exception {
        ShadowFreeStorage.requested = 0;
        // The data directory reports 1000 blocks in all, 300 free and 200 available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);
        // Starts true, so if onCleanFinished never runs the check still fails.
        final boolean[] leftOnFinish = {true};
        // One path in the first list and none in the second.
        new JunkDeleter(app, Arrays.asList(apk.getPath()), new ArrayList<String>(), new CleanCallback() {
            @Override
            public boolean canClean() {
                return true;
            }

            @Override
            public void onCleanFinished() {
                leftOnFinish[0] = apk.exists();
            }
        }).execute();
        awaitDeleter();
        // Lets callbacks queued for the main thread run before the checks.
        idle();

        assertFalse(leftOnFinish[0]);
        // Four times the available space: 4 * 200 blocks * BLOCK_SIZE bytes.
        assertEquals(4L * 200 * ShadowStatFs.BLOCK_SIZE, ShadowFreeStorage.requested);
    }

    @Test
    public void cacheGroupsTakeTheirOwnPackagesSelection() {
        JunkItem kept = new JunkItem();
        kept.packageName = "com.example.kept";
        // Only kept is deselected; cleaned keeps JunkItem's default.
        kept.selected = false;
        JunkItem cleaned = new JunkItem();
        cleaned.packageName = "com.example.cleaned";
        Map<String, JunkItem> apps = new LinkedHashMap<>();
        apps.put(kept.packageName, kept);
        apps.put(cleaned.packageName, cleaned);

        // Each path holds its package name as a folder, and the checks take the groups in the
        // order of the paths.
        List<JunkAppGroup> groups = JunkScanner.scanCacheDirs(app, new String[] {"/c/com.example.kept/a",
                "/c/com.example.cleaned/b"}, apps, new JunkScanCallback() {});

        assertFalse(groups.get(0).selected);
        assertTrue(groups.get(1).selected);
    }

    @Test
    public void cleanWithNothingSelectedShowsToastAndDeletesNothing() throws Exception {
        JunkActivity activity = finishScan(startJunkScreen());
        // Clicking all four section checkboxes deselects everything, so the total drops to 0.0 KB.
        for (int group = 0; group < 4; group++) {
            clickSectionCheckBox(activity, group);
        }
        assertEquals("0.0 KB", shownSize(activity));

        activity.findViewById(R.id.bt_clean).performClick();
        awaitDeleter();

        assertEquals("Select some junk to clean first", ShadowToast.getTextOfLatestToast());
        assertTrue(apk.exists() && log.exists() && tmp.exists() && cache.exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void afterFullCleanNewJunkScreenGoesStraightToAnimation() throws Exception {
        // Cleans with the default selection, which is everything.
        finishScan(startJunkScreen()).findViewById(R.id.bt_clean).performClick();
        awaitDeleter();

        JunkActivity again = startJunkScreen();

        // The new screen goes on to the animation and finishes without any scan task being run.
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(JunkAnimActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
