/*
 * Gives scan listeners a base in which every hook is an empty method, so a subclass overrides only
 * the events it needs. JunkScanner, and the tasks it hands the callback to, call these hooks as
 * apps load, caches are sized and scanned, and junk files are found.
 */
package com.norretor.junkcleaner;

import com.norretor.commons.storage.AppInfo;
import com.norretor.junkcleaner.model.JunkAppGroup;
import com.norretor.junkcleaner.model.JunkCategoryGroup;
import com.norretor.junkcleaner.model.JunkItem;

import java.util.List;

public abstract class JunkScanCallback {

    public void onStarted() {}

    public void onProgress(int progress) {}

    public void onTaskLoaded(AppInfo appInfo) {}

    public void onItemScanned(JunkItem item) {}

    public void onItemUpdated(JunkItem item, String path) {}

    public void onSectionSized(JunkAppGroup cacheSection, long size) {}

    public void onPathFound(String path) {}

    public void onSectionsAdded(List<JunkCategoryGroup> sections) {}

    public void onFinished() {}

    public void onSectionsLoaded(List<JunkCategoryGroup> sections) {}

    public void onItemRemoved(JunkItem item) {}

    public void onCompleted() {}
}
