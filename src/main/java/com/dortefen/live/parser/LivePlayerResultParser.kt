/*
 * Builds a LivePlayerResultBean from a status/message envelope whose data object holds the player
 * fields and an optional detail section. Unlike the sibling parsers it catches nothing, so
 * malformed JSON reaches the caller as a JSONException, which @Throws declares for Java callers.
 */
package com.dortefen.live.parser

import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveDetailBean
import com.dortefen.live.model.LivePlayerBean
import com.dortefen.live.model.LivePlayerResultBean
import com.dortefen.live.model.LiveShareBean
import org.json.JSONException
import org.json.JSONObject

class LivePlayerResultParser : AbstractParser<BaseType>() {
    @Throws(JSONException::class)
    public override fun parse(json: String?): BaseType? {
        return parsePlayerResult(json) as BaseType?
    }

    @Throws(JSONException::class)
    fun parsePlayerResult(json: String?): LivePlayerResultBean? {
        if (json == null || json.isEmpty()) {
            return null
        }
        val bean = LivePlayerResultBean()

        val jsonObj = JSONObject(json)
        bean.status = jsonObj.optInt("status")
        bean.message = jsonObj.optString("message")
        if (jsonObj.has("data")) {
            val dataBean = LivePlayerBean.parse(jsonObj.optString("data"))
            bean.playerBean = dataBean

            // The same data is read twice: as text for LivePlayerBean.parse and here as an object,
            // which throws if data is not a JSON object.
            val jsonObjData = jsonObj.getJSONObject("data")
            if (jsonObjData.has("detail")) {
                // Only share, advert and getActionUrl are filled in here; the detail's other
                // fields keep their initial values.
                val detailBean = LiveDetailBean()
                val jsonObjDetail = jsonObjData.getJSONObject("detail")
                detailBean.share = LiveShareBean.parse(jsonObjDetail.optString("share"))
                detailBean.advert = LiveAdvertParser().parseAdvert(jsonObjDetail.optString("advert"))
                detailBean.getActionUrl = jsonObjDetail.optString("getActionUrl")
                bean.detail = detailBean
            }
        }
        return bean
    }
}
