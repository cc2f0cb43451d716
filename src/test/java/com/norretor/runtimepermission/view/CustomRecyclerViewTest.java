/*
 * Checks that CustomRecyclerView grows with its rows only up to a cap. measuredHeight fills a list
 * with rows that are each 100 px tall and measures it at a fixed width with no height limit. The
 * test then compares the measured height with 370dp converted to pixels at the current density.
 */
package com.norretor.runtimepermission.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomRecyclerViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Measured height of a list of rows 100 px tall, given all the height it wants. */
    private int measuredHeight(final int rows) {
        CustomRecyclerView list = new CustomRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {};
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        // The width is exact so rows can be laid out; the height is UNSPECIFIED so any cap must
        // come from the view itself, not from the parent's spec.
        list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return list.getMeasuredHeight();
    }

    @Test
    public void heightWrapsRowsUpTo370dp() {
        float density = context.getResources().getDisplayMetrics().density;
        // Twenty rows want 2000 px, which is more than 370dp at the test density, so the cap wins.
        // Two rows want 200 px, which is under the cap, so they are measured as they are.
        assertEquals(Math.round(370 * density), measuredHeight(20));
        assertEquals(200, measuredHeight(2));
    }
}
