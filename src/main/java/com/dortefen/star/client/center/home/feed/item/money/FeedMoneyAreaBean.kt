/*
 * Plain data holder for the feed's money area, a list of cells each carrying a title, content,
 * jump and type.
 */
package com.dortefen.star.client.center.home.feed.item.money

import androidx.annotation.Keep
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean

@Keep
class FeedMoneyAreaBean : BaseFeedItemBean() {
    var items: List<MoneyItem?>? = null

    @Keep
    class MoneyItem {
        var title: String? = null
        var content: String? = null
        var jump: String? = null
        var type: String? = null
    }
}
