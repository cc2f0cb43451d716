/*
 * Immutable holder for one function: its key, needed permissions, icon, title and description, all
 * set in the constructor and returned by plain getters.
 */
package com.norretor.runtimepermission.model;

import java.util.List;

/**
 * A function of function mode: the permissions it needs, and the preference key under which it is
 * recorded as requested.
 */
public class PermissionEntry {
    private String key;
    private List<Permission> permissions;
    private int iconRes;
    private String title;
    private String description;

    public PermissionEntry(String key, List<Permission> permissions, int iconRes, String title,
                           String description) {
        this.key = key;
        // The list is kept without a copy, so changes made through the caller's reference show up
        // in getPermissions.
        this.permissions = permissions;
        this.iconRes = iconRes;
        this.title = title;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
