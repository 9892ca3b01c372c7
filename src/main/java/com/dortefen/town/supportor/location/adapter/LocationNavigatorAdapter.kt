/*
 * Supplies a tab strip with one title view per string in tabs, plus a FeedPagerIndicator built for
 * the same count. Each title uses fixed grey colours, a pixel text size and horizontal padding,
 * and turns bold while selected. A click first reports the view to WmdaAgent, then passes the
 * tab's position and text to onTabClickListener.
 */
package com.dortefen.town.supportor.location.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import com.dortefen.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import com.dortefen.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import com.dortefen.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView
import com.dortefen.star.client.map.widget.FeedPagerIndicator
import com.dortefen.utils.DisplayUtils
import com.dortefen.wmda.autobury.WmdaAgent

class LocationNavigatorAdapter(private val tabs: Array<String>) : CommonNavigatorAdapter() {

    /**
     * While this is null, clicks are only reported to WmdaAgent.
     */
    var onTabClickListener: OnTabClickListener? = null

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        val tab = tabs.get(index)
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX
        // below.
        val textSize = context.resources.getDimension(2131165419)
        val padding = DisplayUtils.dip2px(context, 15f)
        val commonPagerTitleView = object : ColorTransitionPagerTitleView(context) {
            // Selection only changes the weight; the colour handling stays in the superclass.
            override fun onSelected(index: Int, totalCount: Int) {
                super.onSelected(index, totalCount)

                typeface = Typeface.DEFAULT_BOLD
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                super.onDeselected(index, totalCount)

                typeface = Typeface.DEFAULT
            }
        }
        commonPagerTitleView.text = tab
        commonPagerTitleView.normalColor = Color.parseColor("#666666")
        commonPagerTitleView.selectedColor = Color.parseColor("#333333")
        commonPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        commonPagerTitleView.setPadding(padding, 0, padding, 0)
        // index and tab are captured for each view, so each listener reports its own position.
        commonPagerTitleView.setOnClickListener { v ->
            WmdaAgent.onViewClick(v)

            onTabClickListener?.onTabClick(index, tab)
        }
        return commonPagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val padding = DisplayUtils.dip2px(context, 15f)
        // Gets the same 15dp padding as the titles, and the tab count.
        return FeedPagerIndicator(context, padding, tabs.size)
    }

    interface OnTabClickListener {
        fun onTabClick(position: Int, tab: String)
    }
}
