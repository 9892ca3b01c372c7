/*
 * Builds the common request parameters and HTTP headers as a single process-wide instance of
 * IHeadersIntegration. get(url) calls buildHeaders, which takes a fresh map from generateParamMap,
 * adds Accept-Encoding and an optional extra header, and in debug builds sets a Cookie. get then
 * strips the PPU ticket and the real coordinates when the URL's host matches none of the listed
 * domain suffixes. Most device values come from DeviceInfoHolder, whose static fields are computed
 * once, on first use, from the application context saved by the constructor, and stay fixed for
 * the life of the process.
 */
package com.dortefen.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.EnvironmentConfig;
import com.dortefen.aes.Exec;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.emulator.WubaEmulatorValueStorage;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.network.PreLaunchFactory;
import com.dortefen.commons.network.iheader.IHeadersIntegration;
import com.dortefen.commons.utils.CoreDataUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.rx.RxDataManager;
import com.dortefen.walle.ext.login.LoginApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HeaderParamGenerator implements IHeadersIntegration {

    public static String TAG = "CommonHeaderImpl";
    /**
     * An empty name means buildHeaders adds no extra header.
     */
    private String extraHeaderName = "";
    private String extraHeaderValue = "";
    /**
     * When not null, it is copied into the map first, so any key that generateParamMap also sets
     * is overwritten.
     */
    private HashMap<String, String> extraParams;

    /**
     * Keeps the application context, not the one passed in, in the static field that
     * DeviceInfoHolder reads.
     */
    private HeaderParamGenerator(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized lazy creation: the first caller's context is used and contexts passed on later
     * calls are ignored.
     */
    public static synchronized HeaderParamGenerator getInstance(Context context) {
        if (instance == null) {
            instance = new HeaderParamGenerator(context);
        }
        return instance;
    }

    private static Context mContext;
    private static HeaderParamGenerator instance;

    @Override
    public Map<String, String> get(String url) {
        // Only PPU, lat and lon are removed for hosts outside the lists; the device identifiers
        // stay in the map.
        Map<String, String> map = buildHeaders();
        String authority=new LoadUrl(url).getAuthority();
        if(!isWubaAuthority(mContext,authority)) {
            map.remove("PPU");
            map.remove("lat");
            map.remove("lon");

        }
        return map;
    }

    @Override
    public boolean isWubaAuthority(Context context,String authority){
        // A '|'-separated list of suffixes read from persistent storage; matchesDomain returns
        // false when it is empty.
        String domainList=RxDataManager.getInstance().createSPPersistent("com.dortefen.com.wuba").getStringSync("domain_list_content");
        // A leading dot makes "portal.example" become ".portal.example", which matches the suffix
        // exactly, while "myportal.example" becomes ".myportal.example" and does not end with
        // ".portal.example".
        if(!authority.startsWith(".")){
            authority="."+authority;
        }
        // Checked in order: two built-in suffixes, then the stored list, then the longer built-in
        // list. The first match returns true.
        if(matchesDomain(".portal.example|.portal-cn.example",authority)){
            return true;
        }
        if(matchesDomain(domainList,authority)){
            return true;
        }
        if(matchesDomain(".portal.example|.portal-cn.example|.portal-short.example|.portal-v5.example|.portal-alt.example|.cdn.example|.homeservice.example|.secondhand.example|.drivingpractice.example|.drivingschool.example|.housing.example|.quickshoot.example|.recruiting.example|.quickhire.example|.parttime.example|.classifieds.example",authority)){
            return true;
        }
        return false;
    }

    /**
     * Holds one extra header at a time: a later call replaces it, and an empty name turns it off.
     */
    public void setExtraHeaders(String name, String value) {
        extraHeaderName = name;
        extraHeaderValue = value;
    }

    /**
     * Static, so it is overwritten on each generateParamMap call and shared by every caller.
     */
    private static String emulatorTag;

    @Override
    public Map<String, String> generateParamMap(Context context) {
        // A new map is built on each call, so callers such as get can change it freely.
        HashMap<String, String> paramMap = new HashMap<>();

        if (extraParams != null) {
            paramMap.putAll(extraParams);
        }

        paramMap.put("58ua", "wbutown");
        paramMap.put("bundle", getPackageName());
        paramMap.put("townlocalid",
                RxDataManager.getInstance().createSPPersistent("com.dortefen.wuba_town_data_sp")
                        .getStringSync("key_wuba_town_id", ""));
        paramMap.put("imei", getImei());

        // Above API level 28, oldimei is sent as "-" instead of the IMEI.
        if (Build.VERSION.SDK_INT > 28) {
            paramMap.put("oldimei", "-");
        } else {
            paramMap.put("oldimei", getImei());
        }
        paramMap.put("uniqueid", getUniqueId());

        paramMap.put("uuid", getDeviceUuid());
        paramMap.put("deviceid", getDeviceID());

        // Added only when the flag is set and the name is not empty.
        if (EnvironmentConfig.isInterManufacturer && !TextUtils.isEmpty(EnvironmentConfig.interManufacturer)) {
            paramMap.put("intermanufacturer", EnvironmentConfig.interManufacturer);
        }

        // With false, encodeIfNeeded only maps null or empty to "" and does no URL encoding,
        // unlike the encodeValue calls used for cid, apn and nettype.
        paramMap.put("marketchannelid", encodeIfNeeded(AppCommonInfo.sApkBuiltChannelId, false));
        paramMap.put("productorid", getProductId());

        paramMap.put("ua", getUa());
        paramMap.put("platform", "android");
        paramMap.put("os", "android");
        paramMap.put("version", encodeIfNeeded(AppCommonInfo.sVersionCodeStr, false));
        paramMap.put("wbuversion", encodeIfNeeded(getVersionName(context), false));
        paramMap.put("osv", getOsv());
        paramMap.put("channelid", encodeIfNeeded(AppCommonInfo.sChannelId, false));
        paramMap.put("cid", encodeValue(PublicPreferencesUtils.getCityId()));
        paramMap.put("uid", LoginClient.getUserID());
        paramMap.put("brand", getBrand());

        paramMap.put("m", getMac());
        // Login ticket for the ".portal.example" domain; get removes it for hosts that do not
        // match.
        paramMap.put("PPU", LoginClient.getTicket(".portal.example", "PPU"));
        paramMap.put("58mac", getMac());

        paramMap.put("r", getDisplayResolution());
        paramMap.put("apn", encodeValue(NetUtils.getNetType(context)));
        paramMap.put("nettype", encodeValue(NetUtils.getNewNetType(context)));
        paramMap.put("id58", getId58());

        // 放入sim运营商相关的信息
        paramMap.put("nop", getCellInfo());
        paramMap.put("product", "58app");
        paramMap.put("rimei", getRealImei());
        paramMap.put("androidid", DeviceInfoUtils.getAndroidId(context));
        paramMap.put("osarch", DeviceInfoHolder.cpuAbi);

        emulatorTag = WubaEmulatorValueStorage.getInstance().getEmulatorTag(context);
        if (!TextUtils.isEmpty(emulatorTag)) {
            paramMap.put("android_emulator_tag", emulatorTag);
        }
        // The real coordinates are removed by get for hosts that do not match, while the virtual
        // vlat, vlon and vlocalid are always kept.
        paramMap.put("lat", VirtualLocationStore.getRealLat());
        paramMap.put("lon", VirtualLocationStore.getRealLon());
        paramMap.put("vlat", VirtualLocationStore.getVirLat());
        paramMap.put("vlon", VirtualLocationStore.getVirLon());
        paramMap.put("vlocalid", VirtualLocationStore.getVirLocationId());
        // The same fixed strings are sent on every call.
        paramMap.put("dlat","39.99323220538888");
        paramMap.put("dlon","116.48869425058888");
        return paramMap;
    }

    /**
     * Falls back to "1.0.0" when the package lookup throws.
     */
    private String getVersionName(Context context) {
        String ver = "1.0.0";
        try {
            ver = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (Exception e) {
            return ver;
        }
        return ver;
    }

    /**
     * Read again on each call instead of being cached in DeviceInfoHolder like the other device
     * values.
     */
    private synchronized String getImei() {
        return StringUtils.nvl(DeviceInfoUtils.getImei(mContext));
    }

    /**
     * 获取当前包的包名
     */
    private String getPackageName() {
        return DeviceInfoHolder.mPackageName;
    }

    private String getRealImei() {
        return DeviceInfoHolder.mReallyImei;
    }

    private String getUniqueId() {
        return DeviceInfoHolder.uniqueId;
    }

    private String getMac() {
        return DeviceInfoHolder.macAddress;
    }

    private String getProductId() {
        return DeviceInfoHolder.productId;
    }

    private String getUa() {
        return DeviceInfoHolder.ua;
    }

    private String getBrand() {
        return DeviceInfoHolder.brand;
    }

    private String getOsv() {
        return DeviceInfoHolder.osv;
    }

    private String getId58() {
        return DeviceInfoHolder.id58;
    }

    private String getDeviceTotalSize() {
        return DeviceInfoHolder.deviceTotalSize;
    }

    private String getDeviceID() {
        return DeviceInfoHolder.deviceId;
    }

    private String getDeviceUuid() {
        return DeviceInfoHolder.deviceUuid;
    }

    private String getDisplayResolution() {
        return DeviceInfoHolder.displayResolution;
    }

    private String getCellInfo() {
        return DeviceInfoHolder.cellInfo;
    }

    private String getApkState() {
        return DeviceInfoHolder.apkState;
    }

    /**
     * Null or empty gives "". Otherwise the value is returned raw or UTF-8 URL-encoded, so "a b"
     * becomes "a+b". An UnsupportedEncodingException leaves the raw value.
     */
    private String encodeIfNeeded(String value, boolean needEncode) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        if (!needEncode) {
            return value;
        }
        try {
            value = URLEncoder.encode(value, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return value;
    }

    /**
     * Returns the query part of the stored startup URI, or "" when no URI is stored; Uri.getQuery
     * returns null when the URI has no query.
     */
    @SuppressWarnings("unused")
    private String getExternalStartupQuery() {
        String startupUri = PublicPreferencesUtils.getExternalStartupUri();
        if (!TextUtils.isEmpty(startupUri)) {
            Uri uri = Uri.parse(startupUri);
            return uri.getQuery();
        } else {
            return "";
        }
    }

    private String encodeValue(String value) {
        return encodeIfNeeded(value, true);
    }

    /**
     * Joins the city, region and business-area ids with commas and skips an empty region or
     * business area, so "1", "" and "3" give "1,3".
     */
    private String getLocationIds() {
        String cityId = PublicPreferencesUtils.getLocationCityId();
        String regionId = PublicPreferencesUtils.getLocationRegionId();
        String businessId = PublicPreferencesUtils.getLocationBusinessareaId();

        StringBuilder idsBuilder = new StringBuilder();
        idsBuilder.append(cityId);

        if (!TextUtils.isEmpty(regionId)) {
            idsBuilder.append("," + regionId);
        }
        if (!TextUtils.isEmpty(businessId)) {
            idsBuilder.append("," + businessId);
        }

        return idsBuilder.toString();
    }

    /**
     * The split pattern escapes '|' because String.split takes a regex. Only the authority is
     * lowercased, and list entries are compared as stored, with empty entries skipped. For
     * example, ".a.portal.example" matches ".portal.example".
     */
    private boolean matchesDomain(String domainRegex, String authority) {
        if (TextUtils.isEmpty(domainRegex)) {
            return false;
        }
        String authorityLower = authority.toLowerCase();
        String[] domains = domainRegex.trim().split("\\|");
        for (String domain : domains) {
            if (!TextUtils.isEmpty(domain) && authorityLower.endsWith(domain)) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> header = generateParamMap(mContext);

        header.put("Accept-Encoding", "gzip,deflate");
        // Put after the generated params, so an extra header can replace a param with the same
        // key.
        if (!TextUtils.isEmpty(extraHeaderName)) {
            header.put(extraHeaderName, extraHeaderValue);
        }
        // Any Cookie from the params is dropped, so a Cookie is present only in debug builds.
        header.remove("Cookie");

        if (WubaSettingCommon.DEBUG) {
            LOGGER.d("testuser_cookie",
                    "0 :" + PreLaunchFactory.getPreParameter(false));
            header.put("Cookie", "testuser" + PreLaunchFactory.getPreParameter(false));
            // In state 3, this second cookie replaces the "testuser" one set just above.
            if (PreLaunchFactory.getSTATE() == 3) {
                LOGGER.d("testuser_cookie",
                        "1 :" + PreLaunchFactory.getPreParameter(false, 1));
                header.put("Cookie", PreLaunchFactory.getPreParameter(false, 1));
            }
        }

        LOGGER.d(TAG, "httpInterceptor intercepted.");
        return header;
    }

    /**
     * Reads the id from LoginApi, a different source from the uid param, which uses LoginClient.
     */
    public String getUserID() {
        String uid = LoginApi.getUserId();
        return uid;
    }

    // 获取RN so错误码
    private static String getRnSoError() {
        // The stored int, turned into a string.
        return String.valueOf(RxDataManager.getInstance().createSPPersistent("com.dortefen.com.wuba")
                .getIntSync("rn.so.error"));
    }

    /**
     * Returns "-1" if reading the model throws.
     */
    private static String getModel() {
        String phoneModel = "-1";
        try {
            phoneModel = StringUtils.nvl(Build.MODEL);
        } catch (Exception e) {
            return phoneModel;
        }
        return phoneModel;
    }

    private static String getBrandName() {
        String phoneBrand = "-1";
        try {
            phoneBrand = StringUtils.nvl(Build.BRAND);
        } catch (Exception e) {
            return phoneBrand;
        }
        return phoneBrand;
    }

    /**
     * The release string is URL-encoded as UTF-8; any exception gives "-1".
     */
    private static String getOsRelease() {
        String systemRelease = "-1";
        try {
            systemRelease = StringUtils.nvl(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
        } catch (Exception e) {
            return systemRelease;
        }
        return systemRelease;
    }

    /**
     * A saved id is reused. Otherwise the id is the current time in milliseconds shifted left 6
     * bits, OR a random 0 to 63 in the
     * low bits. A time of 1000 gives 64000 to 64063. The new id is saved.
     */
    private static String generateCookieId() {
        String cookieId = PublicPreferencesUtils.get58CookieId();
        if (!TextUtils.isEmpty(cookieId)) {
            return cookieId;
        }
        try {
            Random random = new Random();
            cookieId = String
                    .valueOf(System.currentTimeMillis() << 6 | random.nextInt(1 << 6));
            // If saving throws, the new id is still returned but not stored, so the next call
            // makes a different one.
            PublicPreferencesUtils.save58CookieId(cookieId);
        } catch (Exception e) {
            return cookieId;
        }
        return cookieId;
    }

    /**
     * Holder class: its static fields are set on first access, in source order, using the static
     * mContext, which the constructor sets before any getter can run.
     */
    private static class DeviceInfoHolder {
        private static String mReallyImei = StringUtils.nvl(DeviceInfoUtils.getRealImei(mContext));
        private static String uniqueId =
                DeviceInfoUtils.getUniqueId(mContext);
        private static String macAddress = StringUtils.nvl(DeviceInfoUtils.getMacAddress(mContext));
        private static String productId =
                StringUtils.nvl(TextUtils.isEmpty("33") ? "-1" : "33");
        private static String ua = getModel();
        private static String brand = getBrandName();
        private static String osv = getOsRelease();
        private static String deviceId =
                StringUtils.nvl(DeviceInfoUtils.getDeviceId(mContext));
        private static String deviceUuid = CoreDataUtils.getDeviceUUID(mContext);
        private static String displayResolution =
                DeviceInfoUtils.getDisplayHxW(mContext);
        private static String cellInfo = DeviceInfoUtils.getCellInfo(mContext);
        private static String id58 = generateCookieId();
        private static String deviceTotalSize =
                StringUtils.nvl(DeviceInfoUtils.getDeviceTotalSize());
        private static String mPackageName = mContext.getPackageName();
        private static String apkState;

        static {
            // Runs after the fields above it; any Throwable from getApkState leaves an empty
            // string.
            try {
                apkState = Exec.getApkState() + "";
            } catch (Throwable e) {
                apkState = "";
            }
        }

        /**
         * Declared after the static block, so it is set after apkState.
         */
        private static final String cpuAbi = getCpuAbi();

        /**
         * On API 21 and above it takes the first entry of SUPPORTED_ABIS, and below that CPU_ABI.
         * A null result gives "default", and any other value is lowercased.
         */
        private static String getCpuAbi() {
            String cpuAbi = null;
            if (Build.VERSION.SDK_INT >= 21) {
                if (Build.SUPPORTED_ABIS != null && Build.SUPPORTED_ABIS.length > 0) {
                    cpuAbi = Build.SUPPORTED_ABIS[0];
                }
            } else {
                cpuAbi = Build.CPU_ABI;
            }

            return cpuAbi == null ? "default" : cpuAbi.toLowerCase();
        }
    }
}
