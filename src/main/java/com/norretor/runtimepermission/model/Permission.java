/*
 * Builds one permission's display data at construction: the constructor looks up its
 * PermissionType and copies out the special flag, icon and texts, so the object holds only plain
 * values and no Context.
 */
package com.norretor.runtimepermission.model;

import android.content.Context;

import java.io.Serializable;

/**
 * One permission with its texts resolved when it is made. Two Permissions are equal when they
 * show the same group title.
 */
public class Permission implements Serializable {
    private String name;
    private boolean special;
    private int iconRes;
    private String title;
    private String description;

    public Permission(Context context, String name) {
        PermissionType type = PermissionType.fromPermission(name);
        this.name = name;
        this.special = type.isSpecialAccess();
        this.iconRes = type.getIconRes();
        // The texts use the context's locale at the time the object is made and stay fixed after
        // that.
        this.title = type.getTitle(context);
        this.description = type.getDescription(context);
    }

    public String getName() {
        return name;
    }

    public boolean isSpecial() {
        return special;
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

    @Override
    public boolean equals(Object o) {
        // Permissions with equal titles are equal, so a HashSet keeps only one of two permissions
        // that share a title. A null title would make this method and hashCode throw.
        return o instanceof Permission && title.equals(((Permission) o).title);
    }

    @Override
    public int hashCode() {
        return title.hashCode();
    }
}
