/*
 * Reads the commons feature ids from the "commons_fd" array; a missing object or array yields an
 * empty array.
 */
package com.dortefen.xxzl.deviceid.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonsSection extends ConfigSection {

    public CommonsSection(JSONObject json) {
        super(json);
    }

    @Override
    public int[] getFdList() {
        if (null == json) {
            return new int[0];
        }
        JSONArray array = json.optJSONArray("commons_fd");
        return super.toIntArray(array);
    }

}
