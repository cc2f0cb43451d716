/*
 * Deletes a clean's cache directories and junk files off the main thread, then reports back on the
 * main thread. execute first checks the callback's canClean gate and the junk list. It then starts
 * one worker thread that deletes each cache directory, clears all caches and deletes each junk
 * file. Finally it posts onCleanFinished through a main-looper handler.
 */
package com.norretor.junkcleaner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norretor.commons.storage.FileDeleter;
import com.norretor.junkcleaner.clean.CacheCleaner;

import java.util.List;

/**
 * Removes the given cache directories and junk files on a background thread, then reports the
 * clean finished on the main thread.
 */
public class JunkDeleter {

    private List<String> junkFiles;
    private List<String> cacheDirs;
    private CleanCallback callback;
    private Context context;

    public JunkDeleter(Context context, List<String> junkFiles, List<String> cacheDirs, CleanCallback callback) {
        this.context = context;
        this.junkFiles = junkFiles;
        this.cacheDirs = cacheDirs;
        this.callback = callback;
    }

    public void execute() {
        // When the callback refuses, nothing is deleted and onCleanFinished is never called.
        if (!callback.canClean()) {
            return;
        }

        // A null or empty junk list also ends the call here, so the cache directories are left as
        // they are.
        if (junkFiles == null || junkFiles.isEmpty()) {
            return;
        }

        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {

            @Override public void run() {
                try {
                    for (String path : cacheDirs) {
                        FileDeleter.delete(context, path);
                    }

                    CacheCleaner.cleanAllCaches();


                    for (String path : junkFiles) {
                        CacheCleaner.deleteAndScan(context, path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Told only once the deletions have run.
                handler.post(new Runnable() {
                    @Override public void run() {
                        callback.onCleanFinished();
                    }
                });
            }
        }.start();
    }
}
