/*
 * A full-screen activity that lists the permissions passed in its launching intent and reports the
 * user's choice to the caller through setResult. onCreate picks a custom or default layout, then
 * wires the close and enable views, the permission list and the app icon. Tapping enable finishes
 * at once if everything is granted; otherwise it narrows the list to requestable permissions and
 * requests them with code 1000. A granted result, or a later onResume that finds all granted,
 * finishes with RESULT_OK and click_enable. Close, back or a denial finish with RESULT_CANCELED
 * and click_close.
 */
package com.norretor.runtimepermission.landingpage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.norretor.runtimepermission.PermissionCallback;
import com.norretor.runtimepermission.PermissionHelper;
import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.adapter.PermissionInfoAdapter;
import com.norretor.runtimepermission.model.Permission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LandingPageActivity extends Activity implements View.OnClickListener {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private PermissionInfoAdapter adapter;
    /**
     * Starts as the intent's serializable list. It is replaced by the filter callback in onClick
     * and by the recomputed list in onResume, and stays null when the list view or intent is
     * missing.
     */
    private List<Permission> permissions;

    private void setupButtons() {
        try {
            // The close view is looked up by name, so a layout without it is allowed: the lookup
            // yields no view, or an exception that is only logged.
            String idName = "ldp_view_close";
            View close = findViewById(getResources().getIdentifier(idName, "id", getPackageName()));
            if (close != null) {
                Intent intent = getIntent();
                if (intent != null) {
                    // The close view is hidden only when the caller passes cancelable as false; a
                    // missing extra keeps it visible.
                    int visibility = intent.getBooleanExtra("cancelable", true)
                            ? View.VISIBLE
                            : View.GONE;
                    close.setVisibility(visibility);
                }
                close.setOnClickListener(this);
            }
        } catch (Exception ignored) {
            Log.d("LandingPageActivity", "Landing Page Activity doesn't have close button");
        }
        // Unlike close, the enable view is required, and without it this throws from onCreate.
        View enable = findViewById(R.id.ldp_view_enable);
        if (enable != null) {
            enable.setOnClickListener(this);
            return;
        }
        throw new Resources.NotFoundException("Landing Page layout must have a view with id ldp_view_enable.");
    }

    /**
     * clicked is true when the user tapped enable and everything was already granted, and false when
     * access was granted through the request flow.
     */
    private void finishWithEnable(boolean clicked) {
        Intent data = new Intent();
        data.putExtra("click_enable", clicked);
        setResult(RESULT_OK, data);
        finish();
    }

    private void setupList() {
        RecyclerView permissionList = findViewById(R.id.rv_body);
        // Returning here leaves both adapter and permissions null, so onResume skips its refresh
        // and onClick works with a null list.
        if (permissionList == null) return;
        permissionList.setHasFixedSize(true);
        permissionList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing extra makes the cast yield null, which is handed straight to the adapter.
        permissions = (ArrayList) intent.getSerializableExtra("permission");
        adapter = new PermissionInfoAdapter(this, permissions);
        permissionList.setAdapter(adapter);
    }

    /**
     * RESULT_CANCELED carries click_close: true for the close view or back, false when the request
     * result reports a denial.
     */
    private void finishWithClose(boolean clicked) {
        Intent data = new Intent();
        data.putExtra("click_close", clicked);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void setupIcon() {
        ImageView appIcon = findViewById(R.id.iv_app_icon);
        if (appIcon != null) {
            appIcon.setImageDrawable(loadAppIcon());
        }
    }

    /**
     * Returns null on any failure; setImageDrawable then just leaves the icon view empty.
     */
    private Drawable loadAppIcon() {
        try {
            PackageManager pkgMgr = getApplicationContext().getPackageManager();
            return pkgMgr.getApplicationIcon(getApplicationContext().getApplicationInfo());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed runs, so the caller receives
        // RESULT_CANCELED with click_close true.
        finishWithClose(true);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ldp_view_close) {
            finishWithClose(true);
        } else if (id == R.id.ldp_view_enable) {
            // Already holding everything means no system dialog, and click_enable is true to tell
            // this case apart.
            if (PermissionHelper.isAllGranted(this, permissions)) {
                finishWithEnable(true);
            } else if (PermissionHelper.filterRequestable(this, this.permissions, new PermissionHelper.FilterCallback() {
                @Override
                public void onFiltered(List<Permission> list) {
                    permissions = list;
                }
            })) {
                // Code 1000 must match the check in onRequestPermissionsResult, or the result
                // would be ignored.
                PermissionHelper.requestPermissions(this, this.permissions, true, 1000, new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        finishWithEnable(false);
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        // A missing intent or a layout extra of 0 falls back to the default layout. setupButtons
        // runs first, so a layout without the enable view fails before the list is built.
        int layout = 0;

        Intent intent = getIntent();
        if (intent != null) {
            layout = intent.getIntExtra("layout", 0);
        }
        setContentView(layout != 0 ? layout : R.layout.rtp_activity_landing_page);
        setupButtons();
        setupList();
        setupIcon();
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        // Only results for code 1000, the code onClick uses, are handled. Granted finishes with
        // click_enable false, and denial finishes with click_close false.
        if (code == 1000) {
            PermissionHelper.handleRequestResult(this, permissions, grantResults, new PermissionCallback() {
                @Override
                public void onAllGranted() {
                    finishWithEnable(false);
                }

                @Override
                public void onDenied() {
                    finishWithClose(false);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adapter exists only when setupList found the list view and an intent.
        if (adapter == null) return;
        // Runs again after returning from a settings screen, so the list is recomputed. With
        // "gather_permission" (default true) duplicates are removed through a HashSet, which
        // relies on Permission equality and loses order. notifyIfAllGranted still receives the full
        // list.
        permissions = PermissionHelper.getPermissionsToRequest(this, permissions);
        adapter.clearItems();
        List uniqueItems;
        if (getIntent().getBooleanExtra("gather_permission", true)) {
            Set uniqueList = new HashSet(permissions);
            uniqueItems = new ArrayList(uniqueList);
            adapter.setItems(uniqueItems);
        } else {
            adapter.setItems(permissions);
        }

        // When every permission is now granted, the activity finishes with RESULT_OK instead of
        // showing the refreshed list.
        PermissionHelper.notifyIfAllGranted(this, permissions, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                finishWithEnable(false);
            }
        });
    }
}
