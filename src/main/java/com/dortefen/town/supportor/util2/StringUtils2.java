package com.dortefen.town.supportor.util2;

import java.util.regex.Pattern;

public class StringUtils2 {

    /**
     * 正则匹配 whitespace
     */
    private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*|\t|\r|\n");

    /**
     * remove all whitespace
     *
     * @param value string value
     */
    public static String removeWhitespace(String value) {
        // Null gives "", never null. All whitespace is removed, including tabs and line breaks.
        return value != null ? WHITESPACE_PATTERN.matcher(value).replaceAll("") : "";
    }
}
