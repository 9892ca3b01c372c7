/*
 * React package whose native modules and view managers subclasses build around an RNContextWrapper
 * that also carries a fragment id and a bundle id. getNativeModules always creates a fresh
 * wrapper, while createViewManagers reuses one if it exists. Calling getNativeModules first
 * therefore gives modules and view managers the same wrapper. The setters store each value and
 * also push it into the current wrapper.
 */
package com.dortefen.rn.base;

import android.text.TextUtils;

import com.facebook.react.LazyReactPackage;
import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 非全局的ReactPackage
 */
public abstract class WubaRNLazyPackage extends LazyReactPackage {

    /**
     * Subclass hooks that receive the wrapper instead of the raw context; a null return is treated
     * as an empty result.
     */
    protected abstract List<ModuleSpec> createNativeModules(RNContextWrapper reactApplicationContext);

    protected abstract List<WubaViewManager> createSimpleViewManagers(RNContextWrapper reactApplicationContext);

    protected abstract List<WubaViewGroupManager> createViewGroupManagers(RNContextWrapper reactApplicationContext);

    protected abstract List<Class<? extends WubaJavaScriptModule>> getJavaScriptModules();

    /**
     * Replaced on every getNativeModules call, so only the newest wrapper receives later setter
     * updates.
     */
    private RNContextWrapper mReactApplicationContextWrapper;

    private int mFragmentId;
    private String mBundleID;

    @Override
    public List<ModuleSpec> getNativeModules(ReactApplicationContext reactApplicationContext) {
        mReactApplicationContextWrapper = new RNContextWrapper(reactApplicationContext);
        mReactApplicationContextWrapper.setFragmentId(mFragmentId);
        // An empty bundle id is not copied, which leaves a new wrapper's bundle id null.
        if (!TextUtils.isEmpty(mBundleID)) {
            mReactApplicationContextWrapper.setBundleID(mBundleID);
        }
        List<ModuleSpec> moduleSpecs = createNativeModules(mReactApplicationContextWrapper);
        if (moduleSpecs == null) {
            moduleSpecs = Collections.emptyList();
        }
        return moduleSpecs;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactApplicationContext) {
        if (mReactApplicationContextWrapper == null) {
            mReactApplicationContextWrapper = new RNContextWrapper(reactApplicationContext);
        }
        mReactApplicationContextWrapper.setFragmentId(mFragmentId);
        if (!TextUtils.isEmpty(mBundleID)) {
            mReactApplicationContextWrapper.setBundleID(mBundleID);
        }
        // Simple managers are added before view-group managers, and the returned list keeps that
        // order.
        List<ViewManager> viewManagers = new ArrayList<>();
        List<WubaViewManager> simpleViewManagers = createSimpleViewManagers(mReactApplicationContextWrapper);
        if (simpleViewManagers != null) {
            viewManagers.addAll(simpleViewManagers);
        }
        List<WubaViewGroupManager> viewGroupManagers = createViewGroupManagers(mReactApplicationContextWrapper);
        if (viewGroupManagers != null) {
            viewManagers.addAll(viewGroupManagers);
        }
        return viewManagers;
    }

    @Override
    public ReactModuleInfoProvider getReactModuleInfoProvider() {
        // Module info is obtained through LazyReactPackage's reflection lookup for this package.
        return LazyReactPackage.getReactModuleInfoProviderViaReflection(this);
    }

    /**
     * Before a wrapper exists, the value is stored and copied in when a wrapper is built.
     * Afterwards the value is still stored and the current wrapper is updated too, so a later
     * getNativeModules or createViewManagers copies the same value.
     */
    public void setFragmentId(int fragmentId) {
        mFragmentId = fragmentId;
        if (mReactApplicationContextWrapper != null) {
            mReactApplicationContextWrapper.setFragmentId(fragmentId);
        }
    }

    /**
     * Unlike the copies in getNativeModules and createViewManagers, this pushes even an empty id
     * into the current wrapper.
     */
    public void setBundleID(String bundleID) {
        mBundleID = bundleID;
        if (mReactApplicationContextWrapper != null) {
            mReactApplicationContextWrapper.setBundleID(bundleID);
        }
    }
}
