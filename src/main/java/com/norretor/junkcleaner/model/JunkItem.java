/*
 * Holds one junk file: path, name, byte size and its formatted text, MIME type, owning package,
 * app name, icon and selection. paths lists the files it covers.
 */
package com.norretor.junkcleaner.model;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class JunkItem {
    public String path = null;
    public String fileName = null;
    public long size = 0;
    public String appName = null;
    public Drawable icon = null;
    public String mimeType = null;
    public String packageName = null;

    public boolean selected = true;    //是否选中
    public String sizeText = null;

    public List<String> paths = new ArrayList<>();
}
