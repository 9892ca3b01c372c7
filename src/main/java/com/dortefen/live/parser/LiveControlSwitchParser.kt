/*
 * Reads five feature switches (comment, beauty, share, gift, praise) from a JSON string into a
 * LiveControlSwitchBean; parse only wraps parseControlSwitch.
 */
package com.dortefen.live.parser

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveControlSwitchBean
import org.json.JSONException
import org.json.JSONObject

class LiveControlSwitchParser : AbstractParser<BaseType>() {
    public override fun parse(json: String?): BaseType? {
        return parseControlSwitch(json) as BaseType?
    }

    fun parseControlSwitch(json: String?): LiveControlSwitchBean? {
        if (json == null || json.isEmpty()) {
            return null
        }

        val bean = LiveControlSwitchBean()

        try {
            val jsonObject = JSONObject(json)
            // Each switch falls back to -1 when its key is missing or not a number, so an absent
            // switch is not read as 0; for example {"comment":1} gives comment 1 and the other
            // four -1.
            bean.comment = jsonObject.optInt("comment", -1)
            bean.beauty = jsonObject.optInt("beauty", -1)
            bean.share = jsonObject.optInt("share", -1)
            bean.gift = jsonObject.optInt("gift", -1)
            bean.praise = jsonObject.optInt("praise", -1)
        } catch (e: JSONException) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }
        return bean
    }
}
