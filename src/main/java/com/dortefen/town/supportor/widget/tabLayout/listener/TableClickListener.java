package com.dortefen.town.supportor.widget.tabLayout.listener;

import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo;

/**
 * 表格Tab点击事件监听
 */
public interface TableClickListener {
    /**
     * 点击表格tab时的回调
     * @param info
     *          currentFragment当前切换fragment
     *          lastFragment上一次切换fragment
     *          currentIndex当前tab下标
     *          lastIndex上次显示的tab下标
     */
    void onTableClickedListener(TableClickedInfo info);

    /**
     * 同一tab快速点击时的回调
     */
    void onSameTableFastClickedListener(TableClickedInfo info);
}
