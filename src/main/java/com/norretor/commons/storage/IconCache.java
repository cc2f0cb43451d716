/*
 * Maps a package name to its label, scaled bitmap and drawable, with each access locked on the
 * map.
 */
package com.norretor.commons.storage;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class IconCache {

    public class CacheEntry {

        public String label;
        public Bitmap icon;
        public Drawable drawable;
    }

    private final HashMap<String, CacheEntry> entries = new HashMap<>(50);

    public CacheEntry getEntry(String pkg) {

        synchronized (entries) {
            return entries.get(pkg);
        }
    }

    /**
     * An existing entry object is updated in place, so anyone already holding it from getEntry
     * sees the new values.
     */
    public void store(String pkg, String label, Bitmap icon, Drawable drawable) {

        synchronized (entries) {
            CacheEntry entry = entries.get(pkg);

            if (entry == null) {
                entry = new CacheEntry();
            }

            entries.put(pkg, entry);
            entry.label = label;
            entry.icon = icon;
            entry.drawable = drawable;
        }
    }
}
