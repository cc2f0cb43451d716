package com.norretor.junkcleaner;

import android.app.Activity;

/**
 * Receives the junk activity; create tells whether it is being created.
 */
public interface JunkActivityListener {

    void onActivityChanged(Activity activity, boolean create);
}
