/*
 * Two string helpers: a blank test where whitespace-only text counts as empty, and a separator
 * inserter.
 */
package com.dortefen.loginsdk.utils;

public class StringUtils2 {
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** Puts the separator before each given index, e.g. (13812345678, " ", 3, 7) gives 138 1234 5678. */
    public static String insertSeparator(String s, String separator, int... positions) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            for (int p : positions) {
                // Index 0 and indexes at or past the length add nothing; a repeated position, e.g.
                // ("abcd", "-", 2, 2), gives "ab--cd".
                if (p == i && i > 0) {
                    sb.append(separator);
                }
            }
            sb.append(s.charAt(i));
        }
        return sb.toString();
    }
}
