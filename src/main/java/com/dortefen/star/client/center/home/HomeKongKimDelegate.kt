/*
 * Puts a RecyclerView on a GridLayoutManager with a KongKimAdapter, then each setData call sets
 * the span count to the item count and reloads the adapter.
 */
package com.dortefen.star.client.center.home

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.star.client.center.home.bean.HomeRootBean

class HomeKongKimDelegate(recycleView: RecyclerView) {
    private val familiarRecycler: RecyclerView = recycleView

    private val layoutManager: GridLayoutManager = GridLayoutManager(familiarRecycler.context, 3)

    private val adapter: KongKimAdapter = KongKimAdapter()

    init {
        familiarRecycler.layoutManager = layoutManager
        familiarRecycler.adapter = adapter
    }

    fun setData(data: List<HomeRootBean.TopCategoryIcons>) {
        // Four icons give four spans, so all icons share one row; an empty list gives a span count
        // of 0, which GridLayoutManager rejects.
        layoutManager.spanCount = data.size
        adapter.list = data
        adapter.notifyDataSetChanged()
    }

}
