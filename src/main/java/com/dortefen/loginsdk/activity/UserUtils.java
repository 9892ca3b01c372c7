/*
 * Stateless checks on typed account input: a filter that strips whitespace, an 11-digit mobile
 * test, a forbidden-character test, phone masking, and three weak-password tests for runs,
 * underscores and repeated characters. Each check returns false, or the input unchanged, for null.
 */
package com.dortefen.loginsdk.activity;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * Checks of typed account names, phone numbers and passwords.
 */
public class UserUtils {
    /**
     * After trimming, the text must be a 1 followed by ten more digits, 11 in all, e.g.
     * 13812345678.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern ILLEGAL = Pattern.compile("[\\s'\"<>\\\\/&%;]");

    /** Drops spaces as they are typed. */
    public static final InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The builder is made only at the first whitespace, seeded with the characters before
            // it; later non-space characters are appended, so "a b c" becomes "abc".
            StringBuilder sb = null;
            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i))) {
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(source.charAt(i));
                }
            }
            // Returning null tells Android to accept the typed text unchanged; a returned string
            // replaces it.
            return sb == null ? null : sb.toString();
        }
    };

    public static boolean isMobileNum(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean hasIllegalCode(String s) {
        return s != null && ILLEGAL.matcher(s).find();
    }

    /** 13812345678 becomes 138****5678. */
    public static String getPhoneNameWithHidden(String phone) {
        // Text shorter than 7 characters is returned as typed, because the 3-character head and
        // 4-character tail would overlap.
        if (TextUtils.isEmpty(phone) || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** True for a run of 6 or more consecutive ascending or descending characters, e.g. 123456. */
    public static boolean checkStringContinuousChar(String s) {
        if (s == null || s.length() < 6) {
            return false;
        }
        int up = 1;
        int down = 1;
        for (int i = 1; i < s.length(); i++) {
            // up and down hold the current ascending and descending run lengths and reset to 1 on
            // any other step; in "9123456" the run starting at 1 reaches up = 6 on the last
            // character.
            int d = s.charAt(i) - s.charAt(i - 1);
            up = d == 1 ? up + 1 : 1;
            down = d == -1 ? down + 1 : 1;
            if (up >= 6 || down >= 6) {
                return true;
            }
        }
        return false;
    }

    /** True when the password is made of underscores only. */
    public static boolean checkStringFormatUnderline(String s) {
        return s != null && s.length() > 0 && s.matches("_+");
    }

    /** True when every character is the same, e.g. aaaaaa. */
    public static boolean checkStringSameChar(String s) {
        if (s == null || s.length() < 2) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            if (s.charAt(i) != s.charAt(0)) {
                return false;
            }
        }
        return true;
    }
}
