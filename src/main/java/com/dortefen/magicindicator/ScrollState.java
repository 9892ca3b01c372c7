/*
 * Same values as ViewPager's scroll-state constants, so pager states pass through unchanged.
 */
package com.dortefen.magicindicator;

/**
 * ViewPager滚动状态的常量
 */
public interface ScrollState {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;
}
