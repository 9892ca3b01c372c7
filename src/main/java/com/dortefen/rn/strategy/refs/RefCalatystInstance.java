/*
 * Wraps a CatalystInstance so that the non-public loadScriptFromFile method can be called through
 * reflection to run a bundle file on it.
 */
package com.dortefen.rn.strategy.refs;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.CatalystInstanceImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 通过反射加载rn的本地脚本文件
 */

public class RefCalatystInstance {
    private CatalystInstance mCatalystInstance;

    private RefCalatystInstance(CatalystInstance catalystInstance) {
        mCatalystInstance = catalystInstance;
    }

    public static RefCalatystInstance wrap(CatalystInstance catalystInstance) {
        return new RefCalatystInstance(catalystInstance);
    }

    public void loadScriptFromFile(String path)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The lookup is on CatalystInstanceImpl, so the wrapped object must be that class or
        // invoke fails. The same path is passed for both String parameters, with false as the
        // flag. Exceptions thrown inside the target arrive wrapped in InvocationTargetException.
        Method declaredMethod =  CatalystInstanceImpl.class.getDeclaredMethod("loadScriptFromFile",
                String.class, String.class, boolean.class);
        declaredMethod.setAccessible(true);
        declaredMethod.invoke(mCatalystInstance, path, path, false);
    }

}
