/*
 * A ListView that lets an outside listener decide what onTouchEvent returns for a touch-down. The
 * normal list handling always runs first, so scrolling and selection still see the event; only the
 * return value is replaced.
 */
package com.dortefen.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class TouchListView extends ListView{

    /**
     * When null, onTouchEvent returns ListView's own result for every event.
     */
    OnTouchInterceptListener cancelClickListener;
    public TouchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TouchListView(Context context) {
        super(context);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean result = super.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN && cancelClickListener != null) {
            // Under Android's dispatch rules, returning false for a down usually stops the rest of
            // that gesture from reaching this list.
            result = cancelClickListener.onTouchIntercept(ev);
        }
        return result;
    }
    /**
     * 
     * 按下事件的监听接口，返回值作为onTouchEvent的结果
     *
     */
    public interface OnTouchInterceptListener{
        public boolean onTouchIntercept(MotionEvent ev);
    }
    public void setCancelClickListener(OnTouchInterceptListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

}
