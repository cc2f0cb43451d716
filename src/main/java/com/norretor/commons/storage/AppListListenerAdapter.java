/*
 * Gives each AppListener callback an empty body so subclasses override only the ones they need.
 */
package com.norretor.commons.storage;

import java.util.List;

public abstract class AppListListenerAdapter implements AppListener {

    @Override
    public void onAppFound(AppInfo app) {

    }

    @Override
    public void onAppsLoaded(List<AppInfo> data) {

    }

    @Override
    public void onAppProgress(AppInfo app, int progress) {

    }
}
