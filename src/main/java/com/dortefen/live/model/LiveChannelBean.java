package com.dortefen.live.model;

import com.dortefen.commons.entity.BaseType;

/**
 * Answer of the create-room / join-room request of the test screen: code "0" on success, the
 * channel id and the action (protocol) that opens the room.
 */
public class LiveChannelBean implements BaseType {
    public String code;
    public String messge;
    public String channelID;
    public String action;
}
