/*
 * Fills in each mapped JunkItem's cache size and icon in the background and reports progress
 * through JunkScanListener. doInBackground picks the API. Below Android O it invokes
 * getPackageSizeInfo by reflection and updates items in the observer callbacks. From O on it
 * queries StorageStatsManager per package inside the loop. Both paths report onScanFailed instead
 * of scanning when a clean was recorded in the last 30 minutes. Items are updated in place, so
 * whoever holds the map sees the new sizes.
 */
package com.norretor.junkcleaner.clean;

import android.annotation.TargetApi;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;

import com.norretor.junkcleaner.model.JunkItem;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public class CacheSizeTask extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Map<String, JunkItem> itemMap;
    private JunkScanListener listener;
    private PackageManager packageManager;
    /**
     * True when the pref_clean_system_cache timestamp is less than 1000*60*30 = 1,800,000 ms (30
     * minutes) old. A missing pref reads as 0, which is never that recent.
     */
    boolean recentlyCleaned;

    public CacheSizeTask(Context context, JunkScanListener listener, Map<String, JunkItem> itemMap) {
        this.context = context;
        this.listener = listener;
        this.itemMap = itemMap;

        packageManager = context.getPackageManager();
        recentlyCleaned = System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(context).getLong("pref_clean_system_cache", 0) < 1000 * 60 * 30;
    }

    /**
     * Returns null when the package is no longer installed, and the item then gets a null icon.
     */
    private Drawable loadIcon(String pkgName) {
        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(pkgName, 0);
            return packageManager.getApplicationIcon(ai);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void queryStorageStats() {
        if (recentlyCleaned) {
            listener.onScanFailed();
            return;
        }

        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);

        try {
            Set<String> pkgNames = itemMap.keySet();
            String packageNames[] = new String[pkgNames.size()];
            // The keys are copied into an array. counter is the 1-based position in that array, so
            // each count passed on is the number of packages handled so far.
            pkgNames.toArray(packageNames);

            int len = packageNames.length;

            for (int idx = 0; idx < len; idx++) {
                String packageName = packageNames[idx];
                int counter = idx + 1;
                JunkItem item = itemMap.get(packageName);

                // A package that cannot be found throws here, which ends the loop. Later items
                // keep their old size, and the listener gets a single onScanFailed.
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(item.packageName, 0);

                // Both values come from the app's own ApplicationInfo, so the stats are for its
                // uid on the volume it is installed on.
                StorageStats stats = storageStatsManager.queryStatsForUid(applicationInfo.storageUuid, applicationInfo.uid);

                // Only the cache bytes are kept, not the code or data size.
                item.size = stats.getCacheBytes();
                item.icon = loadIcon(item.packageName);

                if (listener != null)
                    listener.onItemScanned(item, counter);
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null)
                listener.onScanFailed();
        }
    }

    private void queryPackageSizes() throws NoSuchMethodException {
        if (recentlyCleaned) {
            listener.onScanFailed();
            return;
        }

        final PackageManager packageManager = context.getPackageManager();
        // Looked up outside the try, so a missing method reaches doInBackground, which only logs
        // it; the listener hears nothing.
        Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);

        try {
            Set<String> pkgNames = itemMap.keySet();
            final String packageNames[] = new String[pkgNames.size()];
            pkgNames.toArray(packageNames);

            int len = packageNames.length;

            for (int idx = 0; idx < len; idx++) {
                String packageName = packageNames[idx];
                // counter is captured when the request is made, so each callback reports its own
                // package's position whenever it arrives.
                final int counter = idx + 1;
                final JunkItem item = itemMap.get(packageName);

                method.invoke(packageManager, item.packageName, new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                        // Fields are set inside the observer callback, so doInBackground may
                        // return before every item has its size.
                        item.size = stats.cacheSize;
                        item.icon = loadIcon(item.packageName);

                        if (listener != null)
                            listener.onItemScanned(item, counter);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (listener != null)
                listener.onScanFailed();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A task cancelled before it runs makes no queries and reports nothing.
        if (isCancelled()) {
            return null;
        }

        try {
            // API 26+ reads cache sizes through StorageStatsManager
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                queryPackageSizes();
            else
                queryStorageStats();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
