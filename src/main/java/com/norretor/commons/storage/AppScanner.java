/*
 * Builds the list of installed packages that have a launcher activity. Each one is turned into an
 * AppInfo through the shared icon cache and reported to the listener as it is added.
 */
package com.norretor.commons.storage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

public class AppScanner {

    public static List<AppInfo> scan(Context context, IconCache cache, boolean enabled, boolean noSelf, final AppListener listener) {

        // The flag also includes packages uninstalled with their data kept.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);

        List<AppInfo> appsList = new ArrayList<>();
        String self = context.getPackageName();

        for (PackageInfo p : packages) {

            if (noSelf && p.packageName != null && p.packageName.equals(self)) {
                continue;
            }

            boolean launchable = false;

            // A package counts as launchable if any activity answering MAIN with LAUNCHER belongs
            // to it; this search is linear for each package.
            for (ResolveInfo resolveInfo : apps) {
                
                if (p.packageName != null && p.packageName.equals(resolveInfo.activityInfo.packageName)) {
                    launchable = true;
                    break;
                }
            }

            if (!launchable) {
                continue;
            }

            boolean added = false;

            // Guards against the same package being added twice.
            for (int i = 0; i < appsList.size(); i++) {

                if (appsList.get(i).getPackageName().equals(p.packageName)) {
                    added = true;
                    break;
                }
            }

            if (!added) {
                // A failing package is logged and skipped so one bad entry does not stop the scan;
                // the listener must be non-null once any app is added.
                try {
                    AppInfo app = new AppInfo(context, p, cache, enabled);

                    if (appsList.add(app)) {
                        listener.onAppFound(app);
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return appsList;
    }
}
