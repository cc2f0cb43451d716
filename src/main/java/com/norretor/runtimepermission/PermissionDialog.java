/*
 * Builder-style wrapper around an AlertDialog for a permission prompt. The setters store the
 * title, the message, the button texts and the listeners, and return this for chaining. show
 * inflates a view from the stored values, creates the AlertDialog only on the first call, and
 * shows it. The deny button and a cancel by back press or outside touch both call the deny
 * listener. The allow button calls the allow listener, or opens the app settings when no allow
 * listener is set. Both buttons then dismiss the dialog.
 */
package com.norretor.runtimepermission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class PermissionDialog {
    private Context context;
    private AlertDialog.Builder builder;
    private AlertDialog dialog;

    private String title = "";
    private String message = "";
    private String allowText = "";
    private String denyText = "";
    private OnAllowListener allowListener;
    private OnDenyListener denyListener;

    public PermissionDialog(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    private View createView() {
        View rootView = LayoutInflater.from(context).inflate(R.layout.rtp_dialog_permission, null, false);
        TextView tvTitle = rootView.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        TextView tvMessage = rootView.findViewById(R.id.tv_body);
        tvMessage.setText(message);
        TextView tvDeny = rootView.findViewById(R.id.tv_deny);
        TextView tvAllow = rootView.findViewById(R.id.tv_allow);
        // An empty text leaves the button with the text from the layout.
        if (!TextUtils.isEmpty(denyText)) {
            tvDeny.setText(denyText);
        }
        if (!TextUtils.isEmpty(allowText)) {
            tvAllow.setText(allowText);
        }
        tvDeny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (denyListener != null) {
                    denyListener.onDeny();
                }
                dismiss();
            }
        });
        // Which click action the allow button gets is decided here, when the view is built, from
        // whether allowListener is null at that moment.
        tvAllow.setOnClickListener(
                allowListener != null ? new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        allowListener.onAllow();
                        dismiss();
                    }
                } : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.openAppSettings(context);
                        dismiss();
                    }
                }
        );
        return rootView;
    }

    public PermissionDialog setTitle(int title) {
        return setTitle(getContext().getString(title));
    }

    /**
     * Unlike title, message and allow, the deny text has only a resource-id setter, resolved
     * immediately.
     */
    public PermissionDialog setDenyButton(int denyText, OnDenyListener denyListener) {
        this.denyText = getContext().getString(denyText);
        this.denyListener = denyListener;
        return this;
    }

    public PermissionDialog setAllowButton(int allowText, OnAllowListener allowListener) {
        return setAllowButton(getContext().getString(allowText), allowListener);
    }

    public PermissionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public PermissionDialog setAllowButton(String allowText, OnAllowListener allowListener) {
        this.allowText = allowText;
        this.allowListener = allowListener;
        return this;
    }

    public void show() {
        builder.setView(createView());
        // The cancel listener is attached only when the dialog is first created. Dismissing
        // through a button does not count as a cancel, so onDeny is not called twice after a deny
        // click.
        if (dialog == null) {
            dialog = builder.create();
            // requestWindowFeature must run before the dialog is first shown, which is why it sits
            // before show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (denyListener != null) {
                        denyListener.onDeny();
                    }
                }
            });
        }
        dialog.show();
    }

    public PermissionDialog setMessage(int message) {
        return setMessage(getContext().getString(message));
    }

    public PermissionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * This does nothing when show has never created the dialog.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public Context getContext() {
        return context;
    }

    public interface OnAllowListener {
        void onAllow();
    }

    public interface OnDenyListener {
        void onDeny();
    }
}
