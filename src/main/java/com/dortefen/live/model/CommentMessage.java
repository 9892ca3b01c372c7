/*
 * Reads the comment setting from a live socket payload, with -1 meaning it was not given or could
 * not be parsed.
 */
package com.dortefen.live.model;

import com.dortefen.commons.Collector;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentMessage {

    public static CommentMessage parse(String data) {

        CommentMessage mCommentMessage = new CommentMessage();

        try {

            JSONObject jsonObject = new JSONObject(data);

            mCommentMessage.comment = jsonObject.optInt("comment", -1);

        } catch (JSONException e) {
            Collector.write("[live]", AnnouncementMessage.class, "live socket message parse live comment failed");
        }

        return mCommentMessage;
    }

    /**
     * Starts at -1, so a failed parse, which skips the assignment, still reports the unset value.
     */
    public int comment = -1;

}
