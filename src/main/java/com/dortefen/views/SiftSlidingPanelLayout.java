package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One panel of the filter popup's stacked panels. A panel slides in from the right edge and is
 * then shifted left (by a negative offset) so the panels below stay partly visible.
 */
public class SiftSlidingPanelLayout extends FrameLayout {
    private static final long SLIDE_DURATION = 250;

    /** Told when a slide has ended, e.g. to remove a panel that slid away. */
    public interface OnSlidingPanelStateChange {
        void onStateChange();
    }

    private OnSlidingPanelStateChange mStateChange;

    public SiftSlidingPanelLayout(Context context) {
        super(context);
    }

    public SiftSlidingPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSlidingPanelStateChange(OnSlidingPanelStateChange stateChange) {
        mStateChange = stateChange;
    }

    /** Makes the panel as wide as the given width (the whole row of panels), e.g. before it slides away. */
    public void setNavigationBarWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = width;
            setLayoutParams(lp);
        }
    }

    /** Enters from fromX (the container width) and stops at offset. */
    public void slideIn(int fromX, int offset) {
        animate().cancel();
        setTranslationX(fromX);
        slide(offset);
    }

    /** Slides from where it is to offset. */
    public void slideTo(int offset) {
        animate().cancel();
        slide(offset);
    }

    private void slide(int offset) {
        animate().translationX(offset).setDuration(SLIDE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (mStateChange != null) {
                    OnSlidingPanelStateChange stateChange = mStateChange;
                    mStateChange = null;
                    stateChange.onStateChange();
                }
            }
        }).start();
    }

    /** Jumps to offset without animation. */
    public void moveTo(int offset) {
        animate().cancel();
        setTranslationX(offset);
    }
}
