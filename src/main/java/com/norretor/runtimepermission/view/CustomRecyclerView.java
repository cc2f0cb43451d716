/*
 * A RecyclerView whose measured height is capped at 370 dp. onMeasure converts that cap to pixels
 * for the device with the static dpToPx helper.
 */
package com.norretor.runtimepermission.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CustomRecyclerView extends RecyclerView
{
    /**
     * Multiplies by the screen density and rounds to the nearest pixel. For example, 370 dp at
     * density 2.0 gives 740 px, and at density 1.5 gives 555 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * displayMetrics.density);
    }

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int customHeight = 370;
        // The height spec from the parent is discarded. AT_MOST lets the list shrink to its
        // content but caps it at the converted height.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(dpToPx(getContext(), customHeight), MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, newHeightSpec);
    }
}
