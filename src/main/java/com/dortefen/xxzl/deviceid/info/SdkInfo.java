package com.dortefen.xxzl.deviceid.info;

public class SdkInfo {
    public static final String VERSION = "1.0.0";

    public static boolean matchesAny(String value, String[] keywords) {
        return StringMatcher.matchesAny(value, keywords);
    }

    /** A class name from the config without quotes and surrounding blanks; null stays null. */
    public static String normalize(String className) {
        return className == null ? null : className.replace("\"", "").trim();
    }
}
