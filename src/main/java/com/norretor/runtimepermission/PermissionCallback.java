/*
 * Base for permission outcomes: subclasses override only what they need, so even an empty
 * anonymous subclass is valid.
 */
package com.norretor.runtimepermission;

/**
 * Outcomes of a permission request. Every method does nothing unless overridden.
 */
public abstract class PermissionCallback {

    public void onAllGranted() {
    }

    public void onDenied() {
    }

    public void onNeverAskAgain() {
    }

    public void onSettingsDenied() {
    }
}
