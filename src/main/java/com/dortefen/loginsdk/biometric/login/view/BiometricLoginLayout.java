/*
 * Builds the biometric login screen from a layout resource and keeps references to its icon, logo,
 * title, description and action views so callers can fill them in. createView must run first,
 * because until then every getter returns null. clear only drops the Activity reference, so a
 * later createView returns whatever root was inflated before, or null, without inflating again.
 */
package com.dortefen.loginsdk.biometric.login.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;

/**
 * 指纹登录界面
 */
public class BiometricLoginLayout {

    /**
     * Source of the inflater. clear sets it to null, after which createView stops inflating.
     */
    private Activity mActivity;
    private LinearLayout rootView; // 根布局
    private ImageView iconView;
    private ImageView logoView;
    private TextView titleView;
    private TextView descriptionView;
    private TextView actionView;

    public BiometricLoginLayout(Activity activity) {
        mActivity = activity;
    }

    public View createView() {
        if (mActivity != null) {
            // With a null parent and attachToRoot false, the inflated root is returned unattached,
            // so its layout_ attributes are ignored until a caller adds it to a container. The
            // cast requires the layout's root element to be a LinearLayout.
            rootView = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.core_biometric_login,
                    null, false);

            iconView = (ImageView) rootView.findViewById(R.id.fingerprint_alert_icon);
            titleView = (TextView) rootView.findViewById(R.id.fingerprint_alert_title);
            logoView = (ImageView) rootView.findViewById(2131296399);
            descriptionView = (TextView) rootView.findViewById(R.id.fingerprint_alert_description);
            actionView = (TextView) rootView.findViewById(R.id.fingerprint_alert_action);
        }
        return rootView;
    }

    public LinearLayout getRootView() {
        return rootView;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ImageView getLogoView() {
        return logoView;
    }

    public TextView getDescriptionView() {
        return descriptionView;
    }

    public TextView getActionView() {
        return actionView;
    }

    public void clear() {
        if (mActivity != null) {
            mActivity = null;
        }
    }

}
