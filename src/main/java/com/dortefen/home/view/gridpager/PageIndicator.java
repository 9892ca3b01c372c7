/*
 * Contract for a page indicator tied to a RecyclerView: it can be bound with or without an initial
 * position, moved to a given page, given a page-change listener and told that the data changed.
 */
package com.dortefen.home.view.gridpager;

import androidx.recyclerview.widget.RecyclerView;

public interface PageIndicator {

    /**
     * 设定当前第几个页面
     * @param item 页码索引
     */
    void setCurrentItem(int item);

    /**
     * 设置一个页面切换监听器
     */
    void setOnPageChangeListener(RVLinePageIndicator.OnPageChangeListener listener);

    /**
     * 设置RecyclerView与指示器的绑定
     */
    void setRecyclerView(RecyclerView rv);

    /**
     * 设置RecyclerView与指示器的绑定
     * @param initialPosition 初始位置
     */
    void bindRecyclerView(RecyclerView rv, int initialPosition);

    void notifyDataSetChanged();
}
