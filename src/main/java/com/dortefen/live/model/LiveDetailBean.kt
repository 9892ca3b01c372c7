/*
 * Serializable detail data for a live room. Status, message, action URL and anchor strings sit
 * beside nested share, advert, announcement and control-switch beans.
 */
package com.dortefen.live.model

import com.dortefen.commons.entity.BaseType

import java.io.Serializable

class LiveDetailBean : BaseType, Serializable {
    var status: Int? = 0
    var message: String? = null
    var share: LiveShareBean? = null
    var advert: LiveAdvertBean? = null
    var getActionUrl: String? = null
    var annoucement: LiveAnnoucementBean? = null
    var anchor: String? = null
    var controlSwitch: LiveControlSwitchBean? = null

    override fun toString(): String {
        return "LiveDetailBean(status=$status, message=$message, share=$share, advert=$advert, getActionUrl=$getActionUrl,annoucement=$annoucement,anchor=$anchor)"
    }
}
