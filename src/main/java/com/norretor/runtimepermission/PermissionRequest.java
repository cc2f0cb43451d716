/*
 * Setters return this, so a request can be built in one chain, and the getters are read when the
 * request runs. Both setPermissions overloads write the same field, so the later call replaces the
 * earlier list. Missing values are handled on read: getCallback and getLandingPageConfig make a
 * default and keep it, while getFunctions throws.
 */
package com.norretor.runtimepermission;

import android.content.Context;

import com.norretor.runtimepermission.landingpage.LandingPageConfig;
import com.norretor.runtimepermission.landingpage.LandingPageDialog;
import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionEntry;
import com.norretor.runtimepermission.model.PermissionMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings for one permission request. Callback and landing page config fall back to defaults when
 * read.
 */
public class PermissionRequest {
    /**
     * Null until a setPermissions overload runs; getPermissions returns it as it is, null
     * included.
     */
    private List<Permission> permissions;
    private List<PermissionEntry> functions;
    private PermissionCallback callback;
    private LandingPageConfig landingPageConfig;
    private LandingPageDialog landingPageListener;

    /**
     * Defaults: cancelable, NORMAL mode. Permissions stay null until a setter runs.
     */
    private boolean cancelable = true;
    private PermissionMode mode = PermissionMode.NORMAL;

    /**
     * Starts a new list, so a list given to the other setter is left as it was.
     */
    public PermissionRequest setPermissions(Context context, String ... permissions) {
        // E.g. a context with "a" and "b" gives two Permission objects in that order. Passing no
        // strings gives an empty list, not null, and duplicates are all kept.
        this.permissions = new ArrayList<>();
        for (String permission : permissions) {
            // Each Permission resolves its texts through the context right here.
            this.permissions.add(new Permission(context, permission));
        }
        return this;
    }

    public PermissionRequest setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public PermissionRequest setPermissions(List<Permission> permissions) {
        // Stores the given list itself, with no copy.
        this.permissions = permissions;
        return this;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    /**
     * Unlike the other setters it returns nothing, so no call can be chained after it.
     */
    public void setLandingPageListener(LandingPageDialog landingPageListener) {
        this.landingPageListener = landingPageListener;
    }

    public PermissionRequest setFunctions(List<PermissionEntry> functions) {
        // Stored without a copy. An empty list is accepted here and refused only when read.
        this.functions = functions;
        return this;
    }

    public List<PermissionEntry> getFunctions() {
        // Treats an empty list the same as an unset one and throws.
        if (functions == null || functions.isEmpty()) {
            throw new NullPointerException("You haven't call method PermissionRequest.setFunctions");
        }
        return functions;
    }

    public PermissionCallback getCallback() {
        // The default made here is stored, so every later call returns the same object.
        if (callback == null) {
            // A callback that overrides nothing, so callers never have to check for null.
            callback = new PermissionCallback() {};
        }
        return callback;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public LandingPageConfig getLandingPageConfig() {
        // Created on first read, so later changes to the returned config persist.
        if (landingPageConfig == null) {
            landingPageConfig = new LandingPageConfig();
        }
        return landingPageConfig;
    }

    /**
     * Null is accepted, and getMode then returns null.
     */
    public PermissionRequest setMode(PermissionMode mode) {
        this.mode = mode;
        return this;
    }

    public PermissionMode getMode() {
        return mode;
    }
}
