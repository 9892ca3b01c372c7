package com.dortefen.hybrid.action;

/** The publish handlers' escaping of a value sent to the page inside a single-quoted JS string. */
final class JsStrings {

    private JsStrings() {
    }

    /**
     * Makes a value safe inside a single-quoted JS string; null becomes "null". Example: a\b'c
     * becomes a\\b\'c. Backslashes go first, then quotes, line breaks and U+2028 / U+2029, which
     * older JS engines take as the end of a string literal.
     */
    static String escape(Object value) {
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r")
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
    }
}
