/*
 * Static wrapper over findViewById, which gives null when no view in root's subtree has the id.
 */
package com.norretor.commons.util;

import android.view.View;

public class ViewFinder {

    public static View findView(View root, int id) {

        return root.findViewById(id);
    }
}
