/*
 * Describes one navigation bar item as Serializable data. itemType holds a NavTypes ITEM_TYPE_
 * code that picks how the item is drawn, and the nested ItemData carries the content. ItemData
 * mixes fields for ordinary items (title, images, badge, action URL) with fields only the search
 * bar uses (placeholder, search and voice icons, voice switch); itemType decides which set
 * applies.
 */
package com.dortefen.ui.model

import java.io.Serializable

class WubaActionItemModel : Serializable {
    /**itemType[WubaActionItemType]*/
    var itemType: Int? = null

    /**Item数据*/
    var itemData: ItemData? = null

    /**
     * badgeType starts at 0 and showVoice at 1, so a source that leaves them out gets these
     * defaults; every other field starts null, and each image comes as a local and a network
     * variant side by side.
     */
    class ItemData : Serializable {
        /**标题*/
        var title: String? = null

        /**标题颜色*/
        var titleColor: String? = null

        /**图片-本地*/
        var imageLocal: String? = null

        /**图片-网络*/
        var imageUrl: String? = null

        /**MarkType-红点类型[MarkType]*/
        var badgeType: Int = 0

        /**MarkType-显示文字*/
        var badgeText: String? = null

        /**MarkType-显示文字颜色*/
        var badgeTextColor: String? = null

        /**MarkType-显示文字背景颜色*/
        var badgeBgColor: String? = null

        /**跳转地址*/
        var actionUrl: String? = null

        /**页面参数*/
        var params: HashMap<String, Any>? = null

        //用于搜索栏
        /**搜索栏占位显示*/
        var placeHolder: String? = null

        /**搜索栏占位显示颜色*/
        var placeHolderColor: String? = null

        /**搜索放大镜图标-本地*/
        var imageLocalSearch: String? = null

        /**搜索放大镜图标-网络*/
        var imageUrlSearch: String? = null

        /**语音图标-本地*/
        var imageLocalVoice: String? = null

        /**语音图标-网络*/
        var imageUrlVoice: String? = null

        /**语音图标显示开关，默认为1*/
        var showVoice: Int = 1

        /**
         * Prints every field, params included; WubaActionItemModel.toString embeds this output, so
         * logging a whole bar model shows each item's full data.
         */
        override fun toString(): String {
            return "ItemData(title=$title, titleColor=$titleColor, imageLocal=$imageLocal, imageUrl=$imageUrl, badgeType=$badgeType, badgeText=$badgeText, badgeTextColor=$badgeTextColor, badgeBgColor=$badgeBgColor, actionUrl=$actionUrl, params=$params, placeHolder=$placeHolder, placeHolderColor=$placeHolderColor, imageLocalSearch=$imageLocalSearch, imageUrlSearch=$imageUrlSearch, imageLocalVoice=$imageLocalVoice, imageUrlVoice=$imageUrlVoice, showVoice=$showVoice)"
        }

    }


    override fun toString(): String {
        return "WubaActionItemModel(itemType=$itemType, itemData=$itemData)"
    }


}
