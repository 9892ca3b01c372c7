/*
 * Bridge module that shows or hides a loading indicator for JavaScript, chosen by the map's cmd
 * (show or hide) and type (block or nonblock); any other value matches no branch and does nothing.
 * Block uses a RequestLoadingDialog built on the activity, held in one field and created and
 * dismissed on the UI thread. Nonblock delegates to the IWubaRNVector service. onHostDestroy
 * dismisses and drops the dialog so it does not outlive the host.
 */
package com.dortefen.rn.modules.loading;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rn.WbuBaseJavaModule;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.views.RequestLoadingDialog;

public class WBLoadingBar extends WbuBaseJavaModule {

    /**
     * The current block dialog; null before the first block show and after host destroy.
     */
    private RequestLoadingDialog mRequestLoaidngDialog;

    public WBLoadingBar(RNContextWrapper reactContext) {
        super(reactContext);
    }

    @Override
    public void onHostDestroy() {
        super.onHostDestroy();
        if (mRequestLoaidngDialog != null) {
            if (mRequestLoaidngDialog.isShowing()) {
                mRequestLoaidngDialog.dismiss();
            }
        }

        // With the reference cleared, a hide that runs after destroy finds null and does nothing.
        mRequestLoaidngDialog = null;
    }

    @ReactMethod
    public void execute(ReadableMap param) {
        final String cmd = param.getString("cmd");
        final String loadingTyp = param.getString("type");

        // Checked before both branches, so a nonblock request is also ignored when no activity is
        // attached.
        if (getActivity() == null) {
            LOGGER.e("WubaRN", "getActivity is null;");
            return;
        }

        if (TextUtils.equals(cmd, "show")) {
            if (TextUtils.equals(loadingTyp, "block")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the activity may be gone by the time the posted
                        // runnable runs.
                        if (getActivity() != null) {
                            // Each block show dismisses a dialog still showing, then creates a new
                            // one and replaces the reference, so a later hide reaches it.
                            if (mRequestLoaidngDialog != null && mRequestLoaidngDialog.isShowing()) {
                                mRequestLoaidngDialog.dismiss();
                            }
                            mRequestLoaidngDialog = new RequestLoadingDialog(getActivity());
                            mRequestLoaidngDialog.stateToLoading("请稍候...");
                        }
                    }
                });
            }

            if (TextUtils.equals(loadingTyp, "nonblock")) {
                IWubaRNVector service = getWubaRNVector();
                if (service != null) {
                    service.showLoading();
                }
            }
        }

        if (TextUtils.equals(cmd, "hide")) {
            if (TextUtils.equals(loadingTyp, "block")) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses without an isShowing check; the reference is kept and replaced
                        // by the next block show.
                        if (mRequestLoaidngDialog != null) {
                            mRequestLoaidngDialog.dismiss();
                        }
                    }
                });
            }

            if (TextUtils.equals(loadingTyp, "nonblock")) {
                IWubaRNVector service = getWubaRNVector();
                if (service != null) {
                    service.dismissLoading();
                }
            }
        }
    }
}
