/*
 * Wraps any JSON object text in a JsonBean holding the parsed JSONObject, so callers can read
 * fields without a typed model.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commons.entity.BaseType;
import com.dortefen.commons.network.parser.AbstractParser;

import org.json.JSONException;
import org.json.JSONObject;

/** Accepts any JSON object answer; the result carries the raw JSON. */
public class DefultJsonParser extends AbstractParser<DefultJsonParser.JsonBean> {

    public static class JsonBean implements BaseType {
        public final JSONObject json;

        public JsonBean(JSONObject json) {
            this.json = json;
        }
    }

    /**
     * Text that is not a JSON object, such as an array or empty text, throws JSONException.
     */
    @Override
    public JsonBean parse(String jsonStr) throws JSONException {
        return new JsonBean(new JSONObject(jsonStr));
    }
}
