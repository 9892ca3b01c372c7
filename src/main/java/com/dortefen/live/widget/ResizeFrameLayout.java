/*
 * A FrameLayout whose onMeasure, below SDK 19, captures the first height MeasureSpec it receives
 * and passes that same spec on every later measure, so later height changes from the parent are
 * ignored. From SDK 19 on it measures normally, and onSizeChanged and onLayout defer to
 * FrameLayout.
 */
package com.dortefen.live.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * API 19 以下保存第一次的高度测量值，之后始终按该值进行测量
 */
public class ResizeFrameLayout extends FrameLayout {

    /**
     * Set by every constructor and cleared after the first capture, so fixedHeight is taken only
     * once.
     */
    private boolean pendingMeasure = false;
    private int fixedHeight;

    public ResizeFrameLayout(Context context) {
        super(context);
        pendingMeasure = true;
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pendingMeasure = true;
    }

    public ResizeFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pendingMeasure = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(Build.VERSION.SDK_INT < 19) {
            if (pendingMeasure) {
                // fixedHeight stores the whole MeasureSpec, mode and size together. An EXACTLY
                // 1000 px spec therefore keeps being passed even if the parent later offers 600.
                fixedHeight = heightMeasureSpec;
                pendingMeasure = false;
            }
            super.onMeasure(widthMeasureSpec, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

}
