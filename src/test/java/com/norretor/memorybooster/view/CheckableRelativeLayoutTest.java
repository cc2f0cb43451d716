/*
 * Checks that the checkable layout passes its checked state to every checkable descendant,
 * including one nested in a plain LinearLayout, and that it reports the change to its listener.
 */
package com.norretor.memorybooster.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckableRelativeLayoutTest {

    @Test
    public void setCheckedAndToggleReachNestedCheckablesAndSetCheckedTellsListener() {
        Context context = RuntimeEnvironment.getApplication();
        CheckableRelativeLayout layout = new CheckableRelativeLayout(context);
        CheckBox direct = new CheckBox(context);
        LinearLayout group = new LinearLayout(context);
        CheckBox nested = new CheckBox(context);
        // Placing a box one level down shows that the layout searches beyond its direct children.
        group.addView(nested);
        layout.addView(direct);
        layout.addView(group);
        // what inflation calls once the children are added
        layout.onFinishInflate();
        final List<Boolean> told = new ArrayList<>();
        layout.setOnCheckedChangeListener(new CheckableRelativeLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CheckableRelativeLayout container, boolean checked) {
                told.add(checked);
            }
        });

        layout.setChecked(true);
        assertTrue(direct.isChecked() && nested.isChecked());
        // The listener gets exactly one call, carrying the new state.
        assertEquals(Collections.singletonList(true), told);

        layout.toggle();
        // toggle flips from true to false and clears the direct box and the nested box alike; the
        // test does not look at what the listener hears from toggle.
        assertFalse(layout.isChecked() || direct.isChecked() || nested.isChecked());
    }
}
