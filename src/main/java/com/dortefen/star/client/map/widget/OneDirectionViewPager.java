/*
 * A ViewPager that can forbid swiping in one direction or lock paging entirely, chosen through
 * setNextIsCanScrollbleMode with one of the MODE_ constants. Both touch entry points ask
 * isTouchAllowed first. When it refuses, the event is neither intercepted nor handled; otherwise
 * the base ViewPager logic runs.
 */
package com.dortefen.star.client.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.town.supportor.log.LogUtil2;

/**
 * 可设置下一个动作是否可以滑动的viewpager
 */
public class OneDirectionViewPager extends ViewPager {

    /**
     * 不禁止滑动
     */
    public static final int MODE_FREE = 0;
    /**
     * 单向禁止滑动，禁止向左滑
     */
    public static final int MODE_BLOCK_LEFT = 1;
    /**
     * 单向禁止滑动，禁止向右滑
     */
    public static final int MODE_BLOCK_RIGHT = 2;
    /**
     * 全部禁止
     */
    public static final int MODE_LOCKED = 3;

    private int scrollMode = MODE_FREE;
    /**
     * X of the last ACTION_DOWN. Each move is measured against this gesture start, not against the
     * previous move.
     */
    private float touchStartX;

    public OneDirectionViewPager(Context context) {
        super(context);
    }

    public OneDirectionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 判断当前的点击事件是否允许执行下去
     *
     * @param ev 点击事件
     * @return true允许执行，false不能向下执行，直接拦截
     */
    private boolean isTouchAllowed(MotionEvent ev) {
        if (scrollMode == MODE_FREE) {
            return true;
        } else if (scrollMode == MODE_LOCKED) {
            return false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Down is always let through, so the start point is recorded and the base pager sees
            // the gesture begin.
            touchStartX = ev.getX();
            return true;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            try {
                // A positive value means the finger is right of where it went down. Example: down
                // at 100 and move to 80 gives -20, which MODE_BLOCK_LEFT refuses and
                // MODE_BLOCK_RIGHT allows.
                float curX = ev.getX() - touchStartX;
                if (curX > 0 && scrollMode == MODE_BLOCK_RIGHT) {
                    return false;
                }
                if (curX < 0 && scrollMode == MODE_BLOCK_LEFT) {
                    return false;
                }
            } catch (Exception e) {
                LogUtil2.e(e);
                e.printStackTrace();
            }
        }
        // In the one-way modes, up, cancel and other actions pass, as does a move in the allowed
        // direction.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isTouchAllowed(ev)) {
            LogUtil2.d("ViewPagerDebug", "onTouchEvent true");
            return super.onTouchEvent(ev);
        } else {
            LogUtil2.d("ViewPagerDebug", "onTouchEvent false");
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isTouchAllowed(ev)) {
            LogUtil2.d("ViewPagerDebug", "onInterceptTouchEvent true");
            return super.onInterceptTouchEvent(ev);
        } else {
            LogUtil2.d("ViewPagerDebug", "onInterceptTouchEvent false");
            return false;
        }
    }

    /**
     * 设置滑动限制模式
     */
    public void setNextIsCanScrollbleMode(int canScrollMode) {
        // Takes effect from the next touch event. Any int other than the four modes falls through
        // every check and behaves like MODE_FREE.
        LogUtil2.d("ViewPagerDebug", "setNextIsCanScrollbleMode mode" + canScrollMode);
        scrollMode = canScrollMode;
    }
}
