/*
 * Holds a React application context together with a fragment id and a bundle id, so the package
 * and module code that share one wrapper can tell which fragment and bundle they serve.
 */
package com.dortefen.rn.base;

import com.facebook.react.bridge.ReactApplicationContext;

public class RNContextWrapper extends ReactApplicationContext {

    /**
     * Kept apart from the superclass state, so setReactContext can swap the context that
     * getWrappedContext returns without building a new wrapper.
     */
    private ReactApplicationContext reactContext;
    private int fragmentId;
    private String mBundleID;

    public RNContextWrapper(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    public ReactApplicationContext getWrappedContext() {
        return reactContext;
    }

    public void setReactContext(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public void setBundleID(String bundleID) {
        mBundleID = bundleID;
    }

    public String getBundleID() {
        return mBundleID;
    }
}
