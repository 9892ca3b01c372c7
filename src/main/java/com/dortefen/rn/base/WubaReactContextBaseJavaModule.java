/*
 * Base native module tied to one RN fragment through an RNContextWrapper. Each instance registers
 * with the wrapped React context for host lifecycle and activity result callbacks. The fragment id
 * on the wrapper is the key used to ask WubaRNManager for the owning fragment. getFragment,
 * getActivity and getWubaRNVector all resolve from that id, preferring a registered delegate and
 * otherwise using the manager's plain fragment lookup.
 */
package com.dortefen.rn.base;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.RNCommonFragmentDelegate;
import com.dortefen.rn.common.vector.IWubaRNVector;

/**
 * 非全局的ReactContextBaseJavaModule
 */
public abstract class WubaReactContextBaseJavaModule extends ReactContextBaseJavaModule implements ActivityEventListener, LifecycleEventListener {

    private RNContextWrapper mReactApplicationContextWrapper;

    public WubaReactContextBaseJavaModule(RNContextWrapper reactContext) {
        // The superclass receives the wrapped context, not the wrapper.
        super(reactContext.getWrappedContext());
        mReactApplicationContextWrapper = reactContext;
        getReactApplicationContext().addLifecycleEventListener(this);
        getReactApplicationContext().addActivityEventListener(this);
    }

    @Override
    public boolean canOverrideExistingModule() {
        return WubaRNManager.getInstance().canOverrideExistingModule();
    }

    @Override
    public String getName() {
        // The name exposed to JS is the subclass's simple class name, so renaming a subclass
        // changes it.
        return getClass().getSimpleName();
    }
    protected Activity getActivity() {
        // Falls back to the current activity when the fragment is missing or not attached.
        Fragment fragment = getFragment();
        if (fragment != null && fragment.isAdded()) {
            return fragment.getActivity();
        } else {
            return getCurrentActivity();
        }
    }

    protected int getFragmentId() {
        // The wrapper is read at call time, so package setter updates made after construction are
        // visible here.
        return mReactApplicationContextWrapper.getFragmentId();
    }

    protected String getBundleId() {
        return mReactApplicationContextWrapper.getBundleID();
    }

    /**
     * 请使用getFragment获取Fragment, 本方法已废弃。
     */
    @Deprecated
    protected RNCommonFragmentDelegate getFragmentDelegate() {
        int fragmentId = getFragmentId();
        return WubaRNManager.getInstance().getRNFragment(fragmentId);
    }

    protected Fragment getFragment() {
        int fragmentId = getFragmentId();
        // A delegate found for the id takes precedence; the manager's fragment lookup runs only
        // when there is none.
        RNCommonFragmentDelegate rnFragmentDelegate = getFragmentDelegate();
        if (rnFragmentDelegate != null) {
            return rnFragmentDelegate.getRealFragment();
        }
        return WubaRNManager.getInstance().getFragment(fragmentId);
    }

    protected IWubaRNVector getWubaRNVector() {
        RNCommonFragmentDelegate rnFragmentDelegate = getFragmentDelegate();
        if (rnFragmentDelegate != null) {
            return rnFragmentDelegate.getRealFragment();
        }
        Fragment fragment = getFragment();
        // A fragment that does not implement IWubaRNVector gives null.
        if (fragment != null && fragment instanceof IWubaRNVector) {
            return (IWubaRNVector) fragment;
        }
        return null;
    }

    protected com.facebook.react.bridge.ReactApplicationContext getContext() {
        return mReactApplicationContextWrapper.getWrappedContext();
    }

    protected void sendEvent(String eventName, WritableMap params) {
        com.facebook.react.bridge.ReactApplicationContext reactApplicationContext = mReactApplicationContextWrapper.getWrappedContext();
        // An event is dropped when the wrapper holds no context; otherwise it goes to JS through
        // the device event emitter under eventName.
        if (reactApplicationContext != null) {
            reactApplicationContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }
}
