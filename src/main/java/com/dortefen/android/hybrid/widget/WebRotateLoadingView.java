/*
 * Full-area overlay around a RotateLoadingView inflated from the web_rotate_loading_view layout.
 * Changing visibility starts or stops the spinner, and touches are consumed so the content below
 * cannot be tapped while it shows. setText and getTextView keep the same calls as
 * NativeLoadingLayout but have no effect.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.hybrid.R;

public class WebRotateLoadingView extends RelativeLayout {

    private RotateLoadingView rotateView;

    public WebRotateLoadingView(final Context context) {
        this(context, null);
    }

    public WebRotateLoadingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebRotateLoadingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.web_rotate_loading_view, this, false);
        // The layout must contain a RotateLoadingView with id rotate_view, or this cast fails.
        rotateView = (RotateLoadingView) rootView.findViewById(R.id.rotate_view);
        addView(rootView);
    }

    public void show() {
        rotateView.show();
    }

    public void hide() {
        rotateView.hide();
    }

    public void setText(String text) {

    }

    public TextView getTextView() {
        // Each call returns a new detached TextView, so text written to it is never shown.
        return new TextView(getContext());
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE and INVISIBLE stop the spinner; VISIBLE restarts it from the beginning of a
        // cycle.
        switch (visibility) {
            case GONE:
            case INVISIBLE:
                hide();
                break;
            case VISIBLE:
                show();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
