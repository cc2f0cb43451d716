/*
 * A RelativeLayout that acts as a single Checkable for every Checkable view inside it. After
 * inflation it recursively collects each Checkable descendant. setChecked and toggle then apply to
 * each collected view and report the container's new state to the listener. Only views present
 * when inflation finishes are collected, so children added later are not tracked.
 */
package com.norretor.memorybooster.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean checked;

    private List<Checkable> checkables;

    private OnCheckedChangeListener listener;

    public interface OnCheckedChangeListener {

        void onCheckedChanged(CheckableRelativeLayout container, boolean checked);

    }

    public CheckableRelativeLayout(Context context) {
        super(context);
        init(null);
    }

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        checked = false;
        // checkable descendants are collected in onFinishInflate
        checkables = new ArrayList<>(5);
    }

    /**
     * Depth-first walk. A view that is both Checkable and a ViewGroup is added itself, and its
     * descendants are added too.
     */
    private void collectCheckables(View root) {
        if (root instanceof Checkable) {
            checkables.add((Checkable) root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) root;
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                collectCheckables(child);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            collectCheckables(getChildAt(i));
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener fires on every call, even when the state did not change.
        this.checked = checked;
        for (Checkable checkable : checkables) {
            checkable.setChecked(checked);
        }
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // toggle flips each child independently. A child whose state already differed from the
        // container stays out of step, while setChecked brings every child back to one value.
        this.checked = !this.checked;
        for (Checkable checkable : checkables) {
            checkable.toggle();
        }
        if (listener != null) {
            listener.onCheckedChanged(this, this.checked);
        }
    }
}
