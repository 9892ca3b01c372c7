/*
 * Serializable live-room announcement with a time and content; toString only defers to the
 * superclass.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveAnnoucementBean : BaseType, Serializable {
    var time: Int? = 0
    var content: String? = "" // 公告展示内容

    override fun toString(): String {
        return super.toString()
    }


}
