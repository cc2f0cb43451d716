/*
 * Checks the junk-cleaning animation screen under Robolectric, once with a junk size extra and
 * once without. Each test builds the activity only as far as onCreate, so it can read the starting
 * state. It then runs the rest of the lifecycle and moves the main looper clock so that the timed
 * steps finish. Before each test the shared JunkManager singleton is reset and given a listener
 * that copies its arguments into two fields, which show when and how the screen reported itself.
 */
package com.norretor.junkcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.norretor.junkcleaner.anim.JunkAnimActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JunkAnimActivityTest {

    /**
     * Both stay null until the listener fires, so null means the hook has not run yet; the Boolean
     * wrapper gives toldEmpty that unset state too.
     */
    private Activity told;
    private Boolean toldEmpty;

    @Before
    public void setUp() {
        // A fresh process, with the listener set as MainActivity sets it.
        ReflectionHelpers.setStaticField(JunkManager.class, "instance", null);
        JunkManager.getInstance().setListener(new JunkActivityListener() {
            @Override
            public void onActivityChanged(Activity activity, boolean empty) {
                told = activity;
                toldEmpty = empty;
            }
        });
    }

    /**
     * Stops after onCreate, so the first values can be read before any posted animation step runs.
     */
    private static ActivityController<JunkAnimActivity> create(Intent intent) {
        return Robolectric.buildActivity(JunkAnimActivity.class, intent).create();
    }

    private static void showAndIdle(ActivityController<JunkAnimActivity> controller) {
        controller.start().postCreate(null).resume().visible();
        // Five seconds of fake time lets the countdown, the bubble and the closing hook all
        // complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void withJunkSizeCountsDownThenBubbleAndHookTellListener() {
        ActivityController<JunkAnimActivity> controller = create(new Intent(
                RuntimeEnvironment.getApplication(), JunkAnimActivity.class).putExtra("junk_size", 37168L));
        JunkAnimActivity activity = controller.get();
        TextView size = activity.findViewById(R.id.tv_cleaning_anim_size);
        // 37168 / 1024 = 36.296..., shown with one decimal as 36.3 KB.
        assertEquals("36.3 KB", size.getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.view_bubble).getVisibility());

        showAndIdle(controller);

        assertEquals("0.0 KB", size.getText().toString());
        assertSame(activity, told);
        assertEquals(false, toldEmpty);
    }

    @Test
    public void withoutJunkBubbleRunsAtOnceThenHookTellsListener() {
        ActivityController<JunkAnimActivity> controller = create(new Intent(
                RuntimeEnvironment.getApplication(), JunkAnimActivity.class));
        // Without the extra the bubble is visible straight from onCreate, yet the listener is not
        // called until the looper runs.
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.view_bubble).getVisibility());
        assertNull(told);

        showAndIdle(controller);

        assertSame(controller.get(), told);
        assertEquals(true, toldEmpty);
    }
}
