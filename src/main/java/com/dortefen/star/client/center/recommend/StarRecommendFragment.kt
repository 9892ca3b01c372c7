/*
 * Shows the recommend web page as a tab. getTableInfo describes the tab to the tab layout, and
 * most of the other TableController callbacks are empty.
 */
package com.dortefen.star.client.center.recommend

import android.os.Bundle
import com.dortefen.android.hybrid.CommonWebFragment
import com.dortefen.town.supportor.widget.tabLayout.TabLayoutManager
import com.dortefen.town.supportor.widget.tabLayout.listener.TableController
import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo
import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo
import com.dortefen.utils.WindowUtils

class StarRecommendFragment : CommonWebFragment(), TableController {
    /**
     * A new TableInfo is built on every call, so changes a caller makes to a returned one are not
     * kept.
     */
    override fun getTableInfo(): TableInfo = TableInfo().apply {
        tableName = "推荐"
        fragmentIndex = 2131231473
        tabIndex = 2131231474
        tabWidth = 0
        isHighlighted = true
        flag = 0
        key = "recommend"
        extraData = "rec_tztalent"
    }

    /**
     * Leaving the tab sets the status bar mode on the activity's window. When the fragment has no
     * activity, null is passed as the window.
     */
    override fun removeClickedInfo(info: TableClickedInfo?) {
        WindowUtils.setStatusBarMode(activity?.getWindow(), true)
    }

    override fun isTableSelected(): Boolean = false
    override fun addClickedInfo(info: TableClickedInfo?) {}
    override fun addTabListener(manager: TabLayoutManager?) {}
    override fun resetTable() {}
    override fun refreshTable() {}
    override fun sendDataToFragment(i: Int, bundle: Bundle?) {}
}
