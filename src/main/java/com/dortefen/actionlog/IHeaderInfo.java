/*
 * Declares the source of header values for action-log records. Each getter takes a Context and
 * returns one identity, location, city, channel or campaign value. getCommonHeader builds a map
 * for a given button id, and the two Expire getters return longs paired with the Spm and Utm
 * values. ActionLogUtils.write reads six of them: user id, location city id, latitude, longitude,
 * channel id and version code.
 */
package com.dortefen.actionlog;

import android.content.Context;

import java.util.Map;

/**
 * Supplies the header fields that go with every action log record.
 */
public interface IHeaderInfo {
    String getImei(Context context);

    String getUserid(Context context);

    String getLat(Context context);

    String getLon(Context context);

    String getLocationText(Context context);

    String getLocationCityId(Context context);

    String getChannelId(Context context);

    String getVersionCodeStr(Context context);

    Map<String, String> getCommonHeader(Context context, String btnSpmid);

    String getLocationType(Context context);

    String getLocationRegionId(Context context);

    String getLocationBusinessareaId(Context context);

    String getCityId(Context context);

    String getCityName(Context context);

    String getAnonymousUid(Context context);

    String getIMAnomyLoginFlag(Context context);

    String getDspSpm(Context context);

    long getDspSpmExpire(Context context);

    String getDspUtm(Context context);

    long getDspUtmExpire(Context context);
}
