/*
 * Plain data holder for coin info; count and type are read-only outside the class, index starts at
 * -1, and toString leaves out taskColorContent.
 */
package com.dortefen.star.client.center.home.feed.bean

import androidx.annotation.Keep

@Keep
class GoldCoinBean {
    var type: String? = null
        private set

    /**
     * 积分个数
     */
    var count: Long = 0
        private set

    var taskColorContent: List<ColoredTextBean>? = null
    var index = -1

    override fun toString(): String {
        return "GoldCoinBean(" +
                "type=$type, " +
                "count=$count, " +
                "index=$index)"
    }

}
