/*
 * Wraps a RotateLoadingView in an overlay whose spinner runs only while the overlay is visible,
 * because setVisibility starts or stops the animation along with the visibility change. The
 * overlay swallows all touches, and its text methods have no visible effect.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.R;
import com.dortefen.views.RotateLoadingView;

public class WebRotateLoadingView extends RelativeLayout {
    private RotateLoadingView loadingView;

    public WebRotateLoadingView(Context context) {
        this(context, null);
    }

    public WebRotateLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebRotateLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added, so the layout's own root becomes the
        // single child.
        View view = LayoutInflater.from(context).inflate(R.layout.webrotateloadingview, this, false);
        loadingView = (RotateLoadingView) view.findViewById(R.id.rotateLoadingView);
        addView(view);
    }


    public void startAnimation() {
        loadingView.startAnimation();
    }

    public void stopAnimation() {
        loadingView.stopAnimation();
    }

    public void setText(String text) {
        //不需要
    }

    /**
     * Returns a new, unattached TextView on every call, so text set on it never appears.
     */
    public TextView getTextView() {
        return new TextView(getContext());
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Keeps the spinner in step with visibility, so callers need not stop it separately.
        switch (visibility) {
            case INVISIBLE:
            case GONE:
                stopAnimation();
                break;
            case VISIBLE:
                startAnimation();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //不向下直接分发此事件
        return true;
    }
}
