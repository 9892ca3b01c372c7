package com.dortefen.wbrouter.core.utils;

import android.content.Context;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import dalvik.system.DexFile;

/**
 * Finds the generated route classes of a package in the installed app's code.
 */
public class ClassUtils {
    /**
     * Names of all classes under packageName in the app's dex file; empty when it cannot be read.
     */
    public static Set<String> getFileNameByPackageName(Context context, String packageName) {
        Set<String> classNames = new HashSet<>();
        if (context == null || packageName == null) {
            return classNames;
        }
        DexFile dexFile = null;
        try {
            dexFile = new DexFile(context.getApplicationInfo().sourceDir);
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String className = entries.nextElement();
                if (className.startsWith(packageName)) {
                    classNames.add(className);
                }
            }
        } catch (Throwable ignore) {
            // no dex to read: the routes come from LogisticsCenter.loadRouterMap
        } finally {
            if (dexFile != null) {
                try {
                    dexFile.close();
                } catch (Throwable ignore) {
                }
            }
        }
        return classNames;
    }
}
