package com.dortefen.town.supportor.util2;

import android.graphics.Color;

public class ColorUtils {

    /**
     * parse a color string to int color, in a mistake tolerant way
     *
     * @param colorStr     color string
     * @param defaultColor default color
     * @return int color
     */
    public static int parseColor(String colorStr, int defaultColor) {
        if (colorStr == null || colorStr.length() == 0) {
            return defaultColor;
        }

        colorStr = normalizeHex(colorStr);

        // A three-digit shorthand is doubled, so "f0a" becomes "ff00aa". Other lengths go to
        // parseColor as they are.
        if (colorStr.length() == 3) {
            colorStr = ("" + colorStr.charAt(0) + colorStr.charAt(0) + colorStr.charAt(1) + colorStr.charAt(1) + colorStr.charAt(2) + colorStr.charAt(2));
        }

        try {
            // A hex string parseColor rejects, such as one of the wrong length or with a kept '-',
            // makes it throw, and the default is returned.
            int color = Color.parseColor("#" + colorStr);
            return color;
        } catch (Exception e) {
            // ignore
        }

        return defaultColor;
    }

    /**
     * parse a hex-string to int, in a mistake tolerant way
     *
     * @param defaultValue default value
     * @return the value by the given hex-string
     */
    public static int parseHexInt(String value, int defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }

        value = normalizeHex(value);

        try {
            // For example, "0xFF" normalizes to "ff", which is 255. Anything above 7fffffff
            // overflows int and gives the default. A leading '-' is accepted.
            int v = Integer.parseInt(value, 16);
            return v;
        } catch (Exception e) {
            // ignore
        }

        return defaultValue;
    }

    /**
     * parse a hex-string to long, in a mistake tolerant way
     *
     * @param defaultValue default value
     * @return the value by the given hex-string
     */
    public static long parseHexLong(String value, long defaultValue) {
        if (value == null || value.length() == 0) {
            return defaultValue;
        }

        value = normalizeHex(value);

        try {
            // The same rules as parseHexInt apply, but the limit is 7fffffffffffffff.
            return Long.parseLong(value, 16);
        } catch (Exception e) {
            // ignore
        }

        return defaultValue;
    }

    /**
     * normalize a hex-string, which means
     * - fix case error
     * - remove mis-including prefix
     * - remove illegal characters
     *
     * @param hex input hex-string
     * @return normalized hex
     */
    private static String normalizeHex(String hex) {
        // Lowercasing first lets "0X" be caught as "0x". Every "0x" is removed, not only a leading
        // one.
        if (hex == null) {
            return null;
        }

        // 大小写错误，转成小写，统一处理
        hex = hex.toLowerCase();
        // 有可能会含有 0x 前缀，一起remove
        hex = hex.replaceAll("0x", "");
        // 排除掉不合法的字符，保留 - 号
        hex = hex.replaceAll("[^0-9a-f\\-]", "");

        return hex;
    }
}
