package com.dortefen.town.supportor.widget.tabLayout.listener;

import android.os.Bundle;

import com.dortefen.town.supportor.widget.tabLayout.TabLayoutManager;
import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo;
import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo;

/**
 * Implemented per tab. addClickedInfo and removeClickedInfo take the same TableClickedInfo
 * snapshot that click listeners receive.
 */
public interface TableController {
    /**
     * 获取TableInfo
     */
    TableInfo getTableInfo();

    /**
     * 是否选中当前tab
     */
    boolean isTableSelected();

    /**
     * 切换回退
     */
    void resetTable();

    /**
     * 切换刷新
     */
    void refreshTable();

    /**
     * 点击
     */
    void addClickedInfo(TableClickedInfo info);

    /**
     * 移除点击
     */
    void removeClickedInfo(TableClickedInfo info);

    /**
     * 监听Tab点击事件、切换事件
     */
    void addTabListener(TabLayoutManager manager);

    /**
     * 给Fragment传参数
     */
    void sendDataToFragment(int key, Bundle bundle);

    /** The selected tab was tapped again quickly; pages that react to it override this. */
    default void onSameTableFastClicked(TableClickedInfo info) {
    }
}
