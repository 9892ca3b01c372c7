/*
 * Parses praise count info JSON into a LivePraiseInfoBean; parse only wraps parsePraiseInfo.
 */
package com.dortefen.live.parser

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LivePraiseInfoBean
import org.json.JSONObject

/**
 *
 * @description 点赞数信息解析类
 */
class LivePraiseInfoParser : AbstractParser<BaseType>() {

    public override fun parse(json: String?): BaseType? {
        return parsePraiseInfo(json) as BaseType?
    }

    fun parsePraiseInfo(json: String?): LivePraiseInfoBean? {
        if (json == null || json.isEmpty()) {
            return null
        }

        val bean = LivePraiseInfoBean()
        try {
            val jsonObject = JSONObject(json)
            // The state is read from the key "stat". When keys are missing, state and count fall
            // back to 0 and url to an empty string. Malformed JSON leaves the fields as
            // initialised, but the bean is still returned.
            bean.state = jsonObject.optInt("stat", 0)
            bean.count = jsonObject.optInt("count", 0)
            bean.url = jsonObject.optString("url")
        } catch (e: Exception) {
            LOGGER.e("[live]", "parse json string to JSONObject error", e)
        }
        return bean
    }
}
