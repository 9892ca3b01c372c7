/*
 * Serializable result that pairs a status and message with player and detail beans; status starts
 * at -1.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LivePlayerResultBean : BaseType, Serializable {
    var status: Int? = -1
    var message: String? = null
    var playerBean: LivePlayerBean? = null
    var detail: LiveDetailBean? = null
}
