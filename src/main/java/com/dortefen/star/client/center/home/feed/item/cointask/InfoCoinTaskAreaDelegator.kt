/*
 * Renders the feed's coin-task area and reacts to coin claims. bindCoinTask hides the area when
 * there is no bean, no task items or no logged-in user. Otherwise it fills the title and rebuilds
 * taskLayout as task cells with arrow cells between them, then calls addObserver. A claim click in
 * a cell calls fetchGoldCoin on the activity-scoped StarHomeFeedModel, and the result arrives
 * through goldCoinLiveData. On success the observer plays a full-screen coin animation, rebinds
 * the matching cell as claimed and writes the claimed state into the bean so later binds keep it.
 * At most one observer is held: it is replaced on each bind and removed when the view is recycled.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dortefen.commons.log.LOGGER
import com.dortefen.star.client.center.home.feed.BaseFeedDelegator
import com.dortefen.star.client.center.home.feed.BaseStarHomeFeedViewHolder
import com.dortefen.star.client.center.home.feed.StarHomeFeedModel
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean
import com.dortefen.star.client.center.home.feed.bean.ColoredTextBean
import com.dortefen.star.client.center.home.feed.bean.GoldCoinBean
import com.dortefen.town.login.model.UserSession
import com.dortefen.town.supportor.findActivity
import com.dortefen.town.supportor.hide
import com.dortefen.town.supportor.show
import com.dortefen.town.supportor.net.NetResponse
import com.dortefen.utils.ToastUtils2

class InfoCoinTaskAreaDelegator(context: Context, parent: ViewGroup) :
        BaseFeedDelegator<FeedCoinTaskBean>(context, parent) {

    override fun getFlags(): Int = 0

    /**
     * Null when the context is not a FragmentActivity. Every model use is then skipped through the
     * safe calls.
     */
    val model =
            if (mContext is FragmentActivity) ViewModelProviders.of(mContext as FragmentActivity).get(StarHomeFeedModel::class.java) else null

    /**
     * The most recently registered observer, kept so that it can be removed before a new one is
     * added and on recycle.
     */
    var observer: Observer<NetResponse<GoldCoinBean>>? = null

    override fun createRootView(context: Context?, parent: ViewGroup?): View {
        return LayoutInflater.from(context)
                .inflate(2131493235, parent, false)
    }

    override fun createViewHolder(): BaseStarHomeFeedViewHolder {
        return InfoCoinTaskAreaViewHolder(rootView)
    }

    override fun bindItem(itemBean: FeedCoinTaskBean) {
        bindCoinTask(itemBean as FeedCoinTaskBean)
    }

    /**
     * Detaches the observer so a recycled view stops reacting to claim results. The field keeps
     * the instance, and a later removeObserver on it has no effect.
     */
    override fun onViewRecycled() {
        super.onViewRecycled()
        val observer = this.observer
        if (mContext is FragmentActivity && observer != null) {
            LOGGER.d(
                    "STAR_FEED",
                    "InfoCoinTaskAreaDelegator.onViewDetachedFromWindowEvent; remove observer=$observer"
            )
            model?.goldCoinLiveData?.removeObserver(observer)
        }
    }

    fun bindCoinTask(coinTaskBean: FeedCoinTaskBean?) {
        val taskItems = coinTaskBean?.taskIconItems
        // Logged-out users never see the area, even when it has tasks.
        if (coinTaskBean == null || taskItems.isNullOrEmpty() || !UserSession.getInstance().isLogin) {
            (viewHolder)?.hide()
            return
        }
        LOGGER.d("STAR_FEED", "InfoCoinTaskAreaDelegator.inflateCustomData")

        val viewHolder = viewHolder
        if (viewHolder is InfoCoinTaskAreaViewHolder) {
            viewHolder.show(-1)
            with(viewHolder) {
                titleView.text = coinTaskBean.title
                // Cleared first, so binding again does not stack cells.
                taskLayout.removeAllViews()
                taskItems.forEachIndexed { index, taskItem ->
                    if (index != 0) {
                        taskLayout.addView(CoinTaskItemHolder(itemView.context, taskLayout).showArrow())
                    }
                    //定义一个item标识
                    taskItem.tz_iconname = when (index) {
                        0 -> "firstcoinreward"
                        1 -> "secondcoinreward"
                        2 -> "thirdcoinreward"
                        else -> ""
                    }
                    // Each item gets the area's logParams so its click and display logs carry
                    // them.
                    taskItem.logParams = coinTaskBean.logParams
                    taskLayout.addView(
                            CoinTaskItemHolder(itemView.context, taskLayout).bindTaskItem(index, taskItem, isWeighted = true)
                    )
                }
                //领取后的状态变化
                addObserver()
            }
        }
    }

    /**
     * Removes the previous observer first, so repeated binds do not pile observers onto the same
     * LiveData.
     */
    private fun addObserver() {
        observer?.also {
            model?.goldCoinLiveData?.removeObserver(it)
        }

        val observer = object : Observer<NetResponse<GoldCoinBean>> {
            override fun onChanged(goldCoinResp: NetResponse<GoldCoinBean>) {
                handleGoldCoinResponse(goldCoinResp)
            }

            private fun handleGoldCoinResponse(goldCoinResp: NetResponse<GoldCoinBean>) {
                LOGGER.d("STAR_FEED", "InfoCoinTaskAreaDelegator; observe goldCoinResp=$goldCoinResp")
                val viewHolder = viewHolder
                // The response is ignored unless the current holder is this area's holder.
                if (viewHolder !is InfoCoinTaskAreaViewHolder) return
                (bean as FeedCoinTaskBean?)?.also { bean ->
                    bean.taskIconItems?.also { taskItems ->
                        val coinBean = goldCoinResp.result
                        // A success with a null result or a count below 1 takes the failure branch
                        // and shows the toast.
                        if (goldCoinResp.isSuccess && coinBean != null && coinBean.count >= 1) {
                            (viewHolder.itemView.findActivity()?.window?.decorView as? ViewGroup)
                                    ?.also {
                                        // Added to the activity decor view at MATCH_PARENT
                                        // size so the animation covers the whole screen.
                                        val animationView =
                                                GainCoinAnimationView(viewHolder.itemView.context).also {
                                                    it.setCoinCount(coinBean.count)
                                                }
                                        // Added to the activity decor view at MATCH_PARENT size so
                                        // the animation covers the whole screen.
                                        it.addView(animationView, ViewGroup.LayoutParams(
                                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                                    }

                            // A new TaskItem carries the claimed state. When the server sends no
                            // colored text, a gray default text is used instead.
                            val coinTaskState = FeedCoinTaskBean.TaskItem()
                            coinTaskState.taskColorContent = if (coinBean.taskColorContent.isNullOrEmpty()) listOf(
                                    ColoredTextBean()
                                            .also {
                                                it.color = "#999999"
                                                it.text = "已领取"
                                            }
                            ) else coinBean.taskColorContent

                            // already fetched
                            coinTaskState.taskState = 2

                            // The server's index picks both the cell to rebind and the bean item
                            // to update.
                            val index = coinBean.index

                            (viewHolder.taskLayout.findViewWithTag<View>(index))?.getTag(R.id.tag_coin_task_item_holder_key)
                                    ?.also {
                                        (it as? CoinTaskItemHolder)?.bindTaskItem(index, coinTaskState, isWeighted = false)
                                    }

                            // A bounds check, so an out-of-range index only skips the bean update.
                            // For example, index 3 with 3 items is skipped.
                            if (index > -1 && index < taskItems.size) {
                                taskItems[index].also {
                                    it.taskColorContent = coinTaskState.taskColorContent
                                    it.taskState = coinTaskState.taskState
                                }
                            }
                        } else {
                            ToastUtils2.show(mContext, "哎呦领取失败了")
                        }
                    }
                }
            }
        }

        // The activity is the LifecycleOwner, so the observation lasts until the activity is
        // destroyed unless onViewRecycled or a rebind removes it first.
        if (mContext is FragmentActivity) {
            this.observer = observer
            model?.goldCoinLiveData?.observe(mContext as LifecycleOwner, observer)
        }
    }
}
