/*
 * Holds the live-room role names and endpoint URLs, each built by prefixing a path with
 * WubaSettingCommon.HOST when the class is initialized.
 */
package com.dortefen.live.utils;

import com.dortefen.commons.WubaSettingCommon;

public class LiveConstant {

    public static final String ANCHOR_ROLE = "anchor";
    public static final String AUDIENCE_ROLE = "audience";

    public static String createRoomUrl = WubaSettingCommon.HOST + "/api/base/live/createRoom";
    public static String fanProtocolUrl = WubaSettingCommon.HOST + "/api/base/live/getFanProtocol";
    public static String subscribeUrl = WubaSettingCommon.HOST + "/api/community/pub/subscribe";
}
