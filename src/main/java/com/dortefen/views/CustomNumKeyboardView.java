/*
 * Wraps the system KeyboardView so the caller's action listener sits behind an internal relay: the
 * relay, installed on the superclass in the constructor, forwards press, release, key and text
 * events, drops the done key while mConfirmEnabled is false and ignores swipes. The overridden
 * setter stores the caller's listener instead of replacing the relay, so the gate cannot be
 * bypassed through it.
 */
package com.dortefen.views;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The number pad of the phone-number inputs. Its confirm key (Keyboard.KEYCODE_DONE) only works
 * while enabled, i.e. once the number is complete.
 */
public class CustomNumKeyboardView extends KeyboardView {
    private boolean mConfirmEnabled = true;
    private OnKeyboardActionListener mListener;

    public CustomNumKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // super is called because the overridden setter below only stores a field.
        super.setOnKeyboardActionListener(new OnKeyboardActionListener() {
            @Override
            public void onPress(int primaryCode) {
                if (mListener != null) {
                    mListener.onPress(primaryCode);
                }
            }

            @Override
            public void onRelease(int primaryCode) {
                if (mListener != null) {
                    mListener.onRelease(primaryCode);
                }
            }

            @Override
            public void onKey(int primaryCode, int[] keyCodes) {
                // Only the done key is gated; every other key passes even while confirm is
                // disabled.
                if (primaryCode == Keyboard.KEYCODE_DONE && !mConfirmEnabled) {
                    return;
                }
                if (mListener != null) {
                    mListener.onKey(primaryCode, keyCodes);
                }
            }

            @Override
            public void onText(CharSequence text) {
                if (mListener != null) {
                    mListener.onText(text);
                }
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {
            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeUp() {
            }
        });
    }

    @Override
    public void setOnKeyboardActionListener(OnKeyboardActionListener listener) {
        mListener = listener;
    }

    public void setConfirmBtnEnabled(boolean enabled) {
        mConfirmEnabled = enabled;
        // All keys are invalidated so the keyboard is redrawn after the change.
        invalidateAllKeys();
    }
}
