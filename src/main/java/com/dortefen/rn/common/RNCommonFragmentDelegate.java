/*
 * Optional hook for RNCommonFragment whose lifecycle callbacks and error image all default to
 * doing nothing or to the stock drawable. Subclasses override only what they need and must supply
 * getRealFragment. The fragment never calls onActivityCreated or onStop.
 */
package com.dortefen.rn.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.io.Serializable;

public abstract class RNCommonFragmentDelegate implements Serializable {

    private static final long serialVersionUID = -7040546965962484568L;

    public void onAttach() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    }

    public void onActivityCreated() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDetach() {
    }

    public void onDestroy() {
    }

    /**
     * Read by the fragment's initData to choose the network-error image.
     */
    public int getNetErrorDrawableId() {
        return R.drawable.loading_error_ioception;
    }

    public abstract RNCommonFragment getRealFragment();
}
