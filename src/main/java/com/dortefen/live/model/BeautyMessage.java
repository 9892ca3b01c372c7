/*
 * Reads the beauty level from a live socket payload; an unparseable payload is logged and leaves
 * beauty at 0.
 */
package com.dortefen.live.model;

import com.dortefen.commons.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyMessage {

    public static BeautyMessage parse(String data) {

        BeautyMessage mBeautyMessage = new BeautyMessage();

        try {

            JSONObject jsonObject = new JSONObject(data);

            // A missing or non-numeric key also gives 0, the optInt default.
            mBeautyMessage.beauty = jsonObject.optInt("beauty");

        } catch (JSONException e) {
            Collector.write("[live]", AnnouncementMessage.class, "live socket message parse live beauty failed");
        }

        return mBeautyMessage;
    }

    public int beauty;
}
