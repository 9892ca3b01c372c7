/*
 * Wraps a ReactInstanceManager to reach its private package list and its background
 * context-recreation method through reflection. Each call looks up the member by name on every
 * invocation. If a React Native build lacks that name, the call throws NoSuchFieldException or
 * NoSuchMethodException instead of failing at compile time.
 */
package com.dortefen.rn.strategy.refs;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSCJavaScriptExecutorFactory;
import com.facebook.react.bridge.JavaScriptExecutorFactory;
import com.dortefen.rn.common.log.WubaRNLogger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 通过反射访问ReactInstanceManager的内部成员
 */

public class RefReactInstanceManager {
    private ReactInstanceManager mReactInstanceManager;

    private RefReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        mReactInstanceManager = reactInstanceManager;
    }

    public static RefReactInstanceManager wrap(ReactInstanceManager reactInstanceManager) {
        return new RefReactInstanceManager(reactInstanceManager);
    }

    /**
     * Returns the manager's own list object, not a copy, through an unchecked cast, so changes to
     * it affect the manager.
     */
    public List<ReactPackage> getPackages() throws NoSuchFieldException, IllegalAccessException {
        Field mPackages = ReactInstanceManager.class.getDeclaredField("mPackages");
        mPackages.setAccessible(true);
        return (List<ReactPackage>) mPackages.get(mReactInstanceManager);
    }

    public void attachReactRootView2Instance(ReactRootView reactRootView, CatalystInstance instance)
            throws NoSuchFieldException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        WubaRNLogger.d("attachReactRootView2Instance");
    }

    public void recreateReactContext(String bundlePath)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // getDeclaredMethod searches only the runtime class itself, not superclasses, so this
        // works when the manager is exactly ReactInstanceManager. The call passes a new JSC
        // executor factory and a file loader for bundlePath, so the rebuilt context loads that
        // file.
        Method method = mReactInstanceManager.getClass()
                .getDeclaredMethod("recreateReactContextInBackground",
                        JavaScriptExecutorFactory.class, JSBundleLoader.class);
        method.setAccessible(true);
        method.invoke(mReactInstanceManager,
                new JSCJavaScriptExecutorFactory("", ""),
                JSBundleLoader.createFileLoader(bundlePath));
    }
}
