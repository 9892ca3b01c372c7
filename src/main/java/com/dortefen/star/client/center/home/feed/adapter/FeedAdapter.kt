/*
 * Adapts feed item beans to RecyclerView rows, handing view creation, binding, display reporting
 * and detach cleanup to per-type delegators from FeedDelegatorFactory; each holder carries its
 * delegator. setData and appendData number the items with a running tz_rank, and addNoDataItem can
 * end the list with one marker item. Delegator failures are logged and swallowed, but rethrown
 * when WubaSettingCommon.DEBUG is set.
 */
package com.dortefen.star.client.center.home.feed.adapter

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.commons.WubaSettingCommon
import com.dortefen.star.client.center.home.feed.BaseHomeItemDelegator
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder
import com.dortefen.star.client.center.home.feed.FeedDelegatorFactory
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.town.supportor.util2.CollectionUtils

class FeedAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context
    /**
     * Public and mutable, so a caller that edits it directly must also send the matching notify
     * call.
     */
    var dataList: ArrayList<BaseFeedItemBean> = ArrayList()
    /**
     * Rank for the next ranked item to be appended; setData restarts it from 0 and appendData
     * carries it on.
     */
    private var nextRank = 0

    init {
        this.context = context
    }

    fun getContext(): Context {
        return context
    }

    fun setContext(context: Context) {
        this.context = context
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFeedViewHolder(parent, viewType)
    }

    /**
     * If the factory or setAdapter throws, a divider-type delegator takes its place so
     * RecyclerView still gets a holder; that fallback delegator is not given the adapter.
     */
    fun createFeedViewHolder(parent: ViewGroup, viewType: Int): BaseStarHomeFeedViewHolder {
        var delegator: BaseHomeItemDelegator<*>
        try {
            delegator = FeedDelegatorFactory.createDelegator(context, viewType, parent)
            delegator.setAdapter(this)
        } catch (e: Exception) {
            delegator = FeedDelegatorFactory.createDelegator(
                context, FeedDelegatorFactory.DIVIDER_VIEW_TYPE, parent
            )
            LogUtil2.e("STAR_FEED", "FeedAdapter onCreateViewHolder fail", e)
            if (WubaSettingCommon.DEBUG) {
                throw e
            }
        }

        return delegator.getViewHolder()
    }

    override fun getItemViewType(position: Int): Int {
        // The factory turns the item's type string into the view type that is later handed back to
        // createDelegator.
        return FeedDelegatorFactory.getViewType(dataList[position].type)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        bindFeedItem(holder as BaseStarHomeFeedViewHolder, position)
    }

    fun setData(dataList: List<BaseFeedItemBean>) {
        // Ranks are written into the incoming items before the old rows are cleared, and they
        // restart at 0.
        nextRank = assignRanks(0, dataList)
        clearData()
        this.dataList.addAll(dataList)
        notifyDataSetChanged()
    }

    fun appendData(dataList: List<BaseFeedItemBean>) {
        nextRank = assignRanks(nextRank, dataList)
        val start = this.dataList.size
        this.dataList.addAll(dataList)
        notifyItemRangeInserted(start, dataList.size)
    }

    fun clearData() {
        dataList.clear()
    }

    fun bindFeedItem(holder: BaseStarHomeFeedViewHolder, position: Int) {
        try {
            val item = dataList[position]
            holder.delegator.bindData(item)
        } catch (e: Exception) {
            LogUtil2.e(e)
            if (WubaSettingCommon.DEBUG) {
                throw e
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachFeedHolder(holder as BaseStarHomeFeedViewHolder)
    }

    fun attachFeedHolder(holder: BaseStarHomeFeedViewHolder) {
        super.onViewAttachedToWindow(holder)
        try {
            // Runs on every attach, so a row that is scrolled out and back in reports its display
            // again.
            holder.delegator.reportDisplay()
        } catch (e: Exception) {
            LogUtil2.e(e)
            if (WubaSettingCommon.DEBUG) {
                throw e
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachFeedHolder(holder as BaseStarHomeFeedViewHolder)
    }

    fun detachFeedHolder(holder: BaseStarHomeFeedViewHolder) {
        super.onViewDetachedFromWindow(holder)
        try {
            // Detaching, not recycling, is what triggers the delegator's onViewRecycled hook.
            holder.delegator.onViewRecycled()
        } catch (e: Exception) {
            LogUtil2.e(e)
            if (WubaSettingCommon.DEBUG) {
                throw e
            }
        }
    }

    fun addNoDataItem() {
        // An empty list gets no marker, and a list that already ends in the marker does not get a
        // second one.
        if (CollectionUtils.isEmpty(dataList)) {
            return
        }
        if (!TextUtils.equals(dataList.lastOrNull()?.type, "typeNoData")) {
            val p = BaseFeedItemBean()
            // The marker gets no tz_rank here, because assignRanks is not run on it.
            p.type = "typeNoData"
            dataList.add(p)
            notifyItemRangeInserted(dataList.size - 1, 1)
        }
    }

    /**
     * Numbers every item whose type is not typeMoneyArea, typeTaskArea or typeNoLogin, blanks
     * tz_rank on the rest, and returns the next free number; starting at 3 over news,
     * typeTaskArea, video gives 3, empty, 4 and returns 5.
     */
    private fun assignRanks(start: Int, items: List<BaseFeedItemBean>): Int {
        var rank = start
        for (item in items) {
            if ("typeMoneyArea" != item.type
                && "typeTaskArea" != item.type
                && "typeNoLogin" != item.type
            ) {
                item.tz_rank = rank.toString()
                rank++
            } else {
                item.tz_rank = ""
            }
        }
        return rank
    }
}
