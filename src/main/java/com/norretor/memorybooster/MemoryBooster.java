/*
 * Lazily made singleton. It holds a callback for later reading through getCallback, starts
 * MemoryBoostingActivity by an explicit intent, and returns a new MemoryAnimationView as a
 * ScreenController on each createController call.
 */
package com.norretor.memorybooster;

import android.content.Context;
import android.content.Intent;

import com.norretor.commons.screen.ScreenController;
import com.norretor.memorybooster.anim.MemoryAnimationView;
import com.norretor.memorybooster.anim.MemoryBoostingActivity;

/**
 * Process-wide holder for the boost screen's callback. getInstance is not synchronized, so use it
 * from one thread.
 */
public class MemoryBooster {

    private static MemoryBooster instance;

    /**
     * Null until setCallback runs, so getCallback returns null before then.
     */
    private BoostCallback callback;

    private MemoryBooster() {}

    /**
     * The first call makes the instance, and later calls return that same one.
     */
    public static MemoryBooster getInstance() {
        if (instance == null) {
            instance = new MemoryBooster();
        }
        return instance;
    }

    /**
     * Returns this so calls can chain, e.g.
     * getInstance().setCallback(cb).startBoostActivity(context).
     */
    public MemoryBooster setCallback(BoostCallback callback) {
        this.callback = callback;
        return this;
    }

    public void startBoostActivity(final Context context) {
        Intent intent = new Intent(context, MemoryBoostingActivity.class);
        // Needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public ScreenController createController(Context context) {
        return new MemoryAnimationView(context);
    }

    public BoostCallback getCallback() {
        return callback;
    }
}
