package com.dortefen.hybrid.jobpublish.input;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches an activity's window for the soft keyboard: the keyboard counts as open while it hides
 * more than a sixth of the window. The listener hears each change, with the bottom of the visible
 * area.
 */
public class KeyboardHelper {
    private final View rootView;
    private OnKeyboardListener listener;
    private boolean open;

    public interface OnKeyboardListener {
        void onKeyboardChanged(boolean open, int bottom);
    }

    public KeyboardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                rootView.getWindowVisibleDisplayFrame(visible);
                int height = rootView.getHeight();
                boolean nowOpen = height > 0 && height - visible.bottom > height / 6;
                if (nowOpen != open) {
                    open = nowOpen;
                    if (listener != null) {
                        listener.onKeyboardChanged(open, visible.bottom);
                    }
                }
            }
        });
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }
}
