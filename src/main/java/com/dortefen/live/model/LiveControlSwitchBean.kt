/*
 * Serializable set of five integer switches; each starts at -1 until it is assigned, and toString
 * lists all five.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveControlSwitchBean : BaseType, Serializable {
    var comment: Int = -1
    var beauty: Int = -1
    var share: Int = -1
    var gift: Int = -1
    var praise: Int = -1

    override fun toString(): String {
        return "LiveControlSwitchBean(comment=$comment,beauty=$beauty,share =$share,gift=$gift,praise=$praise)"
    }
}
