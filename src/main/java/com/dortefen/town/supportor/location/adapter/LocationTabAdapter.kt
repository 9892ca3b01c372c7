/*
 * Supplies a tab strip for a CommonNavigator: one title view per entry in tabTitles, plus a single
 * indicator built for the same count. Each title view is built on demand with fixed colors, a
 * pixel text size and horizontal padding. A click on it is reported to WmdaAgent and then passed,
 * with its index and text, to onTabClickListener, which the owner sets after construction.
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

class LocationTabAdapter(private val tabTitles: Array<String>) : CommonNavigatorAdapter() {

    override fun getCount(): Int {
        return tabTitles.size
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        // index comes from the navigator and must lie in 0 until getCount(), or the array access
        // throws.
        val title = tabTitles[index]
        val textSize = context.resources.getDimension(R.dimen.f15px)
        val padding = DisplayUtils.dip2px(context, 15f)
        // The override of onSelected switches the text to bold and onDeselected switches it back to
        // the default typeface, each after the super call.
        val colorTransitionPagerTitleView = object : ColorTransitionPagerTitleView(context) {
            override fun onSelected(index: Int, totalCount: Int) {
                super.onSelected(index, totalCount)
                setTypeface(Typeface.DEFAULT_BOLD)
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                super.onDeselected(index, totalCount)
                setTypeface(Typeface.DEFAULT)
            }
        }
        with(colorTransitionPagerTitleView) {
            setText(title)
            setNormalColor(Color.parseColor("#666666"))
            setSelectedColor(Color.parseColor("#333333"))
            // getDimension already returns pixels, so the unit is COMPLEX_UNIT_PX to keep the size
            // from being scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            setPadding(padding, 0, padding, 0)
            setOnClickListener { view ->
                WmdaAgent.onViewClick(view)
                // index and title are captured from this call; if no listener is set, the click is
                // only reported to WmdaAgent.
                onTabClickListener?.onTabClick(index, title)
            }
        }
        return colorTransitionPagerTitleView
    }

    override fun getIndicator(context: Context): IPagerIndicator {
        val lineHeight = DisplayUtils.dip2px(context, 15F)
        // Passes 15dp converted to pixels, and the same count that getCount() returns.
        return FeedPagerIndicator(context, lineHeight, tabTitles.size)
    }

    /**
     * Read at click time, so a listener set after the views are built still receives clicks.
     */
    var onTabClickListener: OnTabClickListener? = null

    interface OnTabClickListener {
        fun onTabClick(index: Int, title: String)
    }

}
