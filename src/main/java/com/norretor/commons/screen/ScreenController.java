/*
 * Base for a screen that owns one inflated view, the intent of the activity it is attached to, and
 * a handler for delayed tasks. attach must come first: it stores the intent, creates the handler,
 * notifies the listener and inflates the layout. After that, getView, findView and postDelayed
 * have something to work on. The lifecycle hooks are empty defaults that the hosting activity
 * calls.
 */
package com.norretor.commons.screen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

public abstract class ScreenController {

    private View contentView;
    private Intent intent;
    private Context context;
    private ScreenListener listener;
    private Handler handler;

    public ScreenController(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    public void onStart() {

        // override me
    }

    public void onResume() {

        // override me
    }

    public void onPause() {

        // override me
    }

    public void onStop() {

        // override me
    }

    public void onDestroy() {

        // override me
    }

    public void handleNewIntent(Intent intent) {

        // override me
    }

    /**
     * Only valid after inflateView; the result is cast unchecked, so a wrong target type fails
     * with ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("UnusedReturnValue")
    public <T extends View> T findView(int resourceId) {

        View view = getView();
        return (T) view.findViewById(resourceId);
    }

    public void setListener(ScreenListener listener) {

        this.listener = listener;
    }

    protected void clearCallbacks() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The task is dropped without notice if attach has not yet created the handler.
     */
    public void postDelayed(Runnable task, long delayMillis) {

        if (handler != null) {
            handler.postDelayed(task, delayMillis);
        }
    }

    public void notifyReady() {

        if (listener != null) {
            listener.onScreenHidden();
        }
    }

    public void attach(Activity activity) {

        setIntent(activity.getIntent());
        // The handler binds to the looper of the calling thread.
        handler = new Handler();

        if (listener != null) {
            listener.onScreenShown();
        }

        inflateView();
    }

    public void inflateView() {

        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null, false);
    }

    public View getView() {

        return contentView;
    }

    public Intent getIntent() {

        return intent;
    }

    public void setIntent(Intent intent) {

        this.intent = intent;
    }
}
