/*
 * Turns an advert JSON string into a LiveAdvertBean, with parse wrapping parseAdvert for the
 * AbstractParser contract.
 */
package com.dortefen.live.parser

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveAdvertBean
import org.json.JSONException
import org.json.JSONObject

class LiveAdvertParser : AbstractParser<BaseType>() {
    public override fun parse(json: String?): BaseType? {
        return parseAdvert(json) as BaseType?
    }

    fun parseAdvert(json: String?): LiveAdvertBean? {
        if (json == null || json.isEmpty()) {
            return null
        }
        // From here a bean is always returned: invalid JSON is only logged, and the bean keeps its
        // initial field values.
        val advertBean = LiveAdvertBean()

        try {
            val jsonObject = JSONObject(json)
            // A missing key gives an empty string from optString and 0 from optInt.
            advertBean.icon = jsonObject.optString("icon")
            advertBean.desc = jsonObject.optString("desc")
            advertBean.action = jsonObject.optString("action")
            advertBean.type = jsonObject.optInt("type")
        } catch (e: JSONException) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }
        return advertBean
    }
}
