/*
 * Logs a raw response and reads code, data and msg from it into a TownBarBeen.
 */
package com.dortefen.parser;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.TownBarBeen;

import org.json.JSONException;
import org.json.JSONObject;

public class TownBarParser extends AbstractParser<TownBarBeen> {
    @Override
    public TownBarBeen parse(String string) throws JSONException {
        LOGGER.d("TownBarParser",string);
        TownBarBeen townBarBeen = new TownBarBeen();
        JSONObject json = new JSONObject(string);
        // The opt getters do not throw for missing or mistyped keys: code and data become 0 and
        // msg an empty string, so only malformed JSON throws.
        townBarBeen.code = json.optInt("code");
        townBarBeen.data = json.optInt("data");
        townBarBeen.msg  = json.optString("msg");
        return townBarBeen;
    }
}
