/*
 * Callbacks that report apps as a scan finds them and when loading completes.
 */
package com.norretor.commons.storage;

import java.util.List;

public interface AppListener {

    void onAppFound(AppInfo appInfo);

    void onAppsLoaded(List<AppInfo> appList);

    void onAppProgress(AppInfo appInfo, int progress);
}
