/*
 * EditText that adjusts the editor info given to the soft keyboard, so the keyboard's enter key
 * shows a send action. It also lets a listener intercept the back key before the keyboard handles
 * it. The listener is set through setOnPressedBackListener.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class WubaInputEditText extends EditText {

    private OnPressedBackListener backListener;

    public WubaInputEditText(Context context) {
        super(context);
    }

    public WubaInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WubaInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // A bit test, not an equality test. Actions 4 to 7 (SEND, NEXT, DONE, PREVIOUS) all pass
        // and are rewritten to SEND. GO (2) and SEARCH (3) are left unchanged.
        int imeActions = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
        if ((imeActions & EditorInfo.IME_ACTION_SEND) != 0) {
            // XOR with bits already present in imeOptions clears them. OR then sets the send
            // action.
            outAttrs.imeOptions ^= imeActions;
            outAttrs.imeOptions |= EditorInfo.IME_ACTION_SEND;
        }
        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            // Clearing this flag lets the keyboard show the action on the enter key, which a
            // multi-line field would otherwise suppress.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }
        return inputConnection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener runs only for the back key's up event.
        // When it returns true, super is skipped.
        if (backListener != null && keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && backListener.onPressedBack()
                || super.onKeyPreIme(keyCode, event)) {
            // Because && binds tighter than ||, super.onKeyPreIme is called whenever the listener
            // part is false. That covers a missing listener, other keys, key-down events and a
            // listener that declines.
            return true;
        }
        return false;
    }

    public interface OnPressedBackListener {
        boolean onPressedBack();
    }

    public void setOnPressedBackListener(OnPressedBackListener backListener) {
        this.backListener = backListener;
    }
}
