/*
 * Base for menu actions; each concrete subclass reports one of the three type constants.
 */
package com.dortefen.views.swipe;

public abstract class MenuAction implements ActionItem {

    public static final int ACTION_CLICK = 0x01;
    public static final int ACTION_LONG_PRESS = 0x02;
    public static final int ACTION_SWIPE = 0x03;

    public abstract int getActionType();
}
