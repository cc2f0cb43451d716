/*
 * Shows the landing page as an AppCompat AlertDialog driven by a PermissionRequest and its
 * LandingPageConfig. Each show inflates fresh content. The title follows the request mode, and the
 * list holds either the permissions still to request (NORMAL) or the unresolved function entries
 * (other modes). The enable button requests whatever remains with code 1000, or reports all
 * granted, then dismisses. The dialog is created once and reused, and cancelling it sends onDenied
 * to the request's callback and onDismissed to the gate.
 */
package com.norretor.runtimepermission.landingpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norretor.runtimepermission.PermissionCallback;
import com.norretor.runtimepermission.PermissionHelper;
import com.norretor.runtimepermission.PermissionRequest;
import com.norretor.runtimepermission.R;
import com.norretor.runtimepermission.adapter.PermissionAdapter;
import com.norretor.runtimepermission.adapter.PermissionInfoAdapter;
import com.norretor.runtimepermission.model.Permission;
import com.norretor.runtimepermission.model.PermissionEntry;
import com.norretor.runtimepermission.model.PermissionMode;
import com.norretor.runtimepermission.prefs.PermissionPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LandingPageDialog {
    private android.support.v7.app.AlertDialog.Builder builder;
    private android.support.v7.app.AlertDialog dialog;
    private PermissionRequest request;

    private Activity activity;
    /**
     * Set only by setupList outside NORMAL mode; the enable handler reads it, so it reflects the
     * list from the latest inflation.
     */
    private List<PermissionEntry> pendingPermissions;

    private LandingPageConfig config;

    public LandingPageDialog(Activity activity, PermissionRequest request) {
        this.activity = activity;
        this.builder = new android.support.v7.app.AlertDialog.Builder(activity);
        this.request = request;
    }

    private void setupEnableButton(View content) {
        View enable = content.findViewById(R.id.ldp_view_enable);
        if (enable == null) {
            throw new Resources.NotFoundException("Landing Page Dialog layout must have a view with id ldp_view_enable.");
        }
        enable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionCallback callback = request.getCallback();
                // The gate hears of the acceptance before any request is made or callback is
                // called.
                request.getLandingPageConfig().getGate().onAccepted();

                if (request.getMode() == PermissionMode.NORMAL) {
                    List<Permission> permissions = request.getPermissions();
                    if (!PermissionHelper.isAllGranted(activity, permissions)) {
                        PermissionHelper.requestIfNeeded(activity, 1000, request);
                    } else {
                        callback.onAllGranted();
                    }
                } else if (!PermissionHelper.areAllResolved(activity, pendingPermissions)) {
                    for (PermissionEntry entry : pendingPermissions) {
                        PermissionPrefs.putBoolean(entry.getKey(), true);
                    }
                    PermissionHelper.requestIfNeeded(activity, 1000, request);
                } else {
                    callback.onAllGranted();
                }

                // The dialog closes in every branch, after the request or callback.
                dismiss();
            }
        });
    }

    private void setupList(View content) {
        RecyclerView permissionList = content.findViewById(R.id.rv_body);
        if (permissionList == null) return;
        permissionList.setHasFixedSize(true);
        permissionList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        if (request.getMode() == PermissionMode.NORMAL) {
            List<Permission> permissions = PermissionHelper.getPermissionsToRequest(activity, request.getPermissions());
            // Deduplication through a HashSet relies on Permission equality and drops the original
            // order.
            if (config.isDeduplicated()) {
                Set uniqueList = new HashSet(permissions);
                permissions = new ArrayList(uniqueList);
            }

            permissionList.setAdapter(new PermissionInfoAdapter(activity, permissions));
        } else {
            pendingPermissions = PermissionHelper.getUnresolved(activity, request.getFunctions());
            if (pendingPermissions != null) {
                // With no unresolved entries, the list is left without an adapter.
                if (pendingPermissions.isEmpty()) return;
                permissionList.setAdapter(new PermissionAdapter(activity, pendingPermissions));
            }
        }
    }

    private View inflateContent() {
        // config is assigned here, and show reads it right after inflating, so inflation must come
        // before the dialog is first created.
        config = request.getLandingPageConfig();
        int layout = config.getLayoutRes();
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (layout == 0) {
            layout = R.layout.rtp_dialog_landing_page;
        }
        View content = inflater.inflate(layout, null, false);

        TextView titleView = content.findViewById(R.id.tv_title);
        if (titleView != null) {
            // OUTAPP gets the function title; every other mode gets the permission title.
            boolean isFunction = request.getMode() == PermissionMode.OUTAPP;
            int stringId = isFunction
                    ? R.string.rtp_ldp_title_function
                    : R.string.rtp_ldp_title_permission;
            titleView.setText(stringId);
        }

        setupList(content);
        setupEnableButton(content);

        return content;
    }

    public void show() {
        builder.setView(inflateContent());
        // The dialog and its cancel listener are built on the first show only, so the cancel
        // settings from config are fixed at that point.
        if (dialog == null) {
            dialog = builder.create();
            // A window feature must be requested before the dialog's content is installed, which
            // happens on its first show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(config.isCanceledOnTouchOutside());
            dialog.setCancelable(config.isCancelable());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Fires on back press or an outside touch when cancelable. The request's
                    // callback is told of the denial before the gate.
                    request.getCallback().onDenied();
                    request.getLandingPageConfig().getGate().onDismissed();
                }
            });
        }

        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background, so only the layout's own background shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void dismiss() {
        // Does nothing if show was never called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
