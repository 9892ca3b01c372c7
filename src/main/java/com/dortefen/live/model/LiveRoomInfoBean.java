/*
 * Pairs a user record with name and avatar details parsed from its extra JSON; a null user leaves
 * extJsonBean null, and bad JSON throws from the constructor.
 */
package com.dortefen.live.model;

import com.zenvelor.pushrequest.api.UserInfo;

import org.json.JSONException;

public class LiveRoomInfoBean {

    public UserInfo userInfo;

    public LiveExtJsonBean extJsonBean;

    public LiveRoomInfoBean(UserInfo userInfo) throws JSONException {
        this.userInfo = userInfo;
        if(userInfo != null) {
            this.extJsonBean = LiveExtJsonBean.fromJson(userInfo.extra);
        }
    }
}
