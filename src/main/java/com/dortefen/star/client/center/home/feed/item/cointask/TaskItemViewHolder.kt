/*
 * Inflates one coin-task cell and binds a task item to it: the icon, the joined colored text, and
 * a background, opacity and click action chosen by the task state. Active tasks log a click and
 * ask the activity-scoped StarHomeFeedModel to fetch gold coins for the item's index. Locked tasks
 * show a custom toast, and done tasks are dimmed and not clickable. Any other state hides the
 * cell. Each bind also posts a display log. showArrowPlaceholder reuses the same views as an
 * arrow-only cell, so a holder can move between the two forms.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dortefen.actionlog.builder.ActionLogBuilder
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.star.client.center.home.feed.StarHomeFeedModel
import com.dortefen.star.client.center.home.feed.bean.ColoredTextBean
import com.dortefen.town.supportor.debounce
import com.dortefen.utils.ToastUtils
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * 金币任务区域每一项的定制渲染
 */
class TaskItemViewHolder(val context: Context, parent: ViewGroup) {
    /**
     * Passing the parent with attachToRoot false gives the view layout params made by the parent
     * without adding it. Later code casts these params to LinearLayout.LayoutParams.
     */
    val rootView = LayoutInflater.from(context).inflate(R.layout.star_feed_coin_task_item, parent, false)
    val taskIconView = rootView.findViewById<WubaDraweeView>(R.id.tv_task_icon)
    val taskContentView = rootView.findViewById<TextView>(R.id.tv_task_content)
    val taskContentBackgroundView = rootView.findViewById<ImageView>(R.id.ic_text_yellow)
    val taskArrowView = rootView.findViewById<View>(R.id.tv_arrow)

    /**
     * 渲染每一项，定制背景，事件等行为
     */
    fun bindTaskItem(index: Int, taskItem: FeedCoinTaskBean.TaskItem, isFromBinding: Boolean): View {
        // Code that holds only the view can read back both the position and this holder from these
        // two tags.
        rootView.tag = index
        rootView.setTag(R.id.task_item_holder, this)
        // Undoes what showArrowPlaceholder hides, in case this holder was last used as an arrow
        // cell.
        taskArrowView.visibility = View.GONE
        taskIconView.visibility = View.VISIBLE
        if (!taskItem.taskIcon.isNullOrBlank()) {
            taskIconView.setImageURL(taskItem.taskIcon)
        }
        taskContentView.text = ColoredTextBean.join(taskItem.taskColorContent)
        when (taskItem.taskState) {
            TASK_STATE_ACTIVE -> {
                taskContentBackgroundView.visibility = View.VISIBLE
                rootView.setOnClickListener(debounce(View.OnClickListener { v ->
                    WmdaAgent.onViewClick(v)
                    // ViewModelProviders.of needs a FragmentActivity, so with any other context
                    // the click does nothing past the view-click call.
                    if (context is FragmentActivity) {
                        LOGGER.d("STAR_FEED", "InfoCoinTaskAreaDelegator; request gold coin index=$index")
                        //埋点
                        ActionLogBuilder.create()
                                .setPageType("tzmain")
                                .setActionType("click")
                                .setActionEventType("extracoinarea")
                                .setCustomParams("tz_iconname",taskItem.tz_iconname)
                                .setCustomParams("status",taskItem.maidianStatus)
                                .setCommonParams(taskItem.logParams)
                                .post()
                        // The model is scoped to the activity, so this reaches the same
                        // StarHomeFeedModel instance as other users of that activity. The index is
                        // the same value stored in the view's tag.
                        ViewModelProviders
                            .of(context)
                            .get(StarHomeFeedModel::class.java)
                            .fetchGoldCoin(index)
                    }
                }))
            }
            TASK_STATE_DONE -> {
                taskContentBackgroundView.visibility = View.GONE
                // A done item shows at 60% opacity and has its click listener removed.
                rootView.alpha = 0.6f
                rootView.setOnClickListener(null)
            }
            TASK_STATE_LOCKED -> {
                rootView.setOnClickListener(debounce(View.OnClickListener { v ->
                    WmdaAgent.onViewClick(v)
                    //点击弹出提示
                    val view = LayoutInflater.from(rootView.context).inflate(R.layout.star_feed_coin_toast_layout, null)
                    ToastUtils.showCustomViewToast(rootView.context, view, Toast.LENGTH_SHORT, Gravity.CENTER_VERTICAL, 0, 10)
                }))
                taskContentBackgroundView.visibility = View.GONE
            }
            else -> {
                // A state outside the three constants hides the whole cell. The display log below
                // is still posted for it.
                rootView.setOnClickListener(null)
                rootView.visibility = View.GONE
            }
        }
        if (isFromBinding) {
            // With width 0 and weight 1, the cells bound this way split the LinearLayout's free
            // width equally; for example, three such cells each get a third.
            val p = rootView.layoutParams as LinearLayout.LayoutParams
            p.width = 0
            p.weight = 1f
            rootView.layoutParams = p
        }
        //埋点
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
     * Hides the icon, text and background and makes the width wrap the arrow, so this cell takes
     * only the arrow's width beside weighted task cells.
     */
    fun showArrowPlaceholder(): View {
        taskArrowView.visibility = View.VISIBLE
        taskIconView.visibility = View.GONE
        taskContentBackgroundView.visibility = View.GONE
        taskContentView.text = ""
        val p = rootView.layoutParams as LinearLayout.LayoutParams
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT
        rootView.layoutParams = p
        return rootView
    }
}
