/*
 * Converts dp to pixels and reads the screen height of an activity's display.
 */
package com.norretor.commons.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dpToPx(Context context, int dp) {

        // E.g. 10 dp at density 2.625 is 26.25, which rounds to 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenHeight(Activity activity) {

        DisplayMetrics metrics = new DisplayMetrics();
        // Fills metrics in place.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return metrics.heightPixels;
    }
}
