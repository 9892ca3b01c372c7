/*
 * Unlike its siblings, this parser is typed to LiveRecordBean directly. It returns null for null
 * or empty input and otherwise hands the text to LiveRecordBean.parse.
 */
package com.dortefen.live.parser

import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.live.model.LiveRecordBean
import org.json.JSONException

class LiveRecordParser : AbstractParser<LiveRecordBean>() {

    @Throws(JSONException::class)
    public override fun parse(json: String?): LiveRecordBean? {
        if (json == null || json.isEmpty()) {
            return null
        }

        return LiveRecordBean.parse(json)
    }
}
