/*
 * Holds only the listener interface VerifyCodeEditText calls on each change: the raw change, then
 * the whole code.
 */
package com.dortefen.loginsdk.views.widget;

/**
 * Parts of the verification-code input.
 */
public class VerifyCodeWidget {
    public interface OnCodeChangeListener {
        void onCodeInput(CharSequence s);

        void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
