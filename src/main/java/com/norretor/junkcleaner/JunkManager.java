/*
 * Holds one lazily created process-wide instance that carries the junk activity's listener and a
 * single animation controller. getInstance creates the instance on its first call, while
 * peekInstance returns it without creating it, so it may be null. startJunkActivity adds
 * FLAG_ACTIVITY_NEW_TASK, which lets callers pass a non-activity context.
 */
package com.norretor.junkcleaner;

import android.content.Context;
import android.content.Intent;

import com.norretor.commons.screen.ScreenController;
import com.norretor.junkcleaner.anim.JunkAnimView;

public class JunkManager {

    private static JunkManager instance;

    private JunkActivityListener listener;
    private ScreenController animator;

    private JunkManager() {}

    public static JunkManager peekInstance() {
        return instance;
    }

    public static JunkManager getInstance() {
        if (instance == null) {
            instance = new JunkManager();
        }
        return instance;
    }

    public JunkManager setListener(JunkActivityListener listener) {
        this.listener = listener;
        return this;
    }

    public void startJunkActivity(final Context context) {
        Intent intent = new Intent(context, JunkActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Built once from the first caller's context and returned again afterwards, whatever context
     * later calls pass.
     */
    public ScreenController getAnimator(Context context) {
        if (animator == null) {
            animator = new JunkAnimView(context);
        }
        return animator;
    }

    public JunkActivityListener getListener() {
        return listener;
    }
}
