/*
 * Callback through which controllers pass user actions, each named by a string and carrying a
 * Bundle, and the back button.
 */
package com.dortefen.sift.controllers;

import android.os.Bundle;

public interface OnControllerActionListener
{
    boolean handleAction(Controller controller, String action, Bundle data);

    /**
     * 点击返回按钮
     */
    boolean onBack();

    /**
     * Action names for the action argument of handleAction.
     */
    public static class Action
    {
        public static final String SELECT = "select";//点击条目
        public static final String FORWARD = "forward";//前进
        public static final String BACK = "back";//后退
        public static final String CLEAR = "clear";//清除
        public static final String CLICK_DELETE_ITEM = "click_delete_item";// 点击删除某个条目
        public static final String SELECT_FIRST_LEVEL = "select_firlevel";//点击筛选栏
    }
}
