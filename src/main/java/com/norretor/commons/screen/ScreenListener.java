/*
 * Callbacks a screen controller uses to tell its host about visibility changes.
 */
package com.norretor.commons.screen;

public interface ScreenListener {

    void onScreenShown();

    void onScreenHidden();
}
