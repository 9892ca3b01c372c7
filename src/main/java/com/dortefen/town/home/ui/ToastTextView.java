/*
 * Fades alpha from 0 to 1 over 250 ms on show. A task posted for 2000 ms later fades it back out
 * over 250 ms and then sets it GONE.
 */
package com.dortefen.town.home.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A short notice over the home list: show() fades it in and hides it again after a moment.
 */
public class ToastTextView extends AppCompatTextView {
    private static final long SHOW_MILLIS = 2000;
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(250).withEndAction(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }).start();
        }
    };

    public ToastTextView(Context context) {
        super(context);
    }

    public ToastTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        // Cancels any pending hide and running fade first, so repeated show calls restart the 2000
        // ms window instead of stacking hides.
        stopAnimation();
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(250).start();
        postDelayed(hideTask, SHOW_MILLIS);
    }

    public void stopAnimation() {
        removeCallbacks(hideTask);
        animate().cancel();
        setAlpha(1f);
    }
}
