/*
 * Supplies device, user, location and channel values for the action log header by reading them
 * from DeviceInfoUtils, LoginApi, VirtualLocationStore and AppCommonInfo at call time. Location
 * fields mix sources: lat and lon come from getRealLat and getRealLon, while the text and city id
 * come from getShowName and getVirLocationId. Several getters return fixed null, empty or zero
 * values, and most ignore their context argument.
 */
package com.dortefen.town.supportor.log.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.actionlog.IHeaderInfo;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.utils.AppVersionUtil;
import com.dortefen.utils.HeaderParamGenerator;
import com.dortefen.utils.VirtualLocationStore;
import com.dortefen.walle.ext.login.LoginApi;

import java.util.Map;

public class HeaderInfoProvider implements IHeaderInfo {
    @Override
    public String getImei(Context context) {
        return DeviceInfoUtils.getImei(context);
    }

    @Override
    public String getUserid(Context context) {
        return LoginApi.getUserId();
    }

    @Override
    public String getLat(Context context) {
        return VirtualLocationStore.getRealLat();
    }

    @Override
    public String getLon(Context context) {
        return VirtualLocationStore.getRealLon();
    }

    @Override
    public String getLocationText(Context context) {
        return VirtualLocationStore.getShowName();
    }

    @Override
    public String getLocationCityId(Context context) {
        return VirtualLocationStore.getVirLocationId();
    }

    @Override
    public String getChannelId(Context context) {
        return AppCommonInfo.sChannelId;
    }

    @Override
    public String getVersionCodeStr(Context context) {
        // Any exception while reading the version name falls back to the fixed string below.
        try {
            return AppVersionUtil.getVersionName(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "9.18.0";
    }

    @Override
    public Map<String, String> getCommonHeader(Context context, String btnSpmid) {
        // Keys missing or empty in the generated map are filled from LoginApi and
        // VirtualLocationStore; TextUtils.isEmpty covers both null and "". The fills are written
        // into the map that generateParamMap returned, and that same map is returned. btnSpmid is
        // not used.
        final Map<String, String> headers = HeaderParamGenerator.getInstance(context).generateParamMap(context);
        if(TextUtils.isEmpty(headers.get("uid"))){
            headers.put("uid", LoginApi.getUserId());
        }
        if(TextUtils.isEmpty(headers.get("PPU"))){
            headers.put("PPU", LoginApi.getUserAvatar());
        }
        if(TextUtils.isEmpty(headers.get("townlocalid"))){
            headers.put("townlocalid", VirtualLocationStore.getVirLocationId());
        }
        return headers;
    }

    @Override
    public String getLocationType(Context context) {
        // Always reports gps, whichever store supplied the coordinates.
        return "gps";
    }

    @Override
    public String getLocationRegionId(Context context) {
        // This and the next four getters always return null, so callers receive no value for
        // region, business area, city, city name or anonymous uid.
        return null;
    }

    @Override
    public String getLocationBusinessareaId(Context context) {
        return null;
    }

    @Override
    public String getCityId(Context context) {
        return null;
    }

    @Override
    public String getCityName(Context context) {
        return null;
    }

    @Override
    public String getAnonymousUid(Context context) {
        return null;
    }

    @Override
    public String getIMAnomyLoginFlag(Context context) {
        return null;
    }

    @Override
    public String getDspSpm(Context context) {
        // The Dsp getters return empty strings and zero expiry times.
        return "";
    }

    @Override
    public long getDspSpmExpire(Context context) {
        return 0;
    }

    @Override
    public String getDspUtm(Context context) {
        return "";
    }

    @Override
    public long getDspUtmExpire(Context context) {
        return 0;
    }
}
