package com.dortefen.views.swipe;

/**
 * One action of a swipe menu row; getActionType tells how it is triggered (click, long press,
 * swipe; see MenuAction).
 */
public interface ActionItem {
    int getActionType();
}
