/*
 * Serializable praise response holding a status, a message and a total count, all printed by
 * toString.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LivePraiseBean : BaseType, Serializable {
    var status: Int = 0
    var message: String? = null
    var total: Int = 0
    override fun toString(): String {
        return "LivePraiseBean(status=$status, message=$message, total=$total)"
    }
}
