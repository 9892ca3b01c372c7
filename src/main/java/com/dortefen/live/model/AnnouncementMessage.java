/*
 * Turns a live socket announcement payload into its text and display duration, falling back to an
 * empty text and 30 seconds when the payload is not valid JSON.
 */
package com.dortefen.live.model;

import com.dortefen.commons.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementMessage {

    public static AnnouncementMessage parse(String data) {

        AnnouncementMessage mAnnouncementMessage = new AnnouncementMessage();

        try {

            JSONObject jsonObject = new JSONObject(data);

            mAnnouncementMessage.content = jsonObject.optString("content", "");
            // The duration is read from the key "time"; a missing key gives 30 rather than the int
            // default 0.
            mAnnouncementMessage.durationSeconds = jsonObject.optInt("time", 30);

        } catch (JSONException e) {
            // Sets the same defaults a missing key would give, because the parse failed before
            // either field was assigned.
            mAnnouncementMessage.content = "";
            mAnnouncementMessage.durationSeconds = 30;
            Collector.write("[live]", AnnouncementMessage.class, "live socket message parse annoucement failed");
        }

        return mAnnouncementMessage;
    }

    public String content;
    public int durationSeconds;
}
