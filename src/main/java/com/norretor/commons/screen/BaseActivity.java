/*
 * Hosts a single swappable screen controller inside an activity: subclasses supply a layout and a
 * container id, then call attachController. From then on the activity forwards each lifecycle
 * callback and each new intent to the controller while one is attached. The controller's inflated
 * view replaces whatever the container held.
 */
package com.norretor.commons.screen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

@SuppressWarnings("unused")
public abstract class BaseActivity extends AppCompatActivity implements ScreenListener {

    private ScreenController controller;

    protected abstract int getLayoutResId();

    protected abstract int getContainerId();

    /**
     * Must run after onCreate, since the container is looked up in the layout set there; before
     * that findViewById finds nothing and the view is never added. Passing null detaches the
     * current controller, so later lifecycle calls are skipped.
     */
    protected void attachController(ScreenController controller) {

        this.controller = controller;

        if (controller == null) {
            return;
        }

        // The listener is set before attach because attach fires onScreenShown at once.
        controller.setListener(this);
        controller.attach(this);

        ViewGroup container = findViewById(getContainerId());

        if (container != null) {

            container.removeAllViews();
            View view = getController().getView();
            // The view was inflated without a parent, so it carries no layout params of its own;
            // it is set to fill the container explicitly.
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            );
            container.addView(view);
        }
    }

    private ScreenController getController() {

        return controller;
    }

    @Override
    public void onScreenShown() {

        // override me
    }

    @Override
    public void onScreenHidden() {

        // override me
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getLayoutResId());
    }

    @Override
    protected void onStart() {

        super.onStart();

        if (controller != null) {
            controller.onStart();
        }
    }

    @Override
    protected void onResume() {

        super.onResume();

        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        if (controller != null) {
            controller.onStop();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (controller != null) {
            controller.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        if (controller != null) {
            controller.handleNewIntent(intent);
        }
    }
}
