/*
 * Case-insensitive substring test of a value against a list of keywords.
 */
package com.dortefen.xxzl.deviceid.info;

import android.text.TextUtils;

import java.util.Locale;

public class StringMatcher {

    /** True when value contains one of the non-empty keywords, ignoring case. */
    public static boolean matchesAny(String value, String[] keywords) {
        // An empty value or a missing list never matches.
        if (TextUtils.isEmpty(value) || keywords == null) {
            return false;
        }
        String lower = value.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            if (keyword == null) {
                continue;
            }
            // Keywords are trimmed and stripped of quotes first, so a keyword of  "Foo"  with
            // quotes and blanks matches "xFOOy"; blank keywords are skipped.
            String k = keyword.trim().replace("\"", "").toLowerCase(Locale.ROOT);
            if (!k.isEmpty() && lower.contains(k)) {
                return true;
            }
        }
        return false;
    }
}
