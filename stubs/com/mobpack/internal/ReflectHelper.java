// Stand-in for the ad SDK's (com.mobpack) reflection helper: the SDK is served by no registry.
package com.mobpack.internal;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/** Reflective calls into the SDK's classes; each answers null when the class or member can't be had. */
public final class ReflectHelper {
    private ReflectHelper() {
    }

    public static Class<?> loadClass(String className, ClassLoader loader) {
        try {
            return Class.forName(className, true, loader);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object newInstance(String className, ClassLoader loader, Class<?>[] types, Object[] args) {
        try {
            Constructor<?> ctor = Class.forName(className, true, loader).getDeclaredConstructor(types);
            ctor.setAccessible(true);
            return ctor.newInstance(args);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object newProxy(String interfaceName, ClassLoader loader, InvocationHandler handler) {
        Class<?> iface = loadClass(interfaceName, loader);
        return iface == null ? null : Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, handler);
    }

    /** Calls a static method of the named class. */
    public static Object invoke(String className, ClassLoader loader, String method, Class<?>[] types, Object[] args) {
        return invoke(className, null, loader, method, types, args);
    }

    /** Calls a method of the named class on target. */
    public static Object invoke(String className, Object target, ClassLoader loader, String method,
                                Class<?>[] types, Object[] args) {
        Class<?> cls = loadClass(className, loader);
        return cls == null ? null : call(cls, target, method, types, args);
    }

    /** Calls a method of target's own class. */
    public static Object invoke(Object target, String method, Class<?>[] types, Object[] args) {
        return target == null ? null : call(target.getClass(), target, method, types, args);
    }

    /** Calls a method of target's own class whose parameter types are those of args. */
    public static Object invoke(Object target, String method, Object[] args) {
        if (target == null) {
            return null;
        }
        Class<?>[] types = new Class<?>[args == null ? 0 : args.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return call(target.getClass(), target, method, types, args);
    }

    private static Object call(Class<?> cls, Object target, String method, Class<?>[] types, Object[] args) {
        try {
            Method m = cls.getDeclaredMethod(method, types);
            m.setAccessible(true);
            return m.invoke(target, args);
        } catch (Throwable e) {
            return null;
        }
    }
}
