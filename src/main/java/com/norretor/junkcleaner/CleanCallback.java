/*
 * Lets a clean task ask whether to proceed and report when it is done.
 */
package com.norretor.junkcleaner;

public interface CleanCallback {

    boolean canClean();

    void onCleanFinished();
}
