/*
 * Starts the given activity, then shows the guide toast over it; an exception from either step is
 * printed and swallowed, so a failed start shows no toast.
 */
package com.norretor.runtimepermission.guide;

import android.content.Context;
import android.content.Intent;

public final class GuideLauncher {
    public static void launch(Context context, GuideConfig config, Intent intent) {
        try {
            context.startActivity(intent);
            GuideToast guideToast = new GuideToast(context, config);
            guideToast.showGuide(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
