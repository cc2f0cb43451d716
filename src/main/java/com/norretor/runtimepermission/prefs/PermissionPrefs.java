/*
 * Static wrapper over one private SharedPreferences file shared across the process. init must run
 * before any get or put, since those read the static field directly, and later init calls keep the
 * first instance. Writes use apply, so reads see new values at once while the disk write is
 * queued.
 */
package com.norretor.runtimepermission.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PermissionPrefs {
    private static SharedPreferences prefs;

    public static void init(Context ctx) {
        ensureInitialized(ctx);
    }

    public static void putBoolean(String key, Boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    private static void ensureInitialized(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences("runtime_permission", Context.MODE_PRIVATE);
        }
    }

    public static boolean getBoolean(String key, Boolean def) {
        return prefs.getBoolean(key, def);
    }
}
