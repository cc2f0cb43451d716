/*
 * Reads per-package counts from a private preferences file, keyed by package name.
 */
package com.norretor.commons.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class CpuUsageHistory {

    public static final String TAG = "CpuUsageHistory";

    private static SharedPreferences getPrefs(Context context) {

        return context.getApplicationContext().getSharedPreferences("cpu_usage_history", Context.MODE_PRIVATE);
    }

    static int getUsageCount(Context context, String packageName) {

        SharedPreferences p = getPrefs(context);
        int count = p.getInt(packageName, 0);

        // Positive counts are reported one lower: a stored 5 returns 4, while 0 or a missing key
        // returns 0.
        return count > 0 ? count - 1 : count;
    }

    public static void clear(Context context, String packageName) {

        getPrefs(context).edit().remove(packageName).apply();
    }
}
