/*
 * A RelativeLayout that reports each size change to one optional listener, with the new and
 * previous width and height, after the superclass has handled the change.
 */
package com.dortefen.hybrid.jobpublish.input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ResizeRelativeLayout extends RelativeLayout{

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnResizeRelativeListener{
        void onResize(int w, int h, int oldw, int oldh);
    }

    /**
     * Only one listener is kept, and setting it again replaces the old one. While it is null, size
     * changes are not forwarded.
     */
    private OnResizeRelativeListener listener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(listener != null){
            listener.onResize(w, h, oldw, oldh);
        }
    }

    public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        this.listener = listener;
    }
}
