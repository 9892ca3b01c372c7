/*
 * Wraps a ReactRootView to read its private mReactInstanceManager field and report whether the
 * view has a manager attached yet.
 */
package com.dortefen.rn.strategy.refs;

import com.facebook.react.ReactRootView;

import java.lang.reflect.Field;

/**
 * 通过反射检查ReactRootView是否已关联ReactInstanceManager
 */

public class RefReactRootView {
    private ReactRootView mReactRootView;

    private RefReactRootView(ReactRootView reactRootView) {
        mReactRootView = reactRootView;
    }

    public static RefReactRootView wrap(ReactRootView reactRootView) {
        return new RefReactRootView(reactRootView);
    }

    /**
     * The field is looked up on ReactRootView itself, so this works for subclasses as well; a
     * build without this field name throws NoSuchFieldException.
     */
    public boolean isInstanceManagerNull() throws NoSuchFieldException, IllegalAccessException {
        Field field = ReactRootView.class.getDeclaredField("mReactInstanceManager");
        field.setAccessible(true);
        return field.get(mReactRootView) == null;
    }
}
