/*
 * A numeric-keyboard edit text whose length cap is the code size, six until setBoxCount changes
 * it. Each text change, typed or from resetCode, goes to the listener first as the raw
 * onTextChanged call and then as the whole current text through onCodeInput; changes before a
 * listener is set are not reported.
 */
package com.dortefen.loginsdk.views.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The code input: digits only, as many as the code has (setBoxCount); every change is reported.
 */
public class VerifyCodeEditText extends AppCompatEditText {
    private VerifyCodeWidget.OnCodeChangeListener listener;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setBoxCount(6);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onTextChanged(s, start, before, count);
                    listener.onCodeInput(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setVerifyCodeChangeListener(VerifyCodeWidget.OnCodeChangeListener listener) {
        this.listener = listener;
    }

    public void setBoxCount(int count) {
        // Replaces the whole filter list with one length cap; a count of 0 or less still allows
        // one digit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(Math.max(1, count))});
    }

    public void resetCode() {
        setText("");
    }

    public String getTextString() {
        return getText() == null ? "" : getText().toString();
    }
}
