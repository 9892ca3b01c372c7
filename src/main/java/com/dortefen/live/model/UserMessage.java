/*
 * Pairs a push UserInfo with the sender profile parsed from its extra JSON.
 */
package com.dortefen.live.model;

import com.zenvelor.pushrequest.api.UserInfo;

import org.json.JSONException;

public class UserMessage {

    public UserMessage(UserInfo userInfo) throws JSONException {
        this.userInfo = userInfo;
        // A null userInfo leaves sender null instead of being parsed.
        if (userInfo != null) {
            this.sender = SenderInfo.parse(userInfo.extra);
        }
    }

    public UserInfo userInfo;
    public SenderInfo sender;
}
