/*
 * Plays the memory-boost animation screen. On attach it looks up the swipe icon, the rocket icon
 * and the boost layout, starts a rotation on the swipe icon and a translate animation on the
 * rocket, then schedules the exit. After 8000 ms the exit stops both view animations, slides the
 * rocket up off screen, and when that slide ends it hides the boost layout and calls notifyReady.
 * attach must run before the delayed runnable fires, because attach assigns the view fields that
 * the runnable reads.
 */
package com.norretor.memorybooster.anim;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.norretor.commons.screen.ScreenController;
import com.norretor.memorybooster.R;

public class MemoryAnimationView extends ScreenController {
    private ImageView swipeIcon, rocketIcon;
    private View boostLayout;

    public MemoryAnimationView(Context context) {
        super(context);
    }

    /**
     * The posted runnable first clears the XML view animations started in attach. Only then does
     * the property animator move the rocket up by 2000 pixels. hideAndFinish is chained as the end
     * action, so the layout is hidden only after the slide completes.
     */
    private void startExitAnimation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeIcon.clearAnimation();
                rocketIcon.clearAnimation();
                rocketIcon.animate().translationY(-2000)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                hideAndFinish();
                            }
                        });
            }
        }, 8000);
    }

    /**
     * The field initializer runs at construction even though it is declared below the methods. The
     * no-argument Handler binds to the looper of the thread that creates this object, so the
     * delayed exit runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * This is reached only from the animator's end action. It clears the rocket once more before
     * hiding the whole layout and signalling readiness.
     */
    private void hideAndFinish() {
        rocketIcon.clearAnimation();
        boostLayout.setVisibility(View.GONE);
        notifyReady();
    }

    @Override
    public void attach(Activity activity) {
        super.attach(activity);
        swipeIcon = findView(R.id.iv_swipe);
        rocketIcon = findView(R.id.iv_rocket);
        boostLayout = findView(R.id.layout_boost);
        Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.memory_rotation_anim);
        swipeIcon.startAnimation(rotation);
        Animation translate = AnimationUtils.loadAnimation(activity, R.anim.memory_translate_anim);
        rocketIcon.startAnimation(translate);
        // This call is made last so that all three view fields are set before the exit is
        // scheduled.
        startExitAnimation();
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_memory_animation;
    }
}
