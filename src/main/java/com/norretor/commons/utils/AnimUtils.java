/*
 * Starts a circular reveal that reports its end through the given listener.
 */
package com.norretor.commons.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

public class AnimUtils {

    /**
     * Reveals view with a circle growing from its centre until it spans cover. The listener gets
     * the animation's end.
     */
    public static void reveal(View view, View cover, int duration, AnimatorListenerAdapter listener) {

        // These are measured sizes, so call after layout. Before it both are 0 and the circle
        // grows from the top left corner.
        int centerX = view.getWidth() / 2;
        int centerY = view.getHeight() / 2;
        // This is cover's diagonal, e.g. a 300 by 400 cover gives 500.
        float radius = (float) Math.hypot(cover.getWidth(), cover.getHeight());

        Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, 0, radius);
        animator.setDuration(duration);
        animator.addListener(listener);
        animator.start();
    }
}
