/*
 * Supplies HTTP headers per URL by first classifying the URL's host with isWubaAuthority. For a
 * matching host, get returns the full map from generateParamMap: device, location and id values,
 * with fixed overrides for 58ua, version and productorid. For any other host it forwards only the
 * eight keys in headerKeys. Host matching is a suffix test against four '|'-separated lists,
 * checked in order: a fixed list, two lists read from persisted preferences, and a built-in
 * default list. The manufacturer string is computed once and cached in a static field shared by
 * all instances.
 */
package com.dortefen.star.client.network;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.common.MapBuilder;
import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.PreLaunchFactory;
import com.dortefen.commons.network.iheader.IHeadersIntegration;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.rx.RxDataManager;
import com.dortefen.star.client.BuildConfig;
import com.dortefen.town.TownPrefs;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.utils.HeaderParamGenerator;
import com.dortefen.utils.ImeiManager;
import com.dortefen.utils.VirtualLocationStore;
import com.dortefen.xxzl.deviceid.DeviceIdManager;

import java.util.HashMap;
import java.util.Map;

public class CommonHeaders implements IHeadersIntegration {
    /**
     * These are the only generated keys sent to hosts that do not match. Any key whose generated
     * value is null is left out.
     */
    private static final String[] headerKeys = { "ua", "osv", "brand", "m", "platform", "os", "osarch", "r" };


    private volatile static String manufacturerCache = null;

    private volatile static String reservedCache = null;

    private final Application mApplication;

    public CommonHeaders() {
        this.mApplication = ApplicationHolder.getApplication();
    }

    @Override
    public Map<String, String> get(String url) {
        // Both branches go through normalizeParams, so the 58ua and productorid overrides apply
        // whichever branch is taken.
        boolean isWubaUrl = isWubaAuthority(ApplicationHolder.getApplication(), new LoadUrl(url).getAuthority());
        if (!isWubaUrl) {
            Map<String, String> headerParams = HeaderParamGenerator.getInstance(mApplication).generateParamMap(mApplication);
            Map<String, String> newHeaderParams = new HashMap<>();
            for (String key : headerKeys) {
                String value = headerParams.get(key);
                if (key != null && value != null) {
                    newHeaderParams.put(key, value);
                }
            }
            return normalizeParams(newHeaderParams);
        } else {
            return normalizeParams(buildRequestHeaders(mApplication));
        }
    }

    @Override
    public boolean isWubaAuthority(Context context, final String authority) {
        // An absent or empty stored list makes matchesDomain return false, and the check falls
        // through to the next list.
        String domainList = RxDataManager.getInstance().createSPPersistent("com.dortefen.com.wuba")
                .getStringSync("domain_list_content");
        String headerList = RxDataManager.getInstance().createSPPersistent("com.dortefen.town.client.header_sp_file")
                .getStringSync("header_list_content");
        // 头部添加"."
        String formattedAuthority = authority.startsWith(".")
                ? authority
                : "." + authority;
        // 1. 判断主站的域名, 及主机设置所指的域名
        if (matchesDomain(".portal.example|.portal-cn.example|." + new LoadUrl(ServerUrls.defaultTalentUrl).getAuthority(), formattedAuthority)) {
            return true;
        }
        // 2. 判断动态 headerList 中的域名
        if (matchesDomain(headerList, formattedAuthority)) {
            return true;
        }
        // 3. 判断动态 domainList 中的域名
        if (matchesDomain(domainList, formattedAuthority)) {
            return true;
        }
        // 4. 判断预设域名列表
        String defaultDomains = ".portal.example|.portal-cn.example|.portal-short.example|.mirror.example|.partner.example|.cdn.example|"
                + ".homeservice.example|.secondhand.example|.coach.example|.driving.example|.realestate.example|"
                + ".auction.example|.jobs.example|.video.example|.parttime.example|.classifieds.example";
        return matchesDomain(defaultDomains, formattedAuthority);
    }

    @Override
    public Map<String, String> generateParamMap(Context context) {
        Map<String, String> headerParams = HeaderParamGenerator.getInstance(context).generateParamMap(context);

        // These puts replace any same-named values produced by HeaderParamGenerator. A null value
        // is dropped by the copy loop below rather than sent.
        headerParams.put("townlocalid", TownPrefs.getPrefsName(mApplication));
        headerParams.put("lat", VirtualLocationStore.getRealLat());
        headerParams.put("lon", VirtualLocationStore.getRealLon());
        headerParams.put("vlat", VirtualLocationStore.getVirLat());
        headerParams.put("vlon", VirtualLocationStore.getVirLon());
        // Unlike lat and lon, dlat and dlon are fixed literals, not read from the location store.
        headerParams.put("dlat", "39.99323220538888");
        headerParams.put("dlon", "116.48869425058888");
        headerParams.put("vlocalid", VirtualLocationStore.getVirLocationId());
        headerParams.put("imei", ImeiManager.getImei());
        headerParams.put("xxaq_rid", ImeiManager.getImeiRid());
        headerParams.put("manufacturer", getManufacturer());
        // If the notification check throws, xxzl_cid is skipped too, because it comes after the
        // check in the same try block.
        try {
            // 这里判断下push权限
            headerParams.put("push", NotificationManagerCompat.from(mApplication).areNotificationsEnabled() ? "0" : "1");
            headerParams.put("xxzl_cid", DeviceIdManager.getSmartId(context));
        } catch (Exception e) {
            LogUtil2.error(e);
        }

        // The copy filters out null keys and values. When a source key 58ua or version is present,
        // the copy forces it to "wbstar" or to BuildConfig.VERSION_NAME ("1.0.1"). A key missing
        // from the source is not added.
        Map<String, String> normalizedHeaderParams = MapBuilder.newHashMap();

        for (Map.Entry<String, String> entry : headerParams.entrySet()) {
            if(entry.getKey() != null && entry.getValue() != null) {
                if(entry.getKey().equals("58ua")) {
                    normalizedHeaderParams.put("58ua", "wbstar");
                } else if(entry.getKey().equals("version")) {
                    normalizedHeaderParams.put("version", BuildConfig.VERSION_NAME);
                } else {
                    normalizedHeaderParams.put(entry.getKey(), entry.getValue());
                }
            }
        }

        // coordinateType is always "0", whatever the generator produced.
        normalizedHeaderParams.put("coordinateType", "0");

        return normalizeParams(normalizedHeaderParams);
    }

    /**
     * Only keys already present are overwritten, so productorid is never added to a map that lacks
     * it. A null map is returned as null, and an empty map is returned unchanged.
     */
    private Map<String, String> normalizeParams(Map<String, String> originParams) {
        if (originParams != null && !originParams.isEmpty()) {
            if (originParams.containsKey("58ua")) {
                originParams.put("58ua", "wbstar");
            }
            if (originParams.containsKey("productorid")) {
                originParams.put("productorid", String.valueOf(58));
            }
        }
        return originParams;
    }

    private Map<String, String> buildRequestHeaders(Context context) {
        Map<String, String> headerMap = generateParamMap(context);
        headerMap.put("Accept-Encoding", "gzip,deflate");
        // Any generated Cookie entry is removed. A Cookie header is sent only in DEBUG builds, and
        // when PreLaunchFactory state is 3 the second put replaces the tester value.
        headerMap.remove("Cookie");
        if (WubaSettingCommon.DEBUG) {
            headerMap.put("Cookie", "tester" + PreLaunchFactory.getPreParameter(false));
            if (PreLaunchFactory.getSTATE() == 3) {
                LOGGER.d("tester_cookie", "1 :" + PreLaunchFactory.getPreParameter(false, 1));
                headerMap.put("Cookie", PreLaunchFactory.getPreParameter(false, 1));
            }
        }
        return headerMap;
    }

    /**
     * The domain is lowercased but the patterns are not, so a pattern with uppercase letters never
     * matches. Empty segments, for example from "a||b", are skipped.
     */
    private boolean matchesDomain(String regexPattern, String domain) {
        if (TextUtils.isEmpty(regexPattern)) {
            return false;
        }
        String lowerDomain = domain.toLowerCase();
        String[] patterns = regexPattern.trim().split("\\|");

        for (String pattern : patterns) {
            if (!TextUtils.isEmpty(pattern)) {
                if (lowerDomain.endsWith(pattern)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Double-checked locking on the volatile field means Build.MANUFACTURER is read at most once.
     * If that read throws, "" is cached and returned from then on.
     */
    private String getManufacturer() {
        if(manufacturerCache == null) {
            synchronized(CommonHeaders.class) {
                if(manufacturerCache == null) {
                    try {
                        manufacturerCache = StringUtils.nvl(Build.MANUFACTURER);
                    } catch (Exception e) {
                        manufacturerCache = "";
                    }
                }
            }
        }
        return manufacturerCache;
    }
}
