/*
 * Formats sizes for display: formatSizeParts passes the byte count to AppInfo.formatSize, and
 * formatSize joins the parts it returns.
 */
package com.norretor.commons.util;

import android.content.Context;

import com.norretor.commons.storage.AppInfo;

/**
 * Turns a byte count into a number and a unit, by AppInfo.formatSize's rule.
 */
public class MemoryFormatter {

    public static String[] formatSizeParts(Context context, long size) {

        return AppInfo.formatSize(size);
    }

    /**
     * Number and unit joined by a space, e.g. "1.5 MB".
     */
    public static String formatSize(Context context, long size) {

        String[] parts = formatSizeParts(context, size);

        // Expects at least two parts, with the number first and the unit second.
        return parts[0] + " " + parts[1];
    }
}
