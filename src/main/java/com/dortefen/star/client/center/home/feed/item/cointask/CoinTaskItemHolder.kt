/*
 * Holds one inflated coin-task cell and binds it either as a task or as an arrow separator between
 * tasks. bindTaskItem tags the root view with the task index and with the holder itself, which
 * lets the area delegator find the cell later and rebind it after a claim. The task state picks
 * the cell's look and click behaviour: claimed cells are dimmed and not clickable, claimable cells
 * log a click and ask the activity-scoped StarHomeFeedModel to fetch the coin, and pending cells
 * show a tip. Each bind also posts a display log.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.star.client.center.home.feed.StarHomeFeedModel
import com.dortefen.star.client.center.home.feed.bean.ColoredTextBean
import com.dortefen.town.supportor.unwrapValue
import com.dortefen.utils.ToastUtils2

class CoinTaskItemHolder {
    val context: Context
    val rootView: View
    val taskIconView: WubaDraweeView
    val taskContentView: TextView
    val taskContentBackgrounView: ImageView
    val taskArrowView: View

    /**
     * Inflated without attaching, so the caller adds rootView itself. The parent still supplies
     * the layout params, which bindTaskItem and showArrow cast to LinearLayout.LayoutParams, so
     * the parent must be a LinearLayout.
     */
    constructor(context: Context, parent: ViewGroup) {
        this.context = context
        rootView = LayoutInflater.from(context)
                .inflate(R.layout.star_home_feed_info_coin_task_item, parent, false)
        taskIconView = rootView.findViewById(R.id.iv_coin_task_icon)
        taskContentView = rootView.findViewById(R.id.tv_coin_task_content)
        taskContentBackgrounView = rootView.findViewById(R.id.iv_coin_task_content_bg)
        taskArrowView = rootView.findViewById(R.id.indicator)
    }

    fun bindTaskItem(index: Int, taskItem: FeedCoinTaskBean.TaskItem, isWeighted: Boolean): View {
        // The plain tag holds the index so that findViewWithTag(index) can match this cell by
        // Integer equality. The keyed tag lets that lookup get back to this holder.
        rootView.tag = index
        rootView.setTag(R.id.tag_coin_task_item_holder_key, this)
        // Resets the arrow and icon so that a rebind of the same holder starts from the task look.
        taskArrowView.visibility = View.GONE
        taskIconView.visibility = View.VISIBLE
        // A blank icon leaves whatever image the view already had.
        if (!taskItem.taskIcon.isNullOrBlank()) {
            taskIconView.setImageURL(taskItem.taskIcon)
        }
        taskContentView.text = ColoredTextBean.join(taskItem.taskColorContent)
        when (taskItem.taskState) {
            // already fetched
            2 -> {
                taskContentBackgrounView.visibility = View.GONE
                // Claimed tasks stay visible at 60% opacity, with their click removed.
                rootView.alpha = 0.6f
                rootView.setOnClickListener(null)
            }

            // can be fetched now
            1 -> {
                taskContentBackgrounView.visibility = View.VISIBLE
                rootView.setOnClickListener(unwrapValue(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The model is fetched from the activity, so it is the same
                        // StarHomeFeedModel instance the delegator observes. Any other kind of
                        // context makes the click do nothing.
                        if (context is FragmentActivity) {
                            LOGGER.d("STAR_FEED", "InfoCoinTaskAreaDelegator; request gold coin index=$index")
                            ActionLogBuilder.create()
                                .setPageType("tzmain")
                                .setActionType("click")
                                .setActionEventType("extracoinarea")
                                .setCustomParams("tz_iconname",taskItem.tz_iconname)
                                .setCustomParams("status",taskItem.maidianStatus)
                                .setCommonParams(taskItem.logParams)
                                .post()
                            // fetchGoldCoin gets the cell index. The result comes back through
                            // goldCoinLiveData, and its index picks the cell to rebind.
                            ViewModelProviders.of(context)
                                    .get(StarHomeFeedModel::class.java)
                                    .fetchGoldCoin(index)
                        }
                    }
                }))
            }

            // not fetchable yet, a tip is shown on click
            0 -> {
                taskContentBackgrounView.visibility = View.GONE
                rootView.setOnClickListener(unwrapValue(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        ToastUtils2.show(rootView.context, LayoutInflater.from(rootView.context)
                                .inflate(R.layout.star_center_feed_coin_tip_layout, null), 0, 16, 0, 10)
                    }
                }))
            }

            else -> {
                rootView.setOnClickListener(null)
                rootView.visibility = View.GONE
            }
        }
        // Width 0 with weight 1 splits the row evenly among task cells. On a rebind the caller
        // passes false, so the params set at the first bind are kept.
        if (isWeighted) {
            rootView.layoutParams = (rootView.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1f
            }
        }
        // Posted on every bind, including the rebind after a successful claim.
        ActionLogBuilder.create()
            .setPageType("tzmain")
            .setActionType("display")
            .setActionEventType("extracoinarea")
            .setCustomParams("tz_iconname",taskItem.tz_iconname)
            .setCustomParams("status",taskItem.maidianStatus)
            .setCommonParams(taskItem.logParams)
            .post()
        return rootView
    }

    /**
     * Turns a fresh cell into a separator. It sets no tag, so findViewWithTag(index) never matches
     * an arrow. WRAP_CONTENT keeps it out of the weighted share.
     */
    fun showArrow(): View {
        taskArrowView.visibility = View.VISIBLE
        taskIconView.visibility = View.GONE
        taskContentBackgrounView.visibility = View.GONE
        taskContentView.text = ""
        rootView.layoutParams = (rootView.layoutParams as LinearLayout.LayoutParams).apply {
            width = LinearLayout.LayoutParams.WRAP_CONTENT
        }
        return rootView
    }
}
