/*
 * Holds one app's junk: package, label, icon, selection flags, total size, items and file paths.
 * groupByPackage fills it, and collectCleanPaths reads it.
 */
package com.norretor.junkcleaner.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class JunkAppGroup {
    public String label = "";
    public String packageName;
    public Drawable icon;
    public boolean ignored = false;
    public boolean selected = true;    //是否选中
    /**
     * When true, collectCleanPaths takes package names from items instead of this group's label
     * and paths.
     */
    public boolean partial = false;

    public long size = 0;
    public List<JunkItem> items = new ArrayList<>();
    public List<JunkItem> selectedItems = new ArrayList<>();
    public String description = "";

    public List<String> paths = new ArrayList<>();
}
