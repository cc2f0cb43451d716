/*
 * Starts a permission request from an activity. In NORMAL mode it calls onAllGranted at once if
 * every listed permission is granted. Otherwise it opens a landing page, either
 * LandingPageActivity for a result with the permissions and config as extras, or a
 * LandingPageDialog registered on the request as its landing-page listener. In any other mode it
 * checks whether the request's functions are resolved, then the config's daily gate, and only then
 * opens the dialog.
 */
package com.norretor.runtimepermission;

import android.app.Activity;
import android.content.Intent;

import com.norretor.runtimepermission.landingpage.LandingPageActivity;
import com.norretor.runtimepermission.landingpage.LandingPageConfig;
import com.norretor.runtimepermission.landingpage.LandingPageDialog;
import com.norretor.runtimepermission.landingpage.LandingPageType;
import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionMode;
import com.norretor.runtimepermission.prefs.PermissionPrefs;

import java.util.ArrayList;

public class PermissionRequester {
    private PermissionRequest request;

    public PermissionRequester(PermissionRequest request) {
        this.request = request;
    }

    public void request(Activity activity) {
        PermissionPrefs.init(activity);
        // Never null, because the request supplies an empty callback when none was set.
        PermissionCallback callback = request.getCallback();
        LandingPageConfig landingPageConfig = request.getLandingPageConfig();
        if (request.getMode() == PermissionMode.NORMAL) {
            // An ArrayList copy is used because it is Serializable, which lets it go into the
            // intent extra below.
            ArrayList<Permission> permissions = new ArrayList<>(request.getPermissions());
            if (PermissionHelper.isAllGranted(activity, permissions)) {
                callback.onAllGranted();
                return;
            }
            if (landingPageConfig.getMode() == LandingPageType.ACTIVITY) {
                Intent landingIntent = new Intent(activity, LandingPageActivity.class);
                landingIntent.putExtra("permission", permissions);
                landingIntent.putExtra("layout", landingPageConfig.getLayoutRes());
                landingIntent.putExtra("cancelable", landingPageConfig.isCancelable());
                landingIntent.putExtra("gather_permission", landingPageConfig.isDeduplicated());
                // The result comes back to the calling activity's onActivityResult under request
                // code 1706, which that activity has to handle.
                activity.startActivityForResult(landingIntent, 1706);
            } else {
                LandingPageDialog landingDialog = PermissionHelper.createLandingPage(activity, request);
                request.setLandingPageListener(landingDialog);
            }
        } else {
            if (PermissionHelper.areAllResolved(activity, request.getFunctions())) {
                callback.onAllGranted();
                return;
            }
            // When the gate says not today, the method returns without calling the callback at
            // all.
            if (!landingPageConfig.getGate().shouldShowToday()) {
                return;
            }
            LandingPageDialog landingDialog = PermissionHelper.createLandingPage(activity, request);
            request.setLandingPageListener(landingDialog);
        }
    }
}
