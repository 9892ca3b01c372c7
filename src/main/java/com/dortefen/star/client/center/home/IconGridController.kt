/*
 * Sets up a RecyclerView once with a grid layout and a KongKimAdapter; showIcons then swaps in a
 * new icon list and redraws it.
 */
package com.dortefen.star.client.center.home

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.star.client.center.home.bean.HomeRootBean

class IconGridController(recycleView:RecyclerView) {

  private val recyclerView:RecyclerView = recycleView
  private val layoutManager=GridLayoutManager(recyclerView.context,3)
  private val adapter:KongKimAdapter = KongKimAdapter()

  init {
    recyclerView.layoutManager = layoutManager
    recyclerView.adapter = adapter
  }

  fun showIcons(data: List<HomeRootBean.TopCategoryIcons>){
    // One column per icon puts every icon in a single row; data must not be empty, because
    // GridLayoutManager requires a span count of at least 1.
    layoutManager.spanCount = data.size
    adapter.list = data
    adapter.notifyDataSetChanged()
  }

}
