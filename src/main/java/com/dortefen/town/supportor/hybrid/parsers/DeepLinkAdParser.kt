package com.dortefen.town.supportor.hybrid.parsers

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.parse.WebActionParser
import com.dortefen.town.supportor.hybrid.beans.DeepLinkAdBean
import com.dortefen.lib.json.JsonUtils
import org.json.JSONObject

class DeepLinkAdParser : WebActionParser<ActionBean>(){

    @Throws(Exception::class)
    override fun parseWebjson(jSONObject: JSONObject?): ActionBean? {
        return parseDeepLinkAd(jSONObject)
    }

    @Throws(Exception::class)
    fun parseDeepLinkAd(jSONObject: JSONObject?): DeepLinkAdBean? {
        // Null JSON gives a null bean. Otherwise the object is turned back into text and mapped
        // onto DeepLinkAdBean.
        return if (jSONObject != null) {
            JsonUtils.fromJson(jSONObject.toString(), DeepLinkAdBean::class.java)
        } else null
    }
}
