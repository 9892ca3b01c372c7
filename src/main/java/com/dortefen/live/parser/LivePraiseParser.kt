/*
 * Parses the result of sending a praise into a LivePraiseBean: status and message come from the
 * top level, and the total comes from an optional data object.
 */
package com.dortefen.live.parser

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LivePraiseBean
import org.json.JSONObject

/**
 *
 * @description 直播点赞消息发送结果解析
 */
class LivePraiseParser : AbstractParser<BaseType>() {

    public override fun parse(json: String?): BaseType? {
        return parsePraise(json) as BaseType?
    }

    fun parsePraise(json: String?): LivePraiseBean? {
        if (json == null || json.isEmpty()) {
            return null
        }

        val bean = LivePraiseBean()

        try {
            val jsonObject = JSONObject(json)
            bean.status = jsonObject.optInt("status")
            bean.message = jsonObject.optString("message")
            if (jsonObject.has("data")) {
                // This throws if data is not a JSON object; the catch below logs it, and the bean
                // keeps the status and message already set, with total left unset.
                val jsonObjectData = jsonObject.getJSONObject("data")
                bean.total = jsonObjectData.optInt("total")
            }
        } catch (e: Exception) {
            LOGGER.e("[live]", "parse json string to Exception error", e)
        }
        return bean
    }
}
