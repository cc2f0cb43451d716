/*
 * Deletes recursively: each folder's children are removed before the folder itself, since
 * File.delete fails on a folder that still has entries.
 */
package com.norretor.commons.storage;

import android.content.Context;

import java.io.File;

public class FileDeleter {

    /**
     * Removes the file, or the folder with everything in it. A missing path is left alone.
     */
    public static void delete(Context context, String path) {

        File file = new File(path);

        if (!file.exists()) {
            return;
        }

        File[] children = file.listFiles();

        if (children != null) {
            for (File child : children) {
                delete(context, child.getPath());
            }
        }

        // The result is not checked, so a path that can't be removed stays without any error.
        file.delete();
    }
}
