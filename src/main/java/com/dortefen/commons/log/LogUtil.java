/*
 * Builds tags from a class's simple name: Foo gives 58_Foo or wb+Foo.
 */
package com.dortefen.commons.log;

public class LogUtil {

    public static String makeLogTag(Class<?> cls) {
        return "58_" + cls.getSimpleName();
    }

    public static String makeKeyLogTag(Class<?> cls) {
        return "wb+" + cls.getSimpleName();
    }
}
