/*
 * Callback contract through which a host is told of bottom tab data changes, a newly selected tab
 * position and tab bar visibility.
 */
package com.dortefen.fragment;

import com.dortefen.frame.parse.beans.BottomTabBean;

public interface BottomTabListener {
    /**
     * 主tab数据更新时回调
     */
    void onBottomTabsUpdated(BottomTabBean bottomTabBean);

    /**
     * 主tab切换
     */
    void onBottomTabSelected(int position);

    /**
     * 主tab可见性更新
     *
     * @param isShow 主tab是否显示
     */
    void onBottomTabsVisibilityChanged(boolean isShow);
}
