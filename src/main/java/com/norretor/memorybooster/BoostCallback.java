/*
 * Single-method callback that the boost screen reports its result to.
 */
package com.norretor.memorybooster;

import android.app.Activity;

/**
 * Told when the boost screen is done.
 */
public interface BoostCallback {

    void onBoostFinished(Activity activity, boolean boosted);
}
