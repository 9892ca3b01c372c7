/*
 * A ListView that, once enableGestureDetection is called, takes the touch stream from its rows as
 * soon as a scroll is mostly vertical, as judged by a GestureDetector from the down event onward.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

import com.dortefen.commons.log.LOGGER;

public class SiftListView extends ListView {
    
    private GestureDetector mGestureDetector;
    private boolean mGestureEnabled;

    public SiftListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SiftListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SiftListView(Context context) {
        super(context);
    }

    public void enableGestureDetection() {
        setFadingEdgeLength(0);
        mGestureDetector = new GestureDetector(new SiftGestureListener());
        mGestureEnabled = true;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mGestureEnabled) {
            // The ListView's own intercept still runs so its touch tracking stays current, but its
            // result is ignored and the detector decides.
            super.onInterceptTouchEvent(ev);  
            return mGestureDetector.onTouchEvent(ev);
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
    
    class SiftGestureListener extends GestureDetector.SimpleOnGestureListener{
        /**
         * Reset on each down; once a scroll step fails the vertical test it stays false for the
         * rest of that gesture.
         */
        private boolean mIsInterceptable;
        @Override
        public boolean onDown(MotionEvent e) {
            mIsInterceptable = true;
            return super.onDown(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            LOGGER.e("jj","distanceY:" + distanceY + "," + "distanceX:" + distanceX);
            if(mIsInterceptable != true){
                return false;
            }
            // Vertical when |dy| is more than 1.5 times |dx|: dy 6 against dx 3 gives 12 > 9 and
            // intercepts, while dy 4 against dx 3 gives 8, which does not.
            if(Math.abs(distanceY * 2) > Math.abs(distanceX * 3)){
                mIsInterceptable = true;
            }else{
                mIsInterceptable = false;
            }
            return mIsInterceptable;
        }
    }
    
}
