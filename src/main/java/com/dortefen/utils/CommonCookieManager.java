/*
 * Builds the app's common request parameters and login values into WebView cookies, reads them
 * back as maps, and separately packs device and app values into a JSON string. Writers produce a
 * key-value map, either from buildCookieParams or from login and preference getters. They hand it,
 * with a domain, to CookieUtil.setCookies, which formats and syncs each entry. The domain is
 * either derived from a URL or taken from the shared mainDomain and secondaryDomain fields.
 * getCookieMapByUrl reads a domain's cookie string and parses it into a map. buildClientCookieJson
 * does not touch the cookie store; it fills a ClientCookieBean and returns it wrapped under a
 * "cookie" key.
 */
package com.dortefen.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dortefen.EnvironmentConfig;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.CommonHeaderUtils;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.model.ClientCookieBean;
import com.dortefen.walle.ext.login.LoginApi;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.my.JSONException;
import org.json.my.JSONObject;

/**
 * Cookie就内存Cookie统一管理类
 *
 */
public class CommonCookieManager {

    /**
     * Log tag for this class; its text differs from the class name, so filter logs by this value
     * rather than by class name.
     */
    private static final String TAG = "CookiesManager";

    /**
     * Lifetime in days of every cookie written through CookieUtil, which adds it to the current
     * calendar time to build the expires attribute; a change affects cookies written afterwards,
     * not ones already stored.
     */
    public static final int COOKIE_EXPIRE_DAYS = 30;//Cookie有效期

    /**
     * Default domain for common and login cookies, and for reads when no URL is given. It is
     * public, static and not final, so any reassignment applies to every later save and read in
     * this class.
     */
    public static String mainDomain = "mainsite.example";//用到的主域名

    /**
     * Second domain that saveCommonCookies also writes to when
     * EnvironmentConfig.IS_RELEASE_PACKGAGE is false; saveLoginCookies does not write to it. Like
     * mainDomain, it can be reassigned at runtime.
     */
    public static String secondaryDomain = "testsite.example";//非正式包额外使用的域名

                                                     /**
                                                     * 构建公用参数为cookie，并保存到内存
                                                     *
                                                     * @param context
                                                     * @param url
                                                     */
                                                    public static void saveCookiesForUrl(Context context, String url) throws Exception {
                                                        // A null or empty URL is logged and ignored, so
                                                        // nothing is written and no exception is thrown for
                                                        // that case.
                                                        if (TextUtils.isEmpty(url)) {
                                                            LOGGER.e(TAG, "saveCommonCookiesByUrl err: url is null");
                                                            return;
                                                        }

                                                        // The map may be null; in that case setCookies
                                                        // returns without writing anything.
                                                        Map<String, String> cookies = buildCookieParams(context);
                                                        String domain = CookieUtil.getCookieTopDomainByUrl(url);
                                                        // Each map entry becomes its own cookie on that
                                                        // domain, and the store is synced after the last
                                                        // one.
                                                        CookieUtil.setCookies(context, domain, cookies);
                                                    }

                                                    /**
                                                     * 构建公用参数为cookie，并保存到内存
                                                     *
                                                     * @param context
                                                     * @throws Exception
                                                     */
                                                    public static void saveCommonCookies(Context context) throws Exception {
                                                        // One parameter map is built and reused for both
                                                        // domains, so both receive identical names and
                                                        // values.
                                                        Map<String, String> cookies = buildCookieParams(context);
                                                        CookieUtil.setCookies(context, mainDomain, cookies);
                                                        // When IS_RELEASE_PACKGAGE is false, the cookies are
                                                        // mirrored onto secondaryDomain so pages served from
                                                        // it see the same parameters.
                                                        if (!EnvironmentConfig.IS_RELEASE_PACKGAGE) {
                                                            CookieUtil.setCookies(context, secondaryDomain, cookies);
                                                        }
                                                    }

                                                    /**
                                                     * 保存登录后Cookie
                                                     *
                                                     * @param context
                                                     * @throws Exception
                                                     */
                                                    public static void saveLoginCookies(Context context) throws Exception {
                                                        // The values are put in as returned by LoginApi and
                                                        // PublicPreferencesUtils, without URL encoding,
                                                        // unlike the cimei and cversion entries of
                                                        // buildCookieParams.
                                                        Map<String, String> map = new HashMap<String, String>();
                                                        String head = LoginApi.getUserAvatar();
                                                        String uid = LoginApi.getUserId();
                                                        // The "PPU" cookie carries the value of
                                                        // LoginApi.getUserAvatar() and "uid" the user id;
                                                        // pages reading these cookies depend on these exact
                                                        // names.
                                                        map.put("PPU", head);
                                                        map.put("uid", uid);
                                                        // The three xxzl entries come from stored public
                                                        // preferences, so they reflect whatever was last
                                                        // saved there.
                                                        map.put("xxzl_deviceid", PublicPreferencesUtils.getXXZLDeviceId());
                                                        map.put("xxzl_smartid", PublicPreferencesUtils.getXXZLSmartId());
                                                        map.put("xxzlsid", PublicPreferencesUtils.getXXZLSId());
                                                        // Only the uid is logged; the other values are not.
                                                        LOGGER.d(TAG, "save login cookies, uid:" + uid);
                                                        // Login cookies go to mainDomain only, with no
                                                        // mirror to secondaryDomain. The map always holds
                                                        // five keys, so setCookies never skips it for being
                                                        // empty.
                                                        CookieUtil.setCookies(context, mainDomain, map);
                                                    }

                                                    /**
                                                     * 构建Cookie必要参数
                                                     *
                                                     * @param context
                                                     * @return Cookie对应的Map
                                                     */
                                                    private static Map<String, String> buildCookieParams(Context context) {
                                                        // Starts from the common header parameters,
                                                        // generated with the application context; the passed
                                                        // Context is used elsewhere only for the IMEI
                                                        // lookup.
                                                        Map<String, String> cookies = CommonHeaderUtils.getInstance(context.getApplicationContext()).generateParamMap(context.getApplicationContext());
                                                        // When generateParamMap yields null, no extra
                                                        // entries are added and null is returned, which
                                                        // setCookies treats as nothing to write.
                                                        if (cookies != null) {
                                                            // Adds two entries, both URL-encoded in UTF-8. Each
                                                            // falls back to "-1" if its lookup or encoding
                                                            // throws, so these puts do not throw.
                                                            cookies.put("cimei", getEncodedImei(context));
                                                            cookies.put("cversion", getEncodedVersion());
                                                        }
                                                        return cookies;
                                                    }

                                                    /**
                                                     * 根据Url从现有的内存Cookie中获取Cookie对应的Map，url为空时取主域名对应的Cookie
                                                     *
                                                     * @param url
                                                     * @return
                                                     */
                                                    public static Map<String, String> getCookieMapByUrl(String url) throws Exception {
                                                        // Defaults to mainDomain, so a null or empty URL
                                                        // still reads the main cookies.
                                                        String domain = mainDomain;
                                                        if (!TextUtils.isEmpty(url)) {
                                                            // A non-empty URL that resolves to no recognised
                                                            // domain gives "", and that empty domain is passed
                                                            // to the lookup as is.
                                                            domain = CookieUtil.getCookieTopDomainByUrl(url);
                                                        }
                                                        // Returns the cookie string the WebView store holds
                                                        // for that domain, in "name=value; name2=value2"
                                                        // form, or null when it holds none.
                                                        String cookie = CookieUtil.getCookie(domain);
                                                        // parseCookieString throws IllegalArgumentException
                                                        // for a null or empty string. When no cookies exist,
                                                        // the caller gets that exception instead of an empty
                                                        // map.
                                                        return CookieUtil.parseCookieString(cookie);
                                                    }

                                                    /**
                                                     * 返回URL编码后的IMEI号
                                                     *
                                                     * @param context
                                                     * @return
                                                     */
                                                    private static String getEncodedImei(Context context) {
                                                        String imei;
                                                        try {
                                                            // The IMEI is URL-encoded in UTF-8, so spaces become
                                                            // '+' and other reserved characters become %XX. An
                                                            // empty IMEI stays "". URLEncoder.encode throws on a
                                                            // null input, which lands in the catch below.
                                                            imei = nullToEmpty(URLEncoder.encode(DeviceInfoUtils.getImei(context), "utf-8"));
                                                        } catch (Exception e) {
                                                            LOGGER.e(TAG, "get cimei exception", e);
                                                            // "-1" marks a failed lookup, so the cookie is still
                                                            // written with a recognisable value rather than
                                                            // being omitted.
                                                            imei = "-1";
                                                        }

                                                        return imei;
                                                    }

                                                    /**
                                                     * Encodes AppCommonInfo.sVersionCodeStr the same way
                                                     * as the IMEI. A null version string throws inside
                                                     * encode and yields "-1"; an empty one yields "".
                                                     */
                                                    private static String getEncodedVersion() {
                                                        String ver;
                                                        try {
                                                            ver = URLEncoder.encode(AppCommonInfo.sVersionCodeStr, "utf-8");
                                                        } catch (Exception e) {
                                                            LOGGER.e(TAG, "get cversion exception", e);
                                                            ver = "-1";
                                                        }

                                                        // nullToEmpty runs on the encoded text or on "-1",
                                                        // so here it only maps an empty result to "".
                                                        return nullToEmpty(ver);
                                                    }

                                                    /**
                                                     * Lazily cached device UUID shared across calls.
                                                     * Once it holds a non-empty value it is never
                                                     * reassigned, so later changes to the stored value
                                                     * are not seen while the class stays loaded.
                                                     */
                                                    private static String DEVICE_UUID;

                                                    /**
                                                     * Reads "device_uuid" from the persistent DAO only
                                                     * while the cache is null or empty, so a missing
                                                     * stored value means a database lookup on every
                                                     * call.
                                                     */
                                                    private static String getDeviceUUID(Context context) {
                                                        if (TextUtils.isEmpty(DEVICE_UUID)) {
                                                            DEVICE_UUID = DatabaseClient.getInstance().getPersistentDao().getPersistentValue("device_uuid");
                                                        }
                                                        return DEVICE_UUID;
                                                    }

                                                    private static String nullToEmpty(String txt) {
                                                        // Collapses null and "" to "", so this helper never
                                                        // returns null.
                                                        return TextUtils.isEmpty(txt) ? "" : txt;
                                                    }

                                                    /**
                                                     * build client cookies json
                                                     * 
                                                     * @param context
                                                     * @return
                                                     */
                                                    public static String buildClientCookieJson(Context context) {
                                                        // Each field starts at "-1" and is replaced only
                                                        // when its own try block completes. Exceptions are
                                                        // swallowed without logging, so one failing source
                                                        // never affects the other fields or the returned
                                                        // JSON.
                                                        ClientCookieBean bean = new ClientCookieBean();

                                                        String apn = "-1";
                                                        try {
                                                            // A null network type is turned into "" before
                                                            // encoding, so apn ends up "" rather than "-1" in
                                                            // that case.
                                                            apn = nullToEmpty(NetUtils.getNetType(context));
                                                            apn = URLEncoder.encode(apn, "utf-8");
                                                        } catch (Exception e) {
                                                        }
                                                        String brand = "-1";
                                                        try {
                                                            // Build values are encoded as they are; spaces
                                                            // become '+' and non-ASCII characters become %XX
                                                            // sequences.
                                                            brand = nullToEmpty(URLEncoder.encode(Build.BRAND, "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String cid = "-1";
                                                        try {
                                                            // An empty stored city id is replaced with "1"
                                                            // before encoding, so cid is "1" rather than "" when
                                                            // no city has been saved; it is "-1" only if reading
                                                            // or encoding throws.
                                                            cid = PublicPreferencesUtils.getCityId();
                                                            if (TextUtils.isEmpty(cid)) {
                                                                cid = "1";
                                                            }
                                                            cid = nullToEmpty(URLEncoder.encode(cid, "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String lat = "-1";
                                                        try {
                                                            // Latitude and longitude are the stored preference
                                                            // strings, not a live location fix.
                                                            lat = nullToEmpty(URLEncoder.encode(PublicPreferencesUtils.getLat(), "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String lon = "-1";
                                                        try {
                                                            lon = nullToEmpty(URLEncoder.encode(PublicPreferencesUtils.getLon(), "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String cimei = "-1";
                                                        try {
                                                            // Uses the same IMEI encoding as getEncodedImei, but
                                                            // failures here are not logged.
                                                            cimei = nullToEmpty(URLEncoder.encode(DeviceInfoUtils.getImei(context), "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String productorid = "-1";
                                                        try {
                                                            if (!TextUtils.isEmpty("33")) {
                                                                // productorid is a fixed digit literal, which URL
                                                                // encoding leaves unchanged.
                                                                productorid = nullToEmpty(URLEncoder.encode("33", "utf-8"));
                                                            }
                                                        } catch (Exception e) {
                                                            productorid = "-1";
                                                        }
                                                        String ua = "-1";
                                                        try {
                                                            // Build.MODEL goes into the "ua" field; for example,
                                                            // a model "A B" is sent as "A+B".
                                                            ua = nullToEmpty(URLEncoder.encode(Build.MODEL, "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String osv = "-1";
                                                        try {
                                                            // osv is the Android release string, encoded the
                                                            // same way as the other fields.
                                                            osv = nullToEmpty(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String cversion = "-1";
                                                        try {
                                                            // Uses the same encoding as getEncodedVersion,
                                                            // except that a failure leaves "-1" without logging.
                                                            cversion = nullToEmpty(URLEncoder.encode(AppCommonInfo.sVersionCodeStr, "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String channelid = "-1";
                                                        try {
                                                            channelid = nullToEmpty(URLEncoder.encode(AppCommonInfo.sChannelId, "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String uid = "-1";
                                                        try {
                                                            // The uid is read at call time. A null id throws
                                                            // inside encode and leaves "-1".
                                                            uid = nullToEmpty(URLEncoder.encode(LoginApi.getUserId(), "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String r = "-1";
                                                        try {
                                                            // r holds the DeviceInfoUtils.getDisplay result and
                                                            // m the MAC address; both are encoded the same way
                                                            // as the other fields.
                                                            r = nullToEmpty(URLEncoder.encode(DeviceInfoUtils.getDisplay(context), "utf-8"));
                                                        } catch (Exception e) {
                                                        }
                                                        String m = "-1";
                                                        try {
                                                            m = nullToEmpty(URLEncoder.encode(DeviceInfoUtils.getMacAddress(context), "utf-8"));
                                                        } catch (Exception e) {

                                                        }
                                                        // Unlike the other fields, the UUID is neither
                                                        // URL-encoded nor defaulted to "-1", so it can be
                                                        // null or empty.
                                                        String uuid = getDeviceUUID(context);
                                                        bean.setApn(apn);
                                                        bean.setBrand(brand);
                                                        bean.setChannelid(channelid);
                                                        bean.setCid(cid);
                                                        bean.setCimei(cimei);
                                                        bean.setCversion(cversion);
                                                        bean.setLat(lat);
                                                        bean.setLon(lon);
                                                        bean.setM(m);
                                                        // os, owner and platform are fixed literals and do
                                                        // not depend on the device.
                                                        bean.setOs("android");
                                                        bean.setOsv(osv);
                                                        bean.setOwner("baidu");
                                                        bean.setPlatform("android");
                                                        bean.setProductorid(productorid);
                                                        bean.setR(r);
                                                        bean.setUa(ua);
                                                        bean.setUid(uid);
                                                        bean.setUuid(uuid);
                                                        LOGGER.d("WebPageClient", bean.toString());

                                                        // The output shape is {"cookie":{...bean
                                                        // fields...}}. If wrapping the bean throws a
                                                        // JSONException, the error is logged and the object
                                                        // is returned without the "cookie" key.
                                                        JSONObject json = new JSONObject();
                                                        try {
                                                            json.put("cookie", new JSONObject(bean));
                                                            LOGGER.d("WebPageClient", "--cookie json=" + json.toString());
                                                        } catch (JSONException e) {
                                                            LOGGER.e("Exception", "", e);
                                                        }
                                                        // json.toString() is never null, and this method
                                                        // declares no checked exceptions.
                                                        return json.toString();

                                                    }

                                                    /**
                                                     * 获取请求Header，并设置X-Wap-Proxy-Cookie为none
                                                     * 
                                                     * @param context
                                                     * @param url
                                                     * @return
                                                     */
                                                    public static Map<String, String> getHeadersWithProxyCookie(Context context, String url) {
                                                        // The header is added to the map instance
                                                        // CommonHeaderUtils returns for this URL.
                                                        Map<String, String> headers = CommonHeaderUtils.getInstance(context).get(url);
                                                        // Any existing X-Wap-Proxy-Cookie value in that map
                                                        // is replaced by "none".
                                                        headers.put("X-Wap-Proxy-Cookie", "none");
                                                        return headers;

                                                    }
                                                }
