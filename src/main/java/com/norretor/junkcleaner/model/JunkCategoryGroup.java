/*
 * A section holding the app groups of one junk type, with a total size and scanning and selection
 * flags.
 */
package com.norretor.junkcleaner.model;

import java.util.ArrayList;

public class JunkCategoryGroup {
    public ArrayList<JunkAppGroup> groups = new ArrayList<>();

    public boolean scanning = true;
    public boolean selected = true;
    public long size = 0;
    public JunkType type;
    public String title = "";
}
