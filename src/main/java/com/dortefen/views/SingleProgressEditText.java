/*
 * Keeps the inherited progress bar beside the character at mProgressIndex in a single-line field.
 * The constructors set mProgressMode to 0. updateProgressPosition sizes the bar once from that
 * character's line metrics, and on every call moves the bar by resetting its left margin against
 * the horizontal scroll.
 */
package com.dortefen.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dortefen.commons.log.LOGGER;

/**
 * ProgressEditText只支持单行对齐的
 *
 */
public class SingleProgressEditText extends ProgressEditText{

    
    public SingleProgressEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mProgressMode = 0;
    }
    public SingleProgressEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressMode = 0;

    }
    public SingleProgressEditText(Context context) {
        super(context);
        mProgressMode = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
    /**
     * The size is fixed on the first call that gets past the early returns and is never
     * recomputed, even if the text or font changes later.
     */
    private boolean firstPosition = true; //只在第一次定位时计算进度条尺寸，之后只改位置即可
    @Override
    protected void updateProgressPosition() {
        int position = mProgressIndex;
        int scrollX = mScrollX;
        LOGGER.d("maolei", "scrollX:" + scrollX);
        if (position == -1) { //不处理，表示没有处理过文字
            return;
        }

        Layout layout = getLayout();

        // Before the first layout pass there is no Layout, so the call does nothing.
        if (layout == null) {
            return;
        }

        // The cast requires the progress bar's parent to be a RelativeLayout; with any other
        // parent it throws ClassCastException.
        RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
        if(params == null){
            return;
        }
        
        float primaryHorizontal = layout.getPrimaryHorizontal(position);
        int left = (int) primaryHorizontal;
        int lineNum = layout.getLineForOffset(position);
        if (firstPosition) {
            // getLineAscent is negative, so bottom - top is the full line height. The bar becomes
            // a square whose side is the smaller of that height and the distance to the next
            // offset. For example, ascent -30 and descent 8 give 38; a character spanning x=100 to
            // 120 gives 20; the side is 20.
            int top = layout.getLineAscent(lineNum);
            int bottom = layout.getLineDescent(lineNum);
            int right = (int) layout.getSecondaryHorizontal(position + 1);
            int width = Math.min(bottom - top, right - left);
            params.width = params.height = width;
            firstPosition = false;
        }
 
        // Subtracting the scroll offset keeps the bar over the character while the text is
        // scrolled: left 300 with scrollX 120 gives a margin of 180.
        int marginLeft = left - scrollX;
        params.leftMargin = marginLeft;
        mProgressBar.setLayoutParams(params);
        mProgressBar.requestLayout();
    }
    
}
