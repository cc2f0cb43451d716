package com.norretor.junkcleaner;

import android.app.Activity;

/**
 * Receives the junk activity; emptyJunk tells whether the scan found no junk.
 */
public interface JunkActivityListener {

    void onActivityChanged(Activity activity, boolean emptyJunk);
}
