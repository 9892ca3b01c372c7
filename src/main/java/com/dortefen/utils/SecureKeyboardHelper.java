/*
 * The constructor loads the number and symbol layouts, shows the number one, and makes this helper
 * the view's key listener. attachEditText chooses which field onKey edits. onKey turns cancel and
 * done into listener calls, applies every other key to the field's current selection, then reports
 * the new text.
 */
package com.dortefen.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

import com.dortefen.R;

/**
 * Drives an in-app number keyboard (no system input method, so typed digits stay in the app):
 * keys edit the attached EditText; close and done go to the listener. Symbol mode adds the
 * decimal point key.
 */
public class SecureKeyboardHelper implements KeyboardView.OnKeyboardActionListener {

    /**
     * Receives the full text after each edit, plus the close and done keys.
     */
    public interface KeyboardListener {
        void onTextChanged(String text);

        void onClose();

        void onDone();
    }

    private final KeyboardView mKeyboardView;
    private final Keyboard mNumberKeyboard;
    private final Keyboard mSymbolKeyboard;
    /**
     * Null until attachEditText; while it is null, edit keys are ignored but close and done still
     * reach the listener.
     */
    private EditText mEditText;
    private KeyboardListener mListener;

    public SecureKeyboardHelper(Context context, KeyboardView keyboardView) {
        mKeyboardView = keyboardView;
        mNumberKeyboard = new Keyboard(context, R.xml.secure_keyboard_number);
        mSymbolKeyboard = new Keyboard(context, R.xml.secure_keyboard_symbol);
        mKeyboardView.setKeyboard(mNumberKeyboard);
        // Key previews are disabled, so pressed digits are not shown in a popup.
        mKeyboardView.setPreviewEnabled(false);
        mKeyboardView.setOnKeyboardActionListener(this);
    }

    public void setListener(KeyboardListener listener) {
        mListener = listener;
    }

    /**
     * Switches layouts without touching the attached field or its text.
     */
    public void setSymbolMode(boolean symbol) {
        mKeyboardView.setKeyboard(symbol ? mSymbolKeyboard : mNumberKeyboard);
    }

    public void attachEditText(EditText editText) {
        mEditText = editText;
        mKeyboardView.setOnKeyboardActionListener(this); // pages sharing one keyboard view take it over in turn
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            if (mListener != null) {
                mListener.onClose();
            }
            return;
        }
        if (primaryCode == Keyboard.KEYCODE_DONE) {
            if (mListener != null) {
                mListener.onDone();
            }
            return;
        }
        if (mEditText == null) {
            return;
        }
        Editable text = mEditText.getText();
        // getSelectionStart is -1 without a selection, so both ends are clamped: start to at least
        // 0 and end to at least start.
        int start = Math.max(0, mEditText.getSelectionStart());
        int end = Math.max(start, mEditText.getSelectionEnd());
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // A selection is deleted whole. With none, the character before the cursor goes, e.g.
            // "123" with the cursor at 3 becomes "12"; at position 0 nothing changes.
            if (end > start) {
                text.delete(start, end);
            } else if (start > 0) {
                text.delete(start - 1, start);
            }
        } else {
            // Any other code is inserted as one char, replacing the selection: code 49 becomes
            // "1".
            text.replace(start, end, String.valueOf((char) primaryCode));
        }
        // Reported after deletes too, including ones that changed nothing.
        if (mListener != null) {
            mListener.onTextChanged(text.toString());
        }
    }

    /**
     * The remaining KeyboardView callbacks do nothing, so keys that send text through onText are
     * ignored.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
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
}
