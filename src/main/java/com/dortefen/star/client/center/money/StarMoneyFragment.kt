/*
 * A web page fragment that also acts as a tab for the shared tab layout. getTableInfo gives the
 * tab its label "收入", its fragment and tab view ids, and the key "money". removeClickedInfo is the
 * only callback with behaviour: it sets the status bar mode on the host window. The other
 * TableController callbacks do nothing.
 */
package com.dortefen.star.client.center.money

import android.os.Bundle
import com.dortefen.android.hybrid.CommonWebFragment
import com.dortefen.town.supportor.widget.tabLayout.TabLayoutManager
import com.dortefen.town.supportor.widget.tabLayout.listener.TableController
import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo
import com.dortefen.town.supportor.widget.tabLayout.model.TableInfo
import com.dortefen.utils.WindowUtils

class StarMoneyFragment : CommonWebFragment(), TableController {
    override fun removeClickedInfo(info: TableClickedInfo?) {
        // Passes false here, while StarPersonFragment passes true in the same callback.
        WindowUtils.setStatusBarMode(activity?.window,false)
    }

    override fun getTableInfo(): TableInfo {
        return TableInfo().apply {
            tableName = "收入"
            fragmentIndex = R.id.my_money_fragment_index
            tabIndex = R.id.my_money_tab_index
            tabWidth = 0
            isHighlighted = true
            flag = 0
            key = "money"
            extraData = "income_tztalent"
        }
    }

    override fun resetTable() {
    }

    override fun isTableSelected(): Boolean {
        // Always reports false, whatever the tab layout shows.
        return false
    }

    override fun refreshTable() {
    }

    override fun addClickedInfo(info: TableClickedInfo?) {
    }

    override fun sendDataToFragment(index: Int, bundle: Bundle?) {
    }

    override fun addTabListener(manager: TabLayoutManager?) {
    }
}
