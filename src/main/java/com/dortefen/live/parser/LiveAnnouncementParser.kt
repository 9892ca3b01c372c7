/*
 * Turns a notice JSON string into a LiveAnnoucementBean holding its content text and time, with
 * parse wrapping parseAnnouncement for the AbstractParser contract.
 */
package com.dortefen.live.parser

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveAnnoucementBean
import org.json.JSONException
import org.json.JSONObject

class LiveAnnouncementParser : AbstractParser<BaseType>() {
    public override fun parse(json: String?): BaseType? {
        return parseAnnouncement(json) as BaseType?
    }

    fun parseAnnouncement(json: String?): LiveAnnoucementBean? {
        if (json == null || json.isEmpty()) {
            return null
        }

        // Any non-empty input gives a bean; malformed JSON is only logged, which leaves the bean's
        // fields at their initial values.
        val announcementBean = LiveAnnoucementBean()

        try {
            val jsonObject = JSONObject(json)
            announcementBean.content = jsonObject.optString("content", "")
            announcementBean.time = jsonObject.optInt("time", 0)
        } catch (e: JSONException) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }
        return announcementBean
    }
}
