/*
 * Runs a full memory boost. The booster starts its activity from the application, and the test
 * builds that activity from the captured intent. It then moves the main looper clock in stages
 * that pin down the timing. The done view is still hidden at 6 seconds and shown by 8, with the
 * animation layout gone, and the callback has fired by 11.
 */
package com.norretor.memorybooster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.norretor.memorybooster.anim.MemoryBoostingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MemoryBoosterTest {

    @Test
    public void boostScreenEndsInDoneViewWhoseHookReportsTheActivityNotBoosted() {
        // Records the activity and then the flag in call order, so one list comparison checks both
        // arguments and that the callback ran only once.
        final List<Object> reported = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        MemoryBooster.getInstance().setCallback(new BoostCallback() {
            @Override
            public void onBoostFinished(Activity activity, boolean boosted) {
                reported.add(activity);
                reported.add(boosted);
            }
        }).startBoostActivity(app);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MemoryBoostingActivity.class.getName(), intent.getComponent().getClassName());
        // Building from the started intent keeps whatever extras the booster put in it; setup runs
        // the activity through resume.
        Activity activity = Robolectric.buildActivity(MemoryBoostingActivity.class, intent).setup().get();
        View done = activity.findViewById(R.id.view_done);
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        looper.idleFor(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, done.getVisibility());
        looper.idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, done.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_anim).getVisibility());
        looper.idleFor(3, TimeUnit.SECONDS);
        assertEquals(Arrays.<Object>asList(activity, false), reported);
    }
}
