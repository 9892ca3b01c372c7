/*
 * Fallback UI agent that shows toasts, one alert dialog built from a DialogBridge, and one
 * progress dialog. Each dialog is held in a field, and a show call is ignored while the held
 * dialog is still showing, so this agent keeps at most one dialog of each kind visible. The
 * matching dismiss call hides that dialog and clears the field.
 */
package com.dortefen.share.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 默认实现
 *
 */
final class DefaultUIAgent implements IUIAgent {

    private ProgressDialog progressDialog;

    private AlertDialog alertDialog;

    public DefaultUIAgent() {
    }

    @Override
    public void showToast(Context ctx, CharSequence charSequence) {
        if (ctx != null && charSequence != null) {
            Toast.makeText(ctx, charSequence, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showDialog(DialogBridge bridge) {
        // A second showDialog call while the first dialog is visible is skipped, not applied as a
        // replacement. The first dialog keeps its own title, message and listeners.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        if (bridge == null || bridge.getActivity() == null || bridge.getActivity().isFinishing()) {
            return;
        }
        alertDialog = new AlertDialog.Builder(bridge.getActivity()).setTitle(bridge.getTitle())
                .setMessage(bridge.getMessage())
                .setPositiveButton(bridge.getPositiveText(), bridge.getOnPositiveClick())
                .setNegativeButton(bridge.getNegativeText(), bridge.getOnNegativeClick())
                .create();

        alertDialog.show();
    }

    @Override
    public void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
        // The field is cleared even if the dialog was already hidden, so the next showDialog
        // builds a fresh dialog.
        alertDialog = null;
    }

    @Override
    public void showLoadingDialog(Activity activity, CharSequence text) {
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        // A null or empty text means no loading dialog is shown at all.
        if (activity == null || activity.isFinishing() || text == null || text.length() == 0) {
            return;
        }
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
