/*
 * Serializable praise info with a URL, a state and a count.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LivePraiseInfoBean : BaseType, Serializable {
    var url: String? = null
    var state: Int? = 0
    var count: Int? = 0
}
