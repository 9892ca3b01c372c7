/*
 * Draws a grey 16 dp circle as the right-hand compound drawable whenever the field has focus and
 * holds text, recomputing that after every text change and every focus change. A touch released
 * over that drawable's width at the right edge empties the field and passes the old text to the
 * listener; other touches go to the normal edit handling. Emptying the text fires the text
 * watcher, which removes the mark again.
 */
package com.dortefen.loginsdk.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An input with a clear mark at its end while it holds text and has focus; tapping the mark
 * empties it and tells the listener the text that was cleared.
 */
public class LoginAutoClearEditView extends AppCompatEditText {
    public interface OnClickClearListener {
        void onClick(String text);
    }

    private OnClickClearListener clearListener;
    private final Drawable clearMark;

    public LoginAutoClearEditView(Context context) {
        this(context, null);
    }

    public LoginAutoClearEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable mark = new GradientDrawable();
        mark.setShape(GradientDrawable.OVAL);
        mark.setColor(0xFFBBBBBB);
        // Bounds must be set because setCompoundDrawables draws with the drawable's own bounds; at
        // density 2 this is 32 px square.
        int size = (int) (16 * context.getResources().getDisplayMetrics().density);
        mark.setBounds(0, 0, size, size);
        clearMark = mark;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateMark();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setClearClickListener(OnClickClearListener listener) {
        this.clearListener = listener;
    }

    private void updateMark() {
        boolean show = hasFocus() && getText() != null && getText().length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Replaces only the right slot, keeping whatever left, top and bottom drawables the view
        // already has.
        setCompoundDrawables(d[0], d[1], show ? clearMark : null, d[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateMark();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawables()[2];
        // Example: width 400 px, right padding 20 px, mark 32 px: a release at x ≥ 348 clears;
        // only ACTION_UP is caught, so the press itself still reaches the normal handling.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - end.getBounds().width()) {
            String old = getText() == null ? "" : getText().toString();
            setText("");
            if (clearListener != null) {
                clearListener.onClick(old);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
