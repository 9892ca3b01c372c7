/*
 * Maps a web action's JSON payload to a DeepLinkAdBean by reparsing its toString text with
 * JsonUtils.fromJson; a null payload gives null.
 */
package com.dortefen.town.supportor.hybrid.parsers

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.parse.WebActionParser
import com.dortefen.town.supportor.hybrid.beans.DeepLinkAdBean
import com.dortefen.lib.json.JsonUtils
import org.json.JSONObject

class DeepLinkAdParser : WebActionParser<ActionBean>(){

    @Throws(Exception::class)
    override fun parseWebjson(json: JSONObject?): ActionBean? {
        // The override delegates here, so callers of either method get the same bean.
        return parseDeepLinkAd(json)
    }

    @Throws(Exception::class)
    fun parseDeepLinkAd(json: JSONObject?): DeepLinkAdBean? {
        return if (json != null) {
            JsonUtils.fromJson(json.toString(), DeepLinkAdBean::class.java)
        } else null
    }
}
