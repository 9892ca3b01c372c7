/*
 * Renders the home feed's money area as a row of title and content cells and keeps the cell titles
 * in step with gold-coin events. bindItem hides the holder when there is nothing to show or the
 * user is logged out; otherwise it rebuilds the row from the bean and registers an observer on the
 * activity-scoped StarHomeFeedModel. Each applied event adds its count to the numeric title of the
 * cell whose type matches, and writes the new total back into the bean. addObserver and
 * onViewRecycled share the observer field, and addObserver removes the previous instance before
 * adding a new one.
 */
package com.dortefen.star.client.center.home.feed.item.money

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.commons.log.LOGGER
import com.dortefen.magicindicator.buildins.UIUtil
import com.dortefen.star.client.center.home.feed.BaseFeedDelegator
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder
import com.dortefen.star.client.center.home.feed.StarHomeFeedModel
import com.dortefen.star.client.center.home.feed.bean.GoldCoinBean
import com.dortefen.town.login.model.UserSession
import com.dortefen.town.supportor.hide
import com.dortefen.town.supportor.show
import com.dortefen.town.supportor.wrapClickListener
import com.dortefen.town.supportor.net.NetResponse
import com.dortefen.town.supportor.widget.RandomTextView
import com.dortefen.wbrouter.core.WBRouter
import com.dortefen.wmda.autobury.WmdaAgent

class InfoMoneyAreaDelegator(context: Context, parent: ViewGroup) : BaseFeedDelegator<FeedMoneyAreaBean>(context, parent) {
    /**
     * Null when the context is not a FragmentActivity; the model is scoped to the activity, so its
     * LiveData outlives individual binds of this view.
     */
    val feedModel = (mContext as? FragmentActivity)?.let { ViewModelProviders.of(it)[StarHomeFeedModel::class.java] }
    /**
     * The observer last registered by addObserver, held so that same instance can be removed on
     * rebind and recycle.
     */
    var observer: Observer<NetResponse<GoldCoinBean>>? = null

    override fun getFlags(): Int {
        return 2
    }

    override fun createRootView(context: Context?, parent: ViewGroup?): View {
        return LayoutInflater.from(context).inflate(R.layout.feed_info_money_area, parent, false)
    }

    override fun createViewHolder(): BaseStarHomeFeedViewHolder {
        return InfoMoneyAreaViewHolder(rootView)
    }

    override fun onViewRecycled() {
        super.onViewRecycled()
        val currentObserver = observer
        if (mContext is FragmentActivity && currentObserver != null) {
            LOGGER.d("STAR_FEED", "InfoMoneyAreaDelegator.onViewRecycled; remove observer=${currentObserver}")
            // Detaches from the activity-scoped LiveData, which would otherwise keep delivering
            // coin events to this recycled view.
            feedModel?.goldCoinLiveData?.removeObserver(currentObserver)
        }
    }

    override fun bindItem(moneyBean: FeedMoneyAreaBean?) {
        val items = moneyBean?.items
        // A null list, an empty list or a logged-out session each hide the whole area and skip
        // observer registration.
        if (items == null || items.isEmpty() || !UserSession.getInstance().isLogin) {
            //隐藏自身
            viewHolder.hide()
            return
        }

        LOGGER.d("STAR_FEED", "InfoMoneyAreaDelegator.bindItem.")

        // Shadows the base holder with the concrete type and returns silently if the holder is of
        // another type.
        val viewHolder = (viewHolder as? InfoMoneyAreaViewHolder? ?: return)
        viewHolder.show(-1)
        // Cleared first so a rebind does not append a second set of cells after those from the
        // previous bean.
        viewHolder.itemLayout.removeAllViews()
        // Null entries are skipped but still use up their index, so feed_tag_index stays aligned
        // with positions in items.
        items.forEachIndexed { index, item ->
            if (item == null) {
                //next
                return@forEachIndexed
            }

            // A divider 2 px wide and 25 dp high goes before every non-null item except the one at
            // index 0.
            if (index != 0) {
                val view = View(viewHolder.itemView.context)
                view.setBackgroundColor(Color.parseColor("#EEEEEE"))
                val layoutParams = LinearLayout.LayoutParams(2, UIUtil.dip2px(viewHolder.itemView.context, 25.0))
                layoutParams.gravity = Gravity.CENTER_VERTICAL
                view.layoutParams = layoutParams
                viewHolder.itemLayout.addView(view)
            }

            val itemView = LayoutInflater.from(viewHolder.itemView.context).inflate(R.layout.feed_info_money_area_item_layout, viewHolder.itemLayout, false)
            itemView.findViewById<RandomTextView>(R.id.title).let {
                // onGoldCoinChanged finds this view through the type tag and uses feed_tag_index
                // to tell which items entry its title came from.
                it.tag = item.type
                it.setTag(R.id.feed_tag_index, index)
                it.text = item.title
                it.destroy()
            }
            itemView.findViewById<TextView>(R.id.item_content).apply {
                text = item.content
            }
            viewHolder.itemLayout.addView(itemView)
        }

        val jump = moneyBean?.jump
        // Click handling and the display log are set up only when at least one cell was added and
        // the bean has a non-blank jump.
        if (viewHolder.itemLayout.childCount > 0 && !jump.isNullOrBlank()) {
            viewHolder.itemLayout.setOnClickListener(wrapClickListener(View.OnClickListener { clickedView ->
                WmdaAgent.onViewClick(clickedView)
                ActionLogBuilder
                        .create()
                        .setPageType("tzmain")
                        .setActionType("click")
                        .setActionEventType("incomedata")
                        .setCommonParams(moneyBean?.logParams)
                        .post()
                WBRouter.navigation(mContext, jump)
            }))
            ActionLogBuilder
                    .create()
                    .setPageType("tzmain")
                    .setActionType("display")
                    .setActionEventType("incomedata")
                    .setCommonParams(moneyBean?.logParams)
                    .post()
        }

        // Runs on every bind that reaches this point, even when no click target was set.
        addObserver()
    }

    private fun addObserver() {
        val currentObserver = observer
        if (currentObserver != null) {
            // Removing the previous instance first stops this delegator from piling up observers
            // across rebinds.
            feedModel?.goldCoinLiveData?.removeObserver(currentObserver)
        }
        val newObserver = Observer<NetResponse<GoldCoinBean>> {
            onGoldCoinChanged(it)
        }
        if (mContext is FragmentActivity) {
            observer = newObserver
            // Bound to the activity's lifecycle, so LiveData drops it when the activity is
            // destroyed.
            feedModel?.goldCoinLiveData?.observe(mContext as LifecycleOwner, newObserver)
        }
    }

    private fun onGoldCoinChanged(goldCoinEvent: NetResponse<GoldCoinBean>) {
        LOGGER.d("STAR_FEED", "InfoMoneyAreaDelegator; observe goldCoinEvent=${goldCoinEvent}")
        // Reads the bean from the current bind, so an event applies to whatever data the view
        // holds at that moment.
        val moneyBean = bean as? FeedMoneyAreaBean?
        val items = moneyBean?.items ?: return
        val viewHolder = (viewHolder as? InfoMoneyAreaViewHolder? ?: return)
        val result = goldCoinEvent.result
        // Only successful events with a positive count and a non-blank type are applied; any other
        // event is ignored.
        if (goldCoinEvent.isSuccess && result != null && result.count > 0L
                && !result.type.isNullOrBlank()) {
            // findViewWithTag matches by equals, so the event's type must equal a MoneyItem type
            // exactly; if two cells share a type, the first match in the layout wins.
            val tagView = viewHolder.itemLayout.findViewWithTag<View>(result.type)
            (tagView as? RandomTextView)?.apply {
                val index = getTag(R.id.feed_tag_index)
                if (index is Int) { //有效
                    // A title that is null or not a whole number counts as 0: title "120" with
                    // count 30 gives "150", while "abc" with count 30 gives "30".
                    val oldText = runCatching { items[index]!!.title!!.toLong() }.getOrDefault(0L)
                    val sText = (oldText + result.count).toString()

                    setText(sText)
                    setSpeeds(2)
                    start()

                    //更新下items
                    items[index]?.title = sText
                }
            }
        }
    }
}
