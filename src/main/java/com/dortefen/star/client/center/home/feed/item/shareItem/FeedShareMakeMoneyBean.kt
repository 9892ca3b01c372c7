/*
 * Data for the share-to-earn feed card, extending the base feed item with image, avatar,
 * colored-description and amount fields.
 */
package com.dortefen.star.client.center.home.feed.item.shareItem

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.dortefen.star.client.center.home.feed.bean.BaseFeedItemBean
import com.dortefen.star.client.center.home.feed.bean.ColoredTextBean

@Keep
class FeedShareMakeMoneyBean : BaseFeedItemBean() {

    /**
     * 图片URL列表
     */
    var images: List<String>? = null
    /**
     * 描述
     */
    var shareDesc = ""

    /**
     * The JSON key shareColoredDesc maps here; bindFeed joins it into the description text.
     */
    @SerializedName("shareColoredDesc")
    var mTextColorLists: List<ColoredTextBean>? = null

    /**
     * An empty string makes bindFeed set the amount text to INVISIBLE.
     */
    var shareMoney = ""

    /**
     * 头像
     */
    var shareIconList: List<String>? = null

}
