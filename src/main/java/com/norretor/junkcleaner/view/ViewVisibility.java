/*
 * Static helpers that change a view's visibility in one call.
 */
package com.norretor.junkcleaner.view;

import android.view.View;

/**
 * show makes a view VISIBLE, hide makes it GONE.
 */
public class ViewVisibility {

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, unlike INVISIBLE, frees the space the view took in the layout.
     */
    public static void hide(View view) {
        view.setVisibility(View.GONE);
    }
}
