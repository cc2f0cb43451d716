/*
 * A serializable group for one junk category, with a size, a title and untyped item and child
 * lists.
 */
package com.norretor.junkcleaner.model;

import java.io.Serializable;
import java.util.ArrayList;

public class JunkGroup implements Serializable {
    public long size = 0;
    public ArrayList<Object> items = new ArrayList<>();
    public ArrayList<Object> children = new ArrayList<>();

    public JunkType category; // 分类
    public boolean selected = true;//是否选中

    public String title = "";//分类描述
}
