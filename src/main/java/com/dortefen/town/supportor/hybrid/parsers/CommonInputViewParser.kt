/*
 * Turns a web action's JSON payload into a CommonInputViewBean. It writes the JSONObject back out
 * as text and parses that with JsonUtils.fromJson.
 */
package com.dortefen.town.supportor.hybrid.parsers

import com.dortefen.android.web.parse.ActionBean
import com.dortefen.android.web.parse.WebActionParser
import com.dortefen.town.supportor.hybrid.beans.CommonInputViewBean
import com.dortefen.lib.json.JsonUtils
import org.json.JSONObject

class CommonInputViewParser: WebActionParser<ActionBean>() {
    @Throws(Exception::class)
    override fun parseWebjson(json: JSONObject?): ActionBean? {
        // Returns the narrower bean, which fits the ActionBean return type.
        return parseCommonInputView(json)
    }

    @Throws(Exception::class)
    fun parseCommonInputView(json: JSONObject?): CommonInputViewBean? {
        // A null payload returns null without reaching JsonUtils.
        if (json != null) {
            return JsonUtils.fromJson(json.toString(), CommonInputViewBean::class.java)
        }
        return null
    }
}
