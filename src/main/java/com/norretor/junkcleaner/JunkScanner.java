/*
 * Runs a junk scan in two parallel branches and joins them before reporting the result. start adds
 * an empty cache section, launches the junk file scan and loads the installed app list. The apps
 * are keyed by package name, sized by CacheSizeTask, then scanned for per-app caches by ScanTask.
 * The shared sections list gathers the cache section and the file scan's sections. The cacheReady
 * and junkLoaded flags make onSectionsLoaded fire once both branches are done, from whichever
 * finishes second.
 */
package com.norretor.junkcleaner;

import android.content.Context;
import android.util.Log;

import com.norretor.commons.util.MemoryFormatter;
import com.norretor.commons.storage.AppInfo;
import com.norretor.commons.storage.AppListListenerAdapter;
import com.norretor.commons.storage.AppListLoader;
import com.norretor.junkcleaner.clean.CacheSizeTask;
import com.norretor.junkcleaner.clean.JunkFileScanTask;
import com.norretor.junkcleaner.clean.JunkScanListener;
import com.norretor.junkcleaner.clean.ScanTask;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkCategoryGroup;
import com.norretor.junkcleaner.model.JunkItem;
import com.norretor.junkcleaner.model.JunkType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JunkScanner {

    private Context context;
    private JunkScanCallback callback;
    private List<JunkCategoryGroup> sections;
    /**
     * Package name to per-app item; the size listener writes each scanned size into the matching
     * entry, and the map's size tells when sizing is complete.
     */
    private HashMap<String, JunkItem> taskMap;
    private JunkAppGroup systemCache;
    private CacheSizeTask scanTask;

    private boolean cacheJobEnabled = true;
    private boolean sizeTaskEnabled = true;

    private boolean cacheReady = false;
    private boolean junkLoaded = false;

    public JunkScanner(Context context, JunkScanCallback callback) {
        sections = new ArrayList<>();
        this.context = context;
        this.callback  = callback;
    }

    /**
     * Builds the cache section from the scan results: the system cache group counts only when its
     * total is over 25000 bytes, and the app groups follow it. For example, a system cache of
     * 70000 bytes plus app groups totalling 120000 gives a section size of 190000.
     */
    private void applyCacheResults(final List<JunkAppGroup> cacheApps) {
        ArrayList<JunkAppGroup> cacheGroups = new ArrayList<>();
        if (systemCache.size > 25000L) {
            cacheGroups.add(systemCache);
        }

        if (cacheApps != null) {
            if (!cacheApps.isEmpty()) {
                cacheGroups.addAll(cacheApps);
            }
        }

        long totalSize = 0;
        for (int i = 0; i < cacheGroups.size(); i++) {
            totalSize += cacheGroups.get(i).size;
        }

        for (JunkCategoryGroup section : sections) {
            // cache junk
            if (section.type == JunkType.CACHE_JUNK) {
                section.title = context.getString(R.string.junk_loading_section_cache_junk);
                section.size = totalSize;
                section.selected = true;
                section.scanning = false;
                section.groups.addAll(cacheGroups);
            }
        }

        // Marks the cache branch done; if the file scan already finished, the joined sections are
        // reported now, otherwise scanJunkFiles reports them later.
        callback.onCompleted();
        cacheReady = true;
        if (junkLoaded) {
            callback.onSectionsLoaded(sections);
        }
    }

    private JunkScanListener sizeListener = new JunkScanListener() {

        // On failure the cache section is closed with size 0 and no groups, and onFinished is sent
        // instead of onCompleted before the same join check.
        @Override public void onScanFailed() {
            for (JunkCategoryGroup section : sections) {
                // cache section
                if (section.type == JunkType.CACHE_JUNK) {
                    section.title = context.getString(R.string.junk_loading_section_cache_junk);
                    section.size = 0;
                    section.selected = true;
                    section.scanning = false;
                }
            }

            callback.onFinished();
            cacheReady = true;
            if (junkLoaded) {
                callback.onSectionsLoaded(sections);
            }
        }

        @Override public void onItemScanned(JunkItem item, int count) {
            callback.onItemScanned(item);

            // items of at least 25000 bytes go into the system cache group
            if (item.size >= 25000L) {
                systemCache.items.add(item);
                systemCache.size += item.size;
                callback.onItemRemoved(item);
            }

            // apply size to task map
            JunkItem itemInfo = taskMap.get(item.packageName);
            // Copies the scanned size onto the app's map entry, together with a formatted text
            // form.
            itemInfo.sizeText = MemoryFormatter.formatSize(context, item.size);
            itemInfo.size = item.size;

            // Once the map size equals count, the next stage starts: the cache scan, or empty
            // results when the cache job is off.
            if (taskMap.size() == count) {
                callback.onProgress(count);

                if (cacheJobEnabled) {
                    startCacheScan();
                } else {
                    applyCacheResults(null);
                }
            }
        }
    };

    private void loadTaskList() {
        AppListLoader loader = AppListLoader.from(context);
        loader.load(new AppListListenerAdapter() {

            @Override public void onAppFound(AppInfo appInfo) {
                callback.onTaskLoaded(appInfo);
            }

            @Override public void onAppsLoaded(List<AppInfo> apps) {
                Log.i("JunkScanner", "onTaskLoaded: size = " + apps.size());
                // With an empty app list nothing further starts, so cacheReady stays false and
                // onSectionsLoaded is not sent.
                if (apps.size() > 0) {
                    taskMap = new HashMap<>();
                    for (AppInfo app : apps) {
                        JunkItem task = new JunkItem();
                        task.fileName = app.getLabel();
                        task.packageName = app.getPackageName();
                        taskMap.put(task.packageName, task);
                    }

                    // The system cache group must exist before sizing starts, because the size
                    // listener adds items to it.
                    createSystemCacheSection();

                    if (sizeTaskEnabled) {
                        scanTask = new CacheSizeTask(context, sizeListener, taskMap);
                        scanTask.execute();
                    } else {
                        // Skipping sizing goes straight to the cache scan, leaving the system
                        // cache group empty so it is left out of the results.
                        startCacheScan();
                    }
                }
            }
        });
    }

    private void createSystemCacheSection() {
        systemCache = new JunkAppGroup();
        systemCache.partial = true;
        systemCache.selected = true;
        systemCache.description = context.getString(R.string.junk_system_cache);
        systemCache.icon = context.getResources().getDrawable(R.drawable.junk_system_cache);
    }

    private void startCacheScan() {
        // ScanTask reports through the outer callback while it runs; its result list, which may be
        // null, reaches applyCacheResults on completion.
        ScanTask scanTask = new ScanTask(this.context, this.taskMap, callback) {

            @Override
            protected void onPostExecute(List<JunkAppGroup> cacheApps) {
                applyCacheResults(cacheApps);
            }
        };
        scanTask.execute();
    }

    private void scanJunkFiles() {
        JunkFileScanTask fileScanTask = new JunkFileScanTask(context,
                new JunkFileScanTask.FileScanListener() {

            @Override
            public void onPathFound(String path) {}

            // Marks each incoming section finished, appends it after the cache section, then
            // applies the same join check from the file branch.
            @Override
            public void onSectionsAdded(List<JunkCategoryGroup> junkSections) {
                for (JunkCategoryGroup section : junkSections) {
                    section.scanning = false;
                }
                sections.addAll(junkSections);

                callback.onSectionsAdded(junkSections);
                junkLoaded = true;
                if (cacheReady) {
                    callback.onSectionsLoaded(sections);
                }
            }
        });
        fileScanTask.execute();
    }

    private void addCacheSection() {
        JunkCategoryGroup section = new JunkCategoryGroup();
        section.type = JunkType.CACHE_JUNK;
        sections.add(section);
    }

    /**
     * The cache section is added first so it heads the list and is already there when the cache
     * results or a failure look for it.
     */
    public void start() {
        callback.onStarted();
        addCacheSection();
        scanJunkFiles();
        loadTaskList();
    }

    public List<JunkCategoryGroup> getSections() {
        return sections;
    }

    /**
     * True when no section is still scanning, which includes an empty list; the cache section
     * stays scanning until its results or a failure arrive.
     */
    public boolean isScanFinished() {
        for (int i = 0; i < sections.size(); i++) {
            JunkCategoryGroup section = sections.get(i);
            if (section.scanning) {
                return false;
            }
        }
        return true;
    }
}
