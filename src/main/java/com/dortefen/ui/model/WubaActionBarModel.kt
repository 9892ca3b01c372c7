/*
 * Describes one navigation bar as Serializable data: its NavTypes kind, background colour,
 * separator flag and separate item lists for the left, center and right slots. Every field but
 * showSepLine may be null, so readers must handle a missing type or list.
 */
package com.dortefen.ui.model

import java.io.Serializable

class WubaActionBarModel : Serializable {
    /**导航栏类型[NavTypes]*/
    var navType: Int? = null

    /**背景颜色*/
    var navBgColor: String? = null

    /**是否显示分割线，默认为0*/
    var showSepLine: Int = 0

    /**左侧item集合*/
    var left: MutableList<WubaActionItemModel>? = null

    /**中间item集合*/
    var center: MutableList<WubaActionItemModel>? = null

    /**右侧item集合*/
    var right: MutableList<WubaActionItemModel>? = null

    /**页面参数*/
    var params: HashMap<String, Any>? = null

    override fun toString(): String {
        return "WubaActionBarModel(navType=$navType, navBgColor=$navBgColor, showSepLine=$showSepLine, left=$left, center=$center, right=$right, params=$params)"
    }


}
