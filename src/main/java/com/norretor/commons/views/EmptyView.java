/*
 * Placeholder layout that inflates a message text and an icon into itself and lets callers set
 * either. Every constructor calls initViews, so both child views are looked up before any setter
 * can run.
 */
package com.norretor.commons.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norretor.commons.R;

public class EmptyView extends LinearLayout {

    private TextView messageView;
    private ImageView iconView;

    public EmptyView(Context context) {
        super(context);
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Inflating with this view as root attaches the layout's views as its children, so the
        // findViewById calls below search them.
        inflate(getContext(), R.layout.commons_empty_layout, this);
        messageView = findViewById(R.id.commons_empty_text);
        iconView = findViewById(R.id.commons_empty_icon);
    }

    public void setEmptyIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setEmptyMessage(String message) {
        messageView.setText(message);
    }
}
