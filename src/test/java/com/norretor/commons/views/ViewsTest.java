/*
 * Robolectric tests for three custom views. EmptyView must show the icon and message it is given,
 * and AppPlatFormTextView must honour a selected attribute and keep the default font when no
 * typeface is set. EnterCoolHookView must call its listener once its animation ends on the paused
 * main looper.
 */
package com.norretor.commons.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norretor.commons.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void emptyViewShowsTheGivenIconAndMessage() {
        EmptyView view = new EmptyView(context);
        view.setEmptyIcon(android.R.drawable.ic_delete);
        view.setEmptyMessage("Nothing here");

        assertEquals("Nothing here", ((TextView) view.findViewById(R.id.commons_empty_text)).getText().toString());
        ImageView icon = (ImageView) view.findViewById(R.id.commons_empty_icon);
        // The drawable is matched by the resource id it was created from, because drawables don't
        // compare by content.
        assertEquals(android.R.drawable.ic_delete, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void platformTextViewAppliesSelectedAndKeepsDefaultFontWhenTypefaceMissing() {
        // The attribute set is built in code with only selected set, so no typeface is named.
        AppPlatFormTextView view = new AppPlatFormTextView(context,
                Robolectric.buildAttributeSet().addAttribute(R.attr.selected, "true").build());

        assertTrue(view.isSelected());
        // A plain AppCompatTextView's typeface is the baseline that a missing font must fall back
        // to.
        assertEquals(new AppCompatTextView(context).getTypeface(), view.getTypeface());
    }

    @Test
    public void hookViewCallsListenerOnlyAfterItsAnimation() {
        // A started activity gives the view a window, so its animation can run.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EnterCoolHookView view = new EnterCoolHookView(activity);
        activity.setContentView(view);
        // A one-slot array lets the anonymous listener count its calls, so a second call would
        // show up.
        final int[] ends = {0};
        view.setEnterCoolHookViewListener(new EnterCoolHookView.HookEndListener() {
            @Override
            public void onHookEnd() {
                ends[0]++;
            }
        });
        ShadowLooper looper = shadowOf(Looper.getMainLooper());

        // Two seconds in there is no call yet; by three seconds there is exactly one.
        looper.idleFor(2, TimeUnit.SECONDS);
        assertEquals(0, ends[0]);
        looper.idleFor(1, TimeUnit.SECONDS);
        assertEquals(1, ends[0]);
    }
}
