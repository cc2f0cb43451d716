/*
 * Request modes; PermissionRequest starts in NORMAL until setMode changes it.
 */
package com.norretor.runtimepermission.model;

public enum PermissionMode {
    NORMAL,
    OUTAPP
}
