/*
 * Base activity that sets the content from the subclass's layout id, then, if the subclass returns
 * a toolbar, installs it as the action bar with a back arrow; pressing that arrow finishes the
 * activity. getToolbar is called after setContentView, so subclasses can look the toolbar up in
 * the inflated layout.
 */
package com.norretor.junkcleaner;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

public abstract class BaseToolbarActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected void setupToolbar() {
        if (getToolbar() != null) {
            setSupportActionBar(getToolbar());
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
            }
        }
    }

    /**
     * Returning null, the default, skips all action bar setup.
     */
    protected Toolbar getToolbar() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        setupToolbar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
