/*
 * Holds the integer codes for navigation bar kinds and for bar item kinds, plus predicates that
 * test a nullable code against them. Only the nav-type constants are tied to the NavTypeDef
 * annotation, so lint can flag nav-type arguments outside 0 to 5. Callers pass the nullable
 * WubaActionBarModel.navType or WubaActionItemModel.itemType, and every predicate returns false
 * for null.
 */
package com.dortefen.ui.model

import androidx.annotation.IntDef

class NavTypes {

    /**导航栏类型*/
    @IntDef(
        TYPE_HOME,
        TYPE_SECONDARY,
        TYPE_SEARCH_BAR,
        TYPE_TAB,
        TYPE_CITY,
        TYPE_DETAIL,
    )
    /**
     * SOURCE retention keeps the annotation for lint and IDE checks only; the compiler drops it,
     * so nothing checks the range at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class NavTypeDef


    companion object {
        ////////////////////////  以下为导航栏类型 start  ////////////////////////

        /**类型-首页/tab首页*/
        const val TYPE_HOME = 0

        /**类型-二级页面*/
        const val TYPE_SECONDARY = 1

        /**类型-搜索栏*/
        const val TYPE_SEARCH_BAR = 2

        /**类型-tab页面(非首页)*/
        const val TYPE_TAB = 3

        /**类型-城市页*/
        const val TYPE_CITY = 4

        /**类型-详情页/落地页*/
        const val TYPE_DETAIL = 5

        ////////////////////////  以上为导航栏类型 end  ////////////////////////

        fun isSearchType(@NavTypeDef type: Int?): Boolean {
            // Tests a nav type; isSearchBarType below tests an item type, and the two search-bar
            // constants share the value 2, so use the predicate that matches the field being read.
            return type != null && type == TYPE_SEARCH_BAR
        }

        /**
         * Matches only TYPE_DETAIL (5), while isTypeFour below matches only TYPE_CITY (4).
         */
        fun isTypeFive(@NavTypeDef type: Int?): Boolean {
            return type != null && type == TYPE_DETAIL
        }

        fun isTypeFour(@NavTypeDef type: Int?): Boolean {
            return type != null && type == TYPE_CITY
        }

        ////////////////////////  item类型[WubaActionItemModel.itemType]  ////////////////////////

        /**item-图标+文字*/
        const val ITEM_TYPE_ICON_TITLE = 0

        /**item-仅图标*/
        const val ITEM_TYPE_ICON = 1

        /**item-搜索栏*/
        const val ITEM_TYPE_SEARCH_BAR = 2

        /**item-仅文字*/
        const val ITEM_TYPE_TEXT = 3

        /**item-标题(左侧或居中，由navType决定)*/
        const val ITEM_TYPE_TITLE = 4

        /** The item kinds WubaActionButton shows: icon+title, icon, text. */
        fun isActionButtonType(type: Int?): Boolean =
            type == ITEM_TYPE_ICON_TITLE || type == ITEM_TYPE_ICON || type == ITEM_TYPE_TEXT

        fun isSearchBarType(type: Int?): Boolean = type == ITEM_TYPE_SEARCH_BAR

        /**
         * isLeftTitleType and isCenterTitleType both test for ITEM_TYPE_TITLE, so a title item
         * makes both return true; per the ITEM_TYPE_TITLE note, navType decides which placement
         * applies.
         */
        fun isLeftTitleType(type: Int?): Boolean = type == ITEM_TYPE_TITLE

        fun isCenterTitleType(type: Int?): Boolean = type == ITEM_TYPE_TITLE

        /**是否属于首页类型*/
        fun isMainType(@NavTypeDef type: Int?): Boolean {
            // True for TYPE_HOME, TYPE_SECONDARY or TYPE_TAB (0, 1, 3) and false for search bar,
            // city, detail and null; for example navType 3 gives true and 4 gives false.
            return (type != null && type == TYPE_SECONDARY) || (type != null && type == TYPE_TAB) || (type != null && type == TYPE_HOME)
        }


    }


}
