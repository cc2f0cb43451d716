/*
 * Runs AppScanner as an AsyncTask so the scan leaves the calling thread free. Each load call
 * starts a new task with its own fresh IconCache, so icons found in one load are not reused by the
 * next.
 */
package com.norretor.commons.storage;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * Scans the launchable apps off the main thread. AppScanner reports each app to onAppFound on
 * the background thread; the whole list goes to onAppsLoaded on the main thread.
 */
public class AppListLoader {

    private Context context;

    private AppListLoader(Context context) {

        this.context = context;
    }

    public static AppListLoader from(Context context) {

        return new AppListLoader(context);
    }

    public void load(final AppListener listener) {

        new AsyncTask<Void, Void, List<AppInfo>>() {

            @Override
            protected List<AppInfo> doInBackground(Void... params) {

                // The same listener gets the per-app reports here and the whole list in
                // onPostExecute.
                return AppScanner.scan(context, new IconCache(), true, false, listener);
            }

            @Override
            protected void onPostExecute(List<AppInfo> apps) {

                listener.onAppsLoaded(apps);
            }
        }.execute();
    }
}
