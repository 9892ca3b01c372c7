/*
 * Shows a numeric KeyboardView in place of the system soft keyboard for one EditText and turns its
 * key presses into edits at the cursor. bindEditText stores the field, loads the layout through
 * applyKeyboard and then suppresses the system keyboard; the shared key listener reads the same
 * stored field. Deletes and inserted characters are reported to KeyboardInputListener with the new
 * text, and the done and cancel keys as their own callbacks. setAltLayout only takes effect on the
 * next applyKeyboard or bindEditText call, since the layout is chosen there.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class CustomKeyboardHelper {
    private Context context;
    private KeyboardView keyboardView;
    private KeyboardInputListener inputListener;
    /**
     * Makes applyKeyboard pick keyboard_number_alt instead of keyboard_number.
     */
    private boolean altLayout;
    private EditText editText;
    private InputMethodManager inputMethodManager;
    /**
     * Resource id of the last layout loaded into the view. It starts at 0, which no generated
     * resource id equals, so the first applyKeyboard loads a layout.
     */
    private int keyboardResId;

    public CustomKeyboardHelper(Context context, @NonNull KeyboardView keyboardView) {
        this.context = context;
        this.keyboardView = keyboardView;

        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void bindEditText(EditText editText) {
        this.editText = editText;
        applyKeyboard();
        hideSystemKeyboard();
    }

    /**
     * Needs editText set first, as bindEditText does; with no bound field the window-token call
     * below throws NullPointerException.
     */
    public void hideSystemKeyboard() {

        // From API 11, setShowSoftInputOnFocus(false) stops focus from raising the system keyboard
        // while the field keeps its cursor; it is called by reflection and any failure is only
        // printed. Below API 11, TYPE_NULL is used instead, which keeps the system keyboard from
        // editing the field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Class<EditText> cls = EditText.class;
                Method setShowSoftInputOnFocus;
                setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(this.editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            this.editText.setInputType(InputType.TYPE_NULL);
        }

        // 隐藏系统软键盘
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }

    public void applyKeyboard() {
        int keyboardResId = R.xml.keyboard_number;
        if (altLayout) {
            keyboardResId = R.xml.keyboard_number_alt;
        }
        // A new Keyboard is built when the view already holds one or when the chosen layout
        // differs from the stored id. It is skipped only when the view has none and the id
        // matches.
        if (keyboardView.getKeyboard() != null || keyboardResId != this.keyboardResId) {
            Keyboard keyboard = new Keyboard(context, keyboardResId);
            keyboardView.setKeyboard(keyboard);
            this.keyboardResId = keyboardResId;
        }

        // Enabling the view, turning off key previews and showing it happen on every call, even
        // when the layout was kept.
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setVisibility(View.VISIBLE);

        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    private KeyboardView.OnKeyboardActionListener keyActionListener = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void swipeUp() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeDown() {

        }

        @Override
        public void onText(CharSequence text) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onPress(int primaryCode) {

        }

        // Codes -5, -3, -4 and -2 match Keyboard.KEYCODE_DELETE, KEYCODE_CANCEL, KEYCODE_DONE and
        // KEYCODE_MODE_CHANGE. Every other code is inserted as the character with that value. Keys
        // pressed while no EditText is bound are dropped.
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            if (CustomKeyboardHelper.this.editText == null) {
                return;
            }
            Editable editable = CustomKeyboardHelper.this.editText.getText();
            int start = CustomKeyboardHelper.this.editText.getSelectionStart();
            if (primaryCode == -5) {
                // 删除光标前一个字符
                if (null != editable && editable.length() > 0) {
                    // At cursor 0 nothing is deleted or reported. For example, "123" with the
                    // cursor at 2 becomes "13", and onTextChanged("13") fires.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                        if (inputListener != null) {
                            inputListener.onTextChanged(editable.toString());
                        }
                    }
                }
            } else if (primaryCode == -3) {
                if (inputListener != null) {
                    inputListener.onCancel();
                }
            } else if (primaryCode == -4) {
                if (inputListener != null) {
                    inputListener.onDone();
                }
            } else if (primaryCode == -2) {
                // 模式切换键不做处理
            } else {

                final String old = editable.toString();
                editable.insert(start, Character.toString((char) primaryCode));

                final String newText = editable.toString();
                // Reports only when the insert changed the length. For example, code 55 inserted
                // into "12" at position 2 gives "127" and fires onTextChanged("127").
                if (inputListener != null && newText.length() != old.length()) {
                    inputListener.onTextChanged(editable.toString());
                }
            }
        }
    };

    public void setInputListener(KeyboardInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public void setAltLayout(boolean altLayout) {
        this.altLayout = altLayout;
    }

    /**
     * Receives the key listener's results: onTextChanged gets the whole text after an edit.
     */
    public interface KeyboardInputListener {
        void onTextChanged(String string);

        void onDone();

        void onCancel();
    }
}
