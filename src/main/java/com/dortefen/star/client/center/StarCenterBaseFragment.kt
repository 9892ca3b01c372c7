/*
 * Gives tab fragments empty defaults for every TableController callback, so subclasses override
 * only the ones they need.
 */
package com.dortefen.star.client.center

import android.os.Bundle

import com.dortefen.star.client.base.StarBaseFragment
import com.dortefen.town.supportor.widget.tabLayout.TabLayoutManager
import com.dortefen.town.supportor.widget.tabLayout.listener.TableController
import com.dortefen.town.supportor.widget.tabLayout.model.TableClickedInfo

abstract class StarCenterBaseFragment : StarBaseFragment(), TableController {

    /**
     * Reports not selected unless a subclass overrides it, so tab-layout code sees false for every
     * plain subclass.
     */
    override fun isTableSelected(): Boolean {
        return false
    }

    override fun resetTable() {
    }

    override fun refreshTable() {
    }

    override fun addClickedInfo(info: TableClickedInfo?) {
    }

    override fun addTabListener(tabLayoutManager: TabLayoutManager?) {
    }

    override fun removeClickedInfo(info: TableClickedInfo?) {
    }

    override fun sendDataToFragment(index: Int, bundle: Bundle?) {
    }

}
