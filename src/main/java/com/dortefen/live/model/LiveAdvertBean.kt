/*
 * Serializable data for one live-room advert. The type field picks one of the two companion
 * constants, and LiveAdvertLayout reads icon and desc.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveAdvertBean : BaseType, Serializable {
    // 1：图片（iconView） 0：无图（imageView）
    var type: Int? = 0  /* 类型 */
    var icon: String? = null /* icon url */
    var desc: String? = null /* 描述文案 */
    var action: String? = null

    companion object {

        const val TYPE_NO_IMAGE = 0
        const val TYPE_IMAGE = 1
    }
}
