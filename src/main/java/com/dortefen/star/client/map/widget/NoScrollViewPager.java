/*
 * A ViewPager whose paging can be switched off with setScrollble(false).
 */
package com.dortefen.star.client.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.town.supportor.log.LogUtil2;

public class NoScrollViewPager extends ViewPager {

    private boolean scrollable = true;
    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * When paging is off, every touch is consumed here without moving the pages. If the base
     * handler throws, the exception is logged and the event is still consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            try {
                return super.onTouchEvent(ev);
            } catch (Exception e) {
                LogUtil2.e(e);
            }
        }
        return true;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /**
     * Returning false when paging is off keeps the pager from stealing events, so children still
     * get taps and their own scrolls. A thrown exception leads to the same result.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollable) {
            try {
                return super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                LogUtil2.e(e);
            }
        }
        return false;
    }

}
