/*
 * Rejects any edit to a text field that would leave the field's full text not matching a compiled
 * regular expression, and puts such filters in front of an EditText's existing filter chain.
 * filter builds the text as it would be after the edit and tests the whole of it against the
 * pattern. It returns an empty replacement to drop the edit, or null to accept it unchanged.
 */
package com.dortefen.star.client.map.location;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.dortefen.town.supportor.log.LogUtil2;

import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {
    private final Pattern pattern;

    public RegexInputFilter(String regex) {
        this.pattern = Pattern.compile(regex);
    }

    @Override
    public CharSequence filter(CharSequence source, int startPos, int endPos, Spanned destination, int dstart, int dend) {
        // Empty source is a deletion, and deletions are accepted without a check, so the user can
        // always clear text.
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        // Splices source into the old text in place of dstart..dend, so inserting "3" at index 2
        // of "12" tests "123".
        StringBuilder builder = new StringBuilder()
                .append(destination.subSequence(0, dstart))
                .append(source)
                .append(destination.subSequence(dend, destination.length()));
        try {
            // matches() must cover the whole text, so a pattern like \d{0,3} limits the field to
            // three digits; returning "" cancels the inserted text.
            if (!pattern.matcher(builder.toString()).matches()) {
                return "";
            }
        } catch (Throwable t) {
            // If matching throws, the error is logged and the edit is accepted.
            LogUtil2.e(t);
        }
        return null;
    }

    /**
     * Null or empty inputFilters leaves the field as it is; the new filters run before the old
     * ones.
     */
    public static void addFilters(EditText mEditInput, InputFilter... inputFilters) {
        if (inputFilters == null || inputFilters.length < 1) {
            return;
        }
        InputFilter[] oldFilters = mEditInput.getFilters();
        if (oldFilters == null || oldFilters.length < 1) {
            mEditInput.setFilters(inputFilters);
            return;
        }
        InputFilter[] newFilters = new InputFilter[inputFilters.length + oldFilters.length];
        System.arraycopy(inputFilters, 0, newFilters, 0, inputFilters.length);
        System.arraycopy(oldFilters, 0, newFilters, inputFilters.length, oldFilters.length);
        mEditInput.setFilters(newFilters);
    }
}
