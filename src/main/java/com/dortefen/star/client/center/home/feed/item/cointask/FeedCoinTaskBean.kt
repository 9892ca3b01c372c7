/*
 * Feed item bean that holds a list of task entries, each with an icon, colored text, log
 * parameters and a numeric state that maps to a status code.
 */
package com.dortefen.star.client.center.home.feed.item.cointask

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean
import com.dortefen.star.client.center.home.feed.bean.ColoredTextBean

@Keep
class FeedCoinTaskBean : BaseFeedItemBean() {
    @Keep
    class TaskItem {
        var taskIcon: String? = null
        @SerializedName("tz_iconname")
        var tz_iconname: String? = null
        var taskColorContent: List<ColoredTextBean>? = null
        var logParams: List<String>? = null
        var taskState: Int? = null

        /**
         * Maps taskState 0, 1 and 2 to the codes "62", "60" and "61"; a null or any other state
         * gives an empty string.
         */
        val maidianStatus: String get() {
            var status: String = ""
            if (taskState != null && taskState == 0) {
                status = "62"
            } else if (taskState != null && taskState == 1) {
                status = "60"
            } else if (taskState != null && taskState == 2) {
                status = "61"
            }

            return status
        }

        override fun toString(): String {
            return "TaskItem(" +
                    "taskIcon=$taskIcon, " +
                    "taskColorContent=$taskColorContent, " +
                    "taskState=$taskState)"
        }
    }

    var taskIconItems: List<TaskItem>? = null
        /**
         * Outside code can only read the list, and nothing in this class assigns it.
         */
        private set
}
