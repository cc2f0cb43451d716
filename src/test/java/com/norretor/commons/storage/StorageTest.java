/*
 * Robolectric tests for the storage helpers. Each test seeds state directly, by writing shared
 * preferences under the names the code reads, installing packages through ShadowPackageManager, or
 * filling a cache from several threads. It then checks what IgnoreList, CpuUsageHistory,
 * AppScanner and IconCache give back.
 */
package com.norretor.commons.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String repeat(char c, int times) {
        // A new char array holds NUL characters, and each is replaced by c, e.g. repeat('y', 3)
        // gives "yyy".
        return new String(new char[times]).replace('\0', c);
    }

    @Test
    public void ignoreListDropsEmptyAndOverlongEntriesAndMatchesIgnoringCase() {
        // 99 characters are kept and 100 are dropped, which places the length limit between the
        // two.
        String longest = repeat('y', 99);
        String tooLong = repeat('x', 100);
        // Entries are separated by |, so || leaves an empty entry. commit writes at once, before
        // IgnoreList reads the value.
        context.getSharedPreferences("ignore_list_pref", Context.MODE_PRIVATE).edit()
                .putString("ignore_list", "com.a||" + tooLong + "|" + longest + "|Com.B").commit();

        IgnoreList list = new IgnoreList(context, "ignore_list");
        // Order and case stay as stored; only the empty and overlong entries are gone.
        assertEquals(Arrays.asList("com.a", longest, "Com.B"), list.getIgnoredPackages());
        assertTrue(list.contains("COM.b"));
        // The overlong entry was dropped on load, so it never matches.
        assertFalse(list.contains(tooLong));
    }

    @Test
    public void cpuUsageCountIsStoredCountMinusOneUntilCleared() {
        context.getSharedPreferences("cpu_usage_history", Context.MODE_PRIVATE).edit()
                .putInt("com.a", 3).commit();

        // A stored 3 reads back as 2.
        assertEquals(2, CpuUsageHistory.getUsageCount(context, "com.a"));
        CpuUsageHistory.clear(context, "com.a");
        assertEquals(0, CpuUsageHistory.getUsageCount(context, "com.a"));
    }

    private static void install(ShadowPackageManager pm, String pkg, String label, File apk, String... launchers) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        pm.installPackage(info);
        // MAIN with LAUNCHER marks each listed activity as launchable. A call with no launcher
        // names installs a package that has none.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (String activity : launchers) {
            // Each activity name is the package plus the suffix, e.g. com.example.game.Main.
            ComponentName component = new ComponentName(pkg, pkg + activity);
            pm.addActivityIfNotPresent(component);
            pm.addIntentFilterForActivity(component, filter);
        }
    }

    @Test
    public void appScannerListsLaunchablePackagesOnceEachWithLabelAndSize() throws Exception {
        // A 1536 byte file serves as the source of both packages, so its length is the expected
        // size.
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[1536]);
        out.close();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        // Two launcher activities and a padded label check that the package is listed once and
        // that its label comes back trimmed.
        install(pm, "com.example.game", " Game ", apk, ".Main", ".Second");
        install(pm, "com.example.service", "Service", apk);
        final List<AppInfo> found = new ArrayList<>();

        List<AppInfo> apps = AppScanner.scan(context, new IconCache(), true, false, new AppListListenerAdapter() {
            @Override
            public void onAppFound(AppInfo appInfo) {
                found.add(appInfo);
            }
        });

        List<AppInfo> games = new ArrayList<>();
        for (AppInfo app : apps) {
            // This package has no launcher activity, so it must never be listed.
            assertFalse(app.getPackageName().equals("com.example.service"));
            if (app.getPackageName().equals("com.example.game")) {
                games.add(app);
            }
        }
        assertEquals(1, games.size());
        assertEquals("Game", games.get(0).getLabel());
        assertEquals(1536, games.get(0).getSize());
        // The listener got the same apps, in the same order, as the returned list.
        assertEquals(apps, found);
    }

    @Test
    public void iconCacheKeepsEveryEntryStoredFromConcurrentThreads() throws Exception {
        final IconCache cache = new IconCache();
        // Four threads each store 20000 distinct keys, thread t covering pkg t*20000 up to
        // t*20000+19999. Each thread also reads the previous key while the other threads write.
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            final int base = t * 20000;
            threads[t] = new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = base; i < base + 20000; i++) {
                        cache.store("pkg" + i, "label", null, null);
                        cache.getEntry("pkg" + (i - 1));
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }

        // All 80000 keys must be present; an entry lost to racing writes fails here.
        for (int i = 0; i < threads.length * 20000; i++) {
            assertNotNull("pkg" + i, cache.getEntry("pkg" + i));
        }
    }
}
