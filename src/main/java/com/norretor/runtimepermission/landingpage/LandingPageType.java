/*
 * Two ways to show the landing page: as a dialog or as an activity.
 */
package com.norretor.runtimepermission.landingpage;

public enum LandingPageType {
    DIALOG,
    ACTIVITY
}
