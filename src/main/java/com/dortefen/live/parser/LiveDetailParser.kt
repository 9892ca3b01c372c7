/*
 * Builds a LiveDetailBean from a response envelope of status, message and an optional data object.
 * Each nested section of data is passed as JSON text to its own parser: advert, notice and switch
 * go to the sibling parsers here, share to LiveShareBean.parse.
 */
package com.dortefen.live.parser

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveDetailBean
import com.dortefen.live.model.LiveShareBean
import org.json.JSONObject

class LiveDetailParser : AbstractParser<BaseType>() {

    public override fun parse(json: String?): BaseType? {
        return parseDetail(json) as BaseType?
    }

    fun parseDetail(json: String?): LiveDetailBean? {
        if (json == null || json.isEmpty()) {
            return null
        }

        val detailBean = LiveDetailBean()
        try {
            val jsonObject = JSONObject(json)
            detailBean.status = jsonObject.optInt("status", -1)
            detailBean.message = jsonObject.optString("message")
            if (jsonObject.has("data")) {
                // The data object is read as text and parsed again; if data is not a JSON object
                // this throws, and the bean comes back with only status and message set.
                val jsonObjectData = JSONObject(jsonObject.optString("data"))
                detailBean.share = LiveShareBean.parse(jsonObjectData.optString("share"))
                // A missing section reaches these parsers as an empty string, for which they
                // return null.
                detailBean.advert = LiveAdvertParser().parseAdvert(jsonObjectData.optString("advert"))
                detailBean.getActionUrl = jsonObjectData.optString("getActionUrl")
                detailBean.anchor = jsonObjectData.optString("anchor")
                detailBean.annoucement = LiveAnnouncementParser().parseAnnouncement(
                        jsonObjectData.optString(
                            "notice"
                        )
                    )
                detailBean.controlSwitch = LiveControlSwitchParser().parseControlSwitch(
                        jsonObjectData.optString("switch")
                    )
            }
        } catch (e: Exception) {
            LOGGER.e("[live]", "parse json string to Exception error", e)
        }
        return detailBean
    }
}
