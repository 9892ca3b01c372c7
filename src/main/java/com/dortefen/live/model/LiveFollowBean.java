package com.dortefen.live.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of the follow request: status 1 = answered, subscribe != 0 = now following.
 */
public class LiveFollowBean implements BaseType {
    public int status;
    public String message;
    public int subscribe;

    @Override
    public String toString() {
        return "LiveFollowBean{status=" + status + ", message=" + message + ", subscribe=" + subscribe + "}";
    }
}
