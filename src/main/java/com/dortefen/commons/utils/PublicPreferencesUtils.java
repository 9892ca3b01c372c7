/*
 * Keeps a flat set of app-wide key-value settings by pairing each public save/get method with a
 * fixed string key and a default value. Every read, write and removal goes through the private
 * helpers near the end, which pass the static application context to
 * PublicPreferencesProvider.PublicPreferencesProviderProxy. The nested classes only group key
 * strings, and a few keys are built at call time from caller-supplied strings.
 * setApplicationContext must run before any other method, because every helper uses the context it
 * stores. Location text, latitude and longitude are written through DataAesEncryptUtil.encode
 * under separate "secure" keys, and their getters move any older plain value across on first read.
 */
package com.dortefen.commons.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;

/**
 * Every member is static, so one stored context and one set of migration flags serve the whole
 * process; the class holds no per-instance state.
 */
public class PublicPreferencesUtils {

    /**
     * Assigned only by setApplicationContext and handed to every provider call; until it is set,
     * each helper passes the provider a null context.
     */
    private static Context mApplicationContext;

    /**
     * Each nested key class holds only string constants used as store keys; changing a constant's
     * string makes its accessors read a different entry and leaves data saved under the old string
     * unreachable through them.
     */
    public final static class Application {

        public final static String ACTIONLOG_SINGLE_FLAG = "actionlog_singled";
    }

    /**
     * Keys for share state, source and operation tags, the global search history and telephone
     * feedback; per-category search histories do not use these keys but the caller's category
     * string itself.
     */
    public final static class ShareConstant {

        public final static String IS_BACK_BY_HOME = "is_back_by_home";
        public final static String IS_COPY_SUCCESS = "is_copy_success";
        public final static String SOURCE_FLAG = "source";
        public final static String PPU_FLAG ="ppu";
        public final static String OPERATE_FLAG = "opeate";
        public final static String OPERATEJSON_FLAG = "operatejson";
        public final static String SEARCH_HISTORY = "searcher_history";
        public final static String LIST_SEARCH_CATE = "list_search_cate";
        public final static String TEL_FEEDBACK_KEY = "tel_feedback_key";
    }

    /**
     * Keys for the bind-points prompt, the bind and login platform strings, and the deprecated
     * weixin result and code accessors.
     */
    public static class OtherLogin {
        public static final String BIND_POINTS = "bind_points";
        public static final String REV_WEIXIN_SUCCESS = "req_weixin_success";
        public static final String REV_WEIXIN_CODE = "req_weixin_code";
        public static final String LOGIN_PLAT = "login_plat";
        public static final String BIND_PLAT = "bind_plat";
    }

    public static final class Personal {

        public final static String GOLD_TEXT = "gold_text";
        public final static String GOLD_COUNT = "gold_count";
        public final static String RECUIT_FLAG = "recuit_flag";
    }

    /**
     * Keys for account flags; every boolean getter here that reads a User key defaults to false
     * when nothing is stored.
     */
    public final static class User {

        public final static String USERPHONE = "user_phone";
        public final static String USER_SAFETYPE = "user_safetype";
        public final static String NICKNAME = "NICKNAME";
        public final static String USERNAME = "USERNAME";
        public final static String REMEMBER_USERPHONE = "remember_userphone";
        public final static String REMEMBER_USERNAME = "remember_username";
        public final static String REMEMBER_USERPASSWORD = "remember_userpassword";
        public final static String GET_BIND = "get_bind";
        public final static String BIND_WX = "bind_wx";
        public final static String BIND_QQ = "bind_qq";
        public final static String BIND_SINA = "bind_sina";
        public final static String BIND_TEL = "bind_tel";
        public final static String BIND_HEAD = "bind_head";
        public final static String HAS_MONEY = "has_money";
        public final static String IS_QIANGUI = "is_qiangui";
        public final static String LOGIN_ONCE_FLAG = "login_once_flag";
        public final static String IS_VIP = "is_vip";
        public final static String FINANCEUSERPHONE = "finance_user_phone";
    }

    /**
     * Location identifiers and the owner value, all stored as strings whose getters return "" when
     * absent.
     */
    public static final class DataBaseUpdate {

        public final static String LOCATION_CITY_ID = "location_city_id"; // 地址城市id
        public final static String LOCATION_BUSINESSAREA_NAME = "location_businessarea_name";
        public final static String LOCATION_BUSINESSAREA_ID = "location_businessarea_id"; // 地址商圈id
        public final static String LOCATION_REGION_ID = "location_region_id";
        public final static String OWNER = "owner"; // owner
    }

    /**
     * The unread count is stored as an int with default 0, while the offline start id and time are
     * stored as strings.
     */
    public static final class IMChat {

        public static final String IM_UNREAD_COUNT = "im_unread_count";
        public static String IM_OFFLINE_START_ID = "offline_start_id";
        public static String IM_OFFLINE_START_TIME = "offline_start_time";
        public static final String IM_ANOMY_LOGIN_SESSION = "IM_ANOMY_LOGIN_SESSION";
    }

    /**
     * Each coordinate of the selected and GPS positions has its own key, so a latitude and its
     * longitude are written and read as two separate entries.
     */
    public static final class Map {

        public final static String MAP_ZOOM = "MAP_ZOOM";
        public final static String MAP_DISTANCE = "MAP_DISTANCE";
        public final static String MAP_SELECTED_LOCATION_LAT = "map_selected_location_lat";
        public final static String MAP_SELECTED_LOCATION_LNG = "map_selected_location_lng";
        public final static String MAP_GPS_LOCATION_LAT = "map_gps_location_lat";
        public final static String MAP_GPS_LOCATION_LNG = "map_gps_location_lng";
    }

    /**
     * CITY_DIR is a complete key, while CURRENT_CITY_DIR is only a prefix: saveCurrentCityDir and
     * getCurrentCityDir append "_" and a caller suffix to it.
     */
    public static final class City {

        /**
         * 城市目录
         */
        public final static String CITY_DIR = "hybrid_city_dir";
        public final static String CURRENT_CITY_DIR = "current_city_dir";
        // 是否是海外城市
        public final static String CITY_ISABROAD = "hybrid_city_isabroad";
    }

    /**
     * The single key whose getter falls back to a constant from the common settings class instead
     * of an empty string.
     */
    public static final class IndexLoad {

        public final static String LOAD_PIC_VER = "Load_Pic_Ver";
    }

    /**
     * Finance entry values plus the detail-footprint fields, which saveDetailFootInfo writes
     * together and separate getters read one by one.
     */
    public static final class Home {

        public final static String HOME_PUBLISH_RECENT_CLICK_TYPE = "home_publish_recent_click_type";
        public final static String HOME_PUBLISH_RECENT_CLICK_TIME = "home_publish_recent_click_time";
        public final static String HOME_FINANCE_LOGIN = "home_finance_login"; // 金融登陆入口版本
        public final static String HOME_FINANCE_REGISTE = "home_finance_registe"; // 金融注册入口版本
        public final static String HOME_FINANCE_LOGIN_ACTION = "home_finance_login_action"; // 金融登陆入口跳转
        public final static String HOME_FINANCE_REGISTE_ACTION = "home_finance_registe_action"; // 金融注册入口跳转
        public final static String HOME_MAIN_DETAILFOOT_KEY = "localfoot";
        public final static String HOME_MAIN_DETAILFOOT_BLACKLIST = "home_main_detailfoot_blacklist";
        public final static String HOME_MAIN_DETAILFOOT_ACTION = "home_main_detailfoot_action";
        public final static String HOME_MAIN_DETAILFOOT_TIME = "home_main_detailfoot_time";
        public final static String HOME_MAIN_DETAILFOOT_TITLE = "home_main_detailfoot_title";
        public final static String HOME_MAIN_DETAILFOOT_FULLPATH = "home_main_detailfoot_fullpath";
        public final static String HOME_MAIN_DETAILFOOT_CITY = "home_main_detailfoot_city";
        public final static String HOME_MAIN_DETAILFOOT_LISTNAME = "home_main_detailfoot_listname";
    }

    /**
     * LOCATION_TEXT_SECURE holds the encoded location text; LOCATION_TEXT holds the older plain
     * form that the location-text accessors migrate and then blank.
     */
    public static final class UserTraceLib {
        public final static String LOCATION_TEXT_SECURE = "location_text_secure";
        /**
         * 旧版未加密字段
         */
        public final static String LOCATION_TEXT = "location_text";
        public final static String USERID = "USERID";
        /*** 城市id --> cityid **/
        public final static String CITY_ID = "hybrid_city_id";
        /*** 县id --> countryid **/
        public final static String COUNTY_ID = "hybrid_county_id";
        /*** 县name --> countryname **/
        public final static String COUNTY_NAME = "hybrid_county_name";
        /*** 县目录名 --> countrydir **/
        public final static String COUNTY_DIRNAME = "hybrid_county_dir";
        /*** 城市名 --> cityname **/
        public final static String CITY_NAME = "hybrid_city_name";
        /*** 未定位成功之前的城市名 --> originCityname **/
        public final static String ORIGIN_CITY_NAME = "hybrid_origin_city_name";
        // 大区 区域
        public final static String AREA_SCALE = "hybrid_area_scale";
    }

    /**
     * Private keys, read and written only through the accessors in this class.
     */
    private static final String EXTERNAL_STARTUP_URI = "external_startup_uri";
    private static final String MAC_ADDRESS = "mac_address";
    private static final String REAL_IMEI = "real_imei";
    private static final String UNI_IMEI = "uni_imei";
    private static final String UNI_IMEI_TIME = "uni_imei_time";
    private static final String ANDROID_ID = "android_id";
    private static final String IMEI_RID = "imei_rid";

    /**
     * Each DSP value has its own long expiry key; this class stores both but never compares an
     * expiry with the clock, so that check is left to callers.
     */
    public static final String DSP_SPM = "dsp_spm";
    public static final String DSP_SPM_EXPIRE = "spm_expire";
    public static final String DSP_UTM = "dsp_utm";
    public static final String DSP_UTM_EXPIRE = "utm_expire";

    public static final String XXZL_DEVICEID = "XXZL_DeviceId";
    public static final String XXZL_SID = "XXZL_SId";
    public static final String XXZL_SMARTID = "XXZL_SmartId";
    public static final String DEVICE_FINGERPRINT_CID = "DEVICE_FINGERPRINT_CID";

    public static final String SHARE_PLATFORM = "share_platfrom";
    public static final String HOUSE_ORDERID = "house_orderid";
    public static final String VERSION_NAME = "versionName";
    public static final String OAUTH_OAUTH_ID = "oauthid";
    public static final String APK_FILE_CRC = "apk_file_crc";
    public static final String PUSH_DOWNLOAD_APK_CONTENT = "push_down_load_apk";
    public static final String LEADING_FEEDBACK_COUNT = "LEADING_FEEDBACK_COUNT";
    public static final String SETTING_UPDATE_NOTIFY_KEY = "update_notify";
    public static final String JOB_OFF_MSG = "jobOffMsg";
    public static final String LAST_TIME_UPDATE_VERSION = "last_time_updata_version";
    public static final String INTERPHONE_ORDER = "interphone_order";
    public static final String JOB_OFF_MSG_TIME = "jobOffMsgTime";
    public static final String DECLARATION_ACCEPTED = "declaration_accepted";
    public static final String HOME_JOBCATE_REDCATE_FLAG = "home_job_redcate_flag";
    public static final String CITY_VER = "city_ver";
    public static final String CIOUNTY_VER = "county_ver";
    public static final String LOCATION_USEFULL = "locationstate";
    public static final String IS_JOB_ACTIVITY = "is_job_activity";
    public static final String IM_ANOMY_LOGIN_KEY = "IM_ANOMY_LOGIN_KEY";
    private static final String SHARE_PRECALLBACK_KEY = "preshare_callback";
    public static final String SHARE_CALLBACK_KEY = "share_callback";
    public static final String SETTING_DETAIL_SLIDE_KEY = "detail_slide_key";
    public static final String LOGIN_IS_REMEMBER_PASSWORD = "login_is_remember_password";
    public static final String MD5PWD = "MD5PWD";
    public static final String SHARE_PREPLATFORM_KEY = "preshare_platform";
    public static final String IM_LOGIN_USERID_KEY = "IM_LOGIN_USERID_KEY";
    public static final String IM_ANIMY_LOGIN_USERID_KEY = "IM_ANIMY_LOGIN_USERID_KEY";
    public static final String IM_ANIMY_LOGIN_USERNAME_KEY = "IM_ANIMY_LOGIN_USERNAME_KEY";
    /**
     * The UUID accessors store under the string "imei", an entry separate from the REAL_IMEI and
     * UNI_IMEI keys.
     */
    public static final String UUID = "imei"; // 设备唯一标识
    public static final String DEVICE_ID = "device_id";
    public static final String ISLOGIN = "ISLOGIN";// 是否登录标记

    private final static String TAG = "PublicPreferencesUtils";

    public static void saveApkFileCrc(String apk_file_crc) {
        saveString(APK_FILE_CRC, apk_file_crc);
    }

    /**
     * The default is the text "-1L", not a number, so a caller that parses the result must accept
     * that string when nothing has been saved.
     */
    public static String getApkFileCrc() {
        return getString(APK_FILE_CRC, "-1L");
    }

    public static void saveVersionName(String version) {
        saveString(VERSION_NAME, version);
    }

    public static String getVersionName() {
        return getString(VERSION_NAME, "");
    }

    public static void saveRealIMEI(String real_imei) {
        saveString(REAL_IMEI, real_imei);
    }

    public static String getRealIMEI() {
        return getString(REAL_IMEI, "");
    }

    public static void saveMacAddress(String mac_address) {
        saveString(MAC_ADDRESS, mac_address);
    }

    /** @deprecated */
    public static String getMacAddress() {
        // Returns "" when no address has been saved.
        return getString(MAC_ADDRESS, "");
    }

    public static void saveAndroidId(String android_id) {
        saveString(ANDROID_ID, android_id);
    }

    public static String getAndroidId() {
        return getString(ANDROID_ID, "");
    }

    /**
     * Stores the acceptance flag as a boolean.
     */
    public static void saveDeclarationAccepted(boolean accepted) {
        saveBoolean(DECLARATION_ACCEPTED, accepted);
    }

    /**
     * Defaults to false, so a store with no entry reads as not accepted.
     */
    public static boolean declarationAccepted() {
        return getBoolean(DECLARATION_ACCEPTED, false);
    }

    public static void saveCopySoSuccess(boolean isSuccess) {
        // Stored under the shared ShareConstant.IS_COPY_SUCCESS key; isCopySoSuccess reads the
        // same entry with default false.
        saveBoolean(ShareConstant.IS_COPY_SUCCESS, isSuccess);
    }

    public static boolean isCopySoSuccess() {
        return getBoolean(ShareConstant.IS_COPY_SUCCESS, false);
    }

    public static void saveLoadPicVer(String ver) {
        saveString(IndexLoad.LOAD_PIC_VER, ver);
    }

    public static String getLoadPicVer() {
        // When nothing is saved, the default comes from the common settings constant rather than
        // "", so the first read already yields a usable version string.
        return getString(IndexLoad.LOAD_PIC_VER, WubaSettingCommon.INDEX_LOAD_VER);
    }

    public static void saveFootPrintLastModifiedTime(long time) {
        // Stored as a long under a literal key that has no named constant; the getter below must
        // use the identical literal.
        saveLong("footprint_lastmodified_time", time);
    }

    public static long getFootPrintLastModifiedTime() {
        // Returns 0 when no time has been saved.
        return getLong("footprint_lastmodified_time", 0L);
    }

    public static void saveClickId(String clickId) {
        // Stored under the literal key "CLICKID", which getClickId reads back with default "".
        saveString("CLICKID", clickId);
    }

    public static String getClickId() {
        return getString("CLICKID", "");
    }

    public static void saveGtId(String gtId) {
        // Stored under the literal key "GTID"; the getter is spelled getGtid but reads the same
        // entry.
        saveString("GTID", gtId);
    }

    public static String getGtid() {
        return getString("GTID", "");
    }

    public static String getFormatSource() {
        // Shares ShareConstant.SOURCE_FLAG with saveFormatSource; "" means nothing has been saved.
        return getString(ShareConstant.SOURCE_FLAG, "");
    }

    public static void saveFormatSource(String source) {
        saveString(ShareConstant.SOURCE_FLAG, source);
    }

    public static String getOperateInfo() {
        // Reads the operation JSON key, which is distinct from ShareConstant.OPERATE_FLAG used by
        // getLogOpeate.
        return getString(ShareConstant.OPERATEJSON_FLAG, "");
    }

    public static void saveOperateInfo(String info) {
        saveString(ShareConstant.OPERATEJSON_FLAG, info);
    }

    public static boolean isBackByHome() {
        // Defaults to false when the flag has never been written.
        return getBoolean(ShareConstant.IS_BACK_BY_HOME, false);
    }

    public static void saveBackByHome(boolean isBackByHome) {
        saveBoolean(ShareConstant.IS_BACK_BY_HOME, isBackByHome);
    }

    public static String get58CookieId() {
        // Uses a literal key with "" as default; save58CookieId below writes the same literal.
        return getString("cookie_id_58", "");
    }

    public static void save58CookieId(String id) {
        saveString("cookie_id_58", id);
    }

    @Deprecated
    public static String getOauthId() {
        // The three oauth methods share OAUTH_OAUTH_ID; removeOauthId deletes the entry through
        // the provider instead of blanking it.
        return getString(OAUTH_OAUTH_ID, "");
    }

    @Deprecated
    public static void saveOauthId(String id) {
        saveString(OAUTH_OAUTH_ID, id);
    }

    @Deprecated
    public static void removeOauthId() {
        // Removes the key rather than writing "", which is how the other clear methods in this
        // class behave.
        remove(OAUTH_OAUTH_ID);
    }

    public static void saveLoginOnceFlag(boolean flag) {
        // A boolean under User.LOGIN_ONCE_FLAG, read back by getLoginOnceFlag with default false.
        saveBoolean(User.LOGIN_ONCE_FLAG, flag);
    }

    public static boolean getLoginOnceFlag() {
        return getBoolean(User.LOGIN_ONCE_FLAG, false);
    }

    /**
     * 保存金融登陆入口
     * 
     * @param value
     */
    public static void saveHomeFinanceLogin(String value) {
        // Stored as a plain string; getHomeFinanceLogin returns "" until this has been called.
        saveString(Home.HOME_FINANCE_LOGIN, value);
    }

    public static String getHomeFinanceLogin() {
        return getString(Home.HOME_FINANCE_LOGIN, "");
    }

    public static void saveHomeFinanceRegiste(String value) {
        // Registration entry value, kept separate from the login entry and from the registration
        // action key.
        saveString(Home.HOME_FINANCE_REGISTE, value);
    }

    public static String getHomeFinanceRegiste() {
        return getString(Home.HOME_FINANCE_REGISTE, "");
    }

    public static String getHomeFinanceLoginAction() {
        // Reads the login action key, separate from the login entry value key.
        return getString(Home.HOME_FINANCE_LOGIN_ACTION, "");
    }

    public static void saveHomeFinanceLoginAction(String value) {
        saveString(Home.HOME_FINANCE_LOGIN_ACTION, value);
    }

    // 用户绑定属性开始
    public static void saveGetBindSuccess(boolean flag) {
        // From here on the bind-state accessors each pair one User or OtherLogin key with a
        // boolean default of false.
        saveBoolean(User.GET_BIND, flag);
    }

    public static boolean getGetBindSuccess() {
        return getBoolean(User.GET_BIND, false);
    }

    public static void saveQQBindState(boolean flag) {
        // Stored under User.BIND_QQ.
        saveBoolean(User.BIND_QQ, flag);
    }

    public static boolean getQQBindState() {
        return getBoolean(User.BIND_QQ, false);
    }

    public static void saveWxBindState(boolean flag) {
        // Writes User.BIND_WX, which the deprecated getWxBindState reads.
        saveBoolean(User.BIND_WX, flag);
    }

    /** @deprecated */
    public static boolean getWxBindState() {
        return getBoolean(User.BIND_WX, false);
    }

    /** @deprecated */
    public static void saveSinaBindState(boolean flag) {
        saveBoolean(User.BIND_SINA, flag);
    }

    /** @deprecated */
    public static boolean getSinaBindState() {
        return getBoolean(User.BIND_SINA, false);
    }

    /** @deprecated */
    public static void saveIsRevWeixin(boolean flag) {
        // Writes the OtherLogin.REV_WEIXIN_SUCCESS flag that isRevWeinxin reads with default
        // false.
        saveBoolean(OtherLogin.REV_WEIXIN_SUCCESS, flag);
    }

    /** @deprecated */
    public static boolean isRevWeinxin() {
        return getBoolean(OtherLogin.REV_WEIXIN_SUCCESS, false);
    }

    /** @deprecated */
    public static void saveWeixinCode(String code) {
        // The code is stored as a plain string and read back with "" as default.
        saveString(OtherLogin.REV_WEIXIN_CODE, code);
    }

    /** @deprecated */
    public static String getWeixinCode() {
        return getString(OtherLogin.REV_WEIXIN_CODE, "");
    }

    public static void saveIsTeleponeFeedback(boolean isFeedback) {
        // Writes ShareConstant.TEL_FEEDBACK_KEY, read by getIsTelephoneFeedback with default
        // false.
        saveBoolean(ShareConstant.TEL_FEEDBACK_KEY, isFeedback);
    }

    public static boolean getIsTelephoneFeedback() {
        return getBoolean(ShareConstant.TEL_FEEDBACK_KEY, false);
    }

    public static boolean getBindPointsPop() {
        // Defaults to false, so the prompt state reads as off until saveBindPointsPop has stored a
        // value.
        return getBoolean(OtherLogin.BIND_POINTS, false);
    }

    public static void saveBindPointsPop(boolean show) {
        saveBoolean(OtherLogin.BIND_POINTS, show);
    }

    public static void saveBindPointsPlat(String str) {
        // Writes the bind platform string under OtherLogin.BIND_PLAT, a key separate from the
        // login platform key.
        saveString(OtherLogin.BIND_PLAT, str);
    }

    public static String getBindPointsPlat() {
        return getString(OtherLogin.BIND_PLAT, "");
    }

    // 用户绑定属性结束

    public static void saveTelBindState(boolean flag) {
        // Stored under User.BIND_TEL, alongside the other bind flags.
        saveBoolean(User.BIND_TEL, flag);
    }

    public static boolean getTelBindState() {
        return getBoolean(User.BIND_TEL, false);
    }

    public static String getGoldText() {
        // Gold text and gold count are both stored as strings, each with "" as default.
        return getString(Personal.GOLD_TEXT, "");
    }

    public static void saveGoldText(String text) {
        saveString(Personal.GOLD_TEXT, text);
    }

    public static String getGoldCount() {
        // The count is kept as a string, so callers must parse it and must handle "" when nothing
        // has been saved.
        return getString(Personal.GOLD_COUNT, "");
    }

    public static void saveGoldCount(String count) {
        saveString(Personal.GOLD_COUNT, count);
    }

    public static int getRecuitFlag() {
        // Stored as an int; returns 0 when nothing has been saved.
        return getInt(Personal.RECUIT_FLAG, 0);
    }

    public static void saveRecuitFlag(int recuit) {
        saveInt(Personal.RECUIT_FLAG, recuit);
    }

    public static void saveLoginPlat(String plat) {
        // Stored under OtherLogin.LOGIN_PLAT, separate from the bind platform key.
        saveString(OtherLogin.LOGIN_PLAT, plat);
    }

    public static String getLoginPlat() {
        return getString(OtherLogin.LOGIN_PLAT, "");
    }

    public static String getIMAnomySession() {
        // The anonymous session string is kept under IMChat.IM_ANOMY_LOGIN_SESSION, separate from
        // the anonymous login flag key below.
        return getString(IMChat.IM_ANOMY_LOGIN_SESSION, "");
    }

    public static void setIMAnomySession(String session) {
        saveString(IMChat.IM_ANOMY_LOGIN_SESSION, session);
    }

    public static void setIMAnomyLoginFlag(String flag) {
        // The flag is a string, not a boolean, so "" is what getIMAnomyLoginFlag returns when
        // nothing is saved.
        saveString(IM_ANOMY_LOGIN_KEY, flag);
    }

    public static String getIMAnomyLoginFlag() {
        return getString(IM_ANOMY_LOGIN_KEY, "");
    }

    public static void setIMLoginId(String userId) {
        // Stored under IM_LOGIN_USERID_KEY, which is a different entry from the anonymous user id.
        saveString(IM_LOGIN_USERID_KEY, userId);
    }

    public static String getIMLoginId() {
        return getString(IM_LOGIN_USERID_KEY, "");
    }

    public static void saveExternalStartUpUri(String uri) {
        // Stored as a plain string under the private EXTERNAL_STARTUP_URI key.
        saveString(EXTERNAL_STARTUP_URI, uri);
    }

    public static String getExternalStartupUri() {
        return getString(EXTERNAL_STARTUP_URI, "");
    }

    /**
     * 保存用户所在城市ID
     * 
     * @param id
     */
    public static void saveLocationCityId(String id) {
        // Writes DataBaseUpdate.LOCATION_CITY_ID, which is independent of the CITY_ID and
        // "city_id" entries used elsewhere in this class.
        saveString(DataBaseUpdate.LOCATION_CITY_ID, id);
    }

    public static String getLocationCityId() {
        return getString(DataBaseUpdate.LOCATION_CITY_ID, "");
    }

    /**
     * 获得商圈名称
     */
    public static String getLocationBusinessName() {
        // Returns "" when no name has been saved.
        return getString(DataBaseUpdate.LOCATION_BUSINESSAREA_NAME, "");
    }

    /**
     * 保存商圈名称
     *
     * @param name
     */
    public static void saveLocationBusinessName(String name) {
        // Stored under DataBaseUpdate.LOCATION_BUSINESSAREA_NAME.
        saveString(DataBaseUpdate.LOCATION_BUSINESSAREA_NAME, name);
    }

    /**
     * 获得位置文本，旧版未加密的数据会迁移为加密存储
     */
    public static String getLocationText() {
        // Prefers the encoded entry and treats "" as absent. For example, with an encoded value
        // present, the plain key is blanked (once per process) and the decoded text is returned.
        // With only a plain value "X" present, getLocationTextUnder955Version re-saves "X" encoded
        // and returns "X", so both paths give the caller plain text.
        String encode = getString(UserTraceLib.LOCATION_TEXT_SECURE, "");
        if (!TextUtils.isEmpty(encode)) {
            // Blanks any plain copy still stored next to the encoded one; the static flag makes
            // this do real work only on its first call in the process.
            clearLocationTextUnder955Version();
            return DataAesEncryptUtil.decode(encode);
        }

        // Reached when no encoded text exists; the fallback returns the plain value or "" when
        // neither key holds text.
        return getLocationTextUnder955Version();
    }

    @Deprecated
    private static String getLocationTextUnder955Version() {
        // Returns the plain value it read, so the first read after migration gives the same text
        // that later decoded reads will give.
        String unsecure = getString(UserTraceLib.LOCATION_TEXT, "");
        if (!TextUtils.isEmpty(unsecure)) {
            // saveLocationText encodes the value, stores it under the secure key and runs the
            // clear step.
            saveLocationText(unsecure);
            // saveLocationText has already run the clear step and set its flag, so this call
            // returns at once.
            clearLocationTextUnder955Version();
        }

        return unsecure;
    }

    /**
     * 保存位置
     *
     * @param text
     */
    public static void saveLocationText(String text) {
        // Writes the encoded text before blanking the plain key, so at no step is the text held
        // under neither key.
        saveString(UserTraceLib.LOCATION_TEXT_SECURE, DataAesEncryptUtil.encode(text));
        clearLocationTextUnder955Version();
    }

    /**
     * In memory only, so it resets on every launch; once true, clearLocationTextUnder955Version
     * does nothing for the rest of the process, even if the plain key is written again.
     */
    private static boolean IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION = false;

    @Deprecated
    private static void clearLocationTextUnder955Version(){
        // After the first call in a process, later calls skip both the read and the write.
        if (IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION){
            return;
        }

        // Reads the plain key first so that a write is only issued when there is text to blank.
        String unsecure = getString(UserTraceLib.LOCATION_TEXT, "");

        if (!TextUtils.isEmpty(unsecure)){
            // Blanks by writing "" instead of removing the key; every reader here treats "" as
            // absent, so the effect is the same for them.
            saveString(UserTraceLib.LOCATION_TEXT, "");
        }

        // Set even when the plain key was already empty, since there is nothing left to clear in
        // this process.
        IS_HAS_CLEAR_LOCATIONTEXT_UNDER_955_VERSION = true;
    }

    public static void saveLocationBusinessareaId(String id) {
        saveString(DataBaseUpdate.LOCATION_BUSINESSAREA_ID, id);
    }

    public static String getLocationBusinessareaId() {
        return getString(DataBaseUpdate.LOCATION_BUSINESSAREA_ID, "");
    }

    public static String getLocationRegionId() {
        return getString(DataBaseUpdate.LOCATION_REGION_ID, "");
    }

    // 保存用户列表选择的区域id
    public static void saveLocationRegionId(String areaid) {
        saveString(DataBaseUpdate.LOCATION_REGION_ID, areaid);
    }

    /**
     * 保存城市定位是否成功的状态
     */
    public static void saveLocationState(String state) {
        saveString(LOCATION_USEFULL, state);
    }

    public static String getLocationState() {
        return getString(LOCATION_USEFULL, "");
    }

    /**
     * 获取纬度信息
     */
    public static String getLat() {
        // Follows the same read-and-migrate path as getLocationText, but with the literal keys
        // "lat_secure" and "lat" and its own clear flag.
        String encode = getString("lat_secure", "");
        if (!TextUtils.isEmpty(encode)) {
            clearLatUnder955Version();
            return DataAesEncryptUtil.decode(encode);
        }

        return getLatUnder955Version();
    }

    @Deprecated
    private static String getLatUnder955Version() {
        // A non-empty plain latitude is re-saved encoded and then returned unchanged to the
        // caller.
        String unsecure = getString("lat", "");
        if (!TextUtils.isEmpty(unsecure)) {
            saveLat(unsecure);
            // saveLat has already run the clear step and set the latitude flag, so this returns
            // immediately.
            clearLatUnder955Version();
        }

        return unsecure;
    }

    /**
     * 保存纬度信息
     */
    public static void saveLat(String value) {
        // Encodes and stores first, then blanks the plain "lat" key.
        saveString("lat_secure", DataAesEncryptUtil.encode(value));
        clearLatUnder955Version();
    }

    /**
     * Tracks the latitude pair of keys only; the location-text and longitude pairs each have their
     * own flag.
     */
    private static boolean IS_HAS_CLEAR_LAT_UNDER_955_VERSION = false;

    @Deprecated
    private static void clearLatUnder955Version(){
        if (IS_HAS_CLEAR_LAT_UNDER_955_VERSION){
            return;
        }

        // Writes "" only when the plain latitude still holds text.
        String unsecure = getString("lat", "");
        if (!TextUtils.isEmpty(unsecure)){
            saveString("lat", "");
        }

        // Set regardless of whether anything was blanked.
        IS_HAS_CLEAR_LAT_UNDER_955_VERSION = true;
    }

    /**
     * 获取Lon信息
     */
    public static String getLon() {
        // Same read-and-migrate path as getLat, using "lon_secure" and "lon".
        String encode = getString("lon_secure", "");
        if (!TextUtils.isEmpty(encode)) {
            clearLonUnder955Version();
            return DataAesEncryptUtil.decode(encode);
        }

        return getLonUnder955Version();
    }

    @Deprecated
    private static String getLonUnder955Version() {
        // A non-empty plain longitude is stored encoded through saveLon and returned as read.
        String unsecure = getString("lon", "");
        if (!TextUtils.isEmpty(unsecure)) {
            saveLon(unsecure);
            clearLonUnder955Version();
        }
        return unsecure;
    }

    /**
     * 保存Lon信息
     */
    public static void saveLon(String value){
        // Writes the encoded longitude before blanking the plain "lon" key.
        saveString("lon_secure", DataAesEncryptUtil.encode(value));
        clearLonUnder955Version();
    }

    /**
     * 获取地址类型
     *
     * @return
     */
    public static String getLocationType() {
        // Stored under a literal key with no named constant; "" means no type has been saved.
        return getString("location_type", "");
    }

    /**
     * 保存地址类型
     *
     */
    public static void saveLocationType(String type) {
        saveString("location_type", type);
    }

    /**
     * Flag for the longitude keys, set on the first clear call in a process whether or not any
     * text was present.
     */
    private static boolean IS_HAS_CLEAR_LON_UNDER_955_VERSION = false;

    @Deprecated
    private static void clearLonUnder955Version(){
        if (IS_HAS_CLEAR_LON_UNDER_955_VERSION){
            return;
        }

        // Reads the plain longitude first so the "" write is skipped when it is already empty.
        String unsecure = getString("lon", "");
        if (!TextUtils.isEmpty(unsecure)){
            saveString("lon", "");
        }

        IS_HAS_CLEAR_LON_UNDER_955_VERSION = true;
    }

    public static String getMapDistance() {
        // The distance is kept as a string; "" when unset.
        return getString(Map.MAP_DISTANCE, "");
    }

    public static void saveMapDistance(String distance) {
        saveString(Map.MAP_DISTANCE, distance);
    }

    public static String getAnonymousUid() {
        // Reads IM_ANIMY_LOGIN_USERID_KEY, the key that saveAnonymousUid writes.
        return getString(IM_ANIMY_LOGIN_USERID_KEY, "");
    }

    public static void saveAnonymousUid(String uid) {
        saveString(IM_ANIMY_LOGIN_USERID_KEY, uid);
    }

    public static String getOwner() {
        // Owner string under DataBaseUpdate.OWNER, "" when unset.
        return getString(DataBaseUpdate.OWNER, "");
    }

    public static void saveOwner(String owner) {
        saveString(DataBaseUpdate.OWNER, owner);
    }

    public static void saveOriginCityName(String name) {
        // Kept separate from CITY_NAME, so saving one city name never changes the other.
        saveString(UserTraceLib.ORIGIN_CITY_NAME, name);
    }

    public static String getOriginCityName() {
        return getString(UserTraceLib.ORIGIN_CITY_NAME, "");
    }

    public static void saveCityName(String name) {
        // Logs the name at debug level before writing it.
        LOGGER.d("llll", "saveCityName " + name);
        saveString(UserTraceLib.CITY_NAME, name);
    }

    public static String getCityName() {
        // Reads the key twice, once to build the debug log message and once for the value
        // returned.
        LOGGER.d("llll", "saveCityName " + getString(UserTraceLib.CITY_NAME, ""));
        return getString(UserTraceLib.CITY_NAME, "");
    }

    public static void saveCityId(String id) {
        // Writes UserTraceLib.CITY_ID, which is a different entry from the "city_id" key used by
        // saveCityId4Log.
        saveString(UserTraceLib.CITY_ID, id);
    }

    public static String getCityId() {
        return getString(UserTraceLib.CITY_ID, "");

    }

    public static void saveCountyId(String id) {
        // County id, name and directory are each stored under their own UserTraceLib key, with ""
        // as default.
        saveString(UserTraceLib.COUNTY_ID, id);
    }

    public static String getCountyId() {
        return getString(UserTraceLib.COUNTY_ID, "");

    }

    public static void saveCountyName(String name) {
        saveString(UserTraceLib.COUNTY_NAME, name);
    }

    public static String getCountyName() {
        return getString(UserTraceLib.COUNTY_NAME, "");

    }

    public static void saveCountyDirname(String dir) {
        saveString(UserTraceLib.COUNTY_DIRNAME, dir);
    }

    public static String getCountyDirname() {
        return getString(UserTraceLib.COUNTY_DIRNAME, "");

    }

    public static void saveAreaScale(int scale) {
        // The scale is stored as an int.
        saveInt(UserTraceLib.AREA_SCALE, scale);
    }

    public static int getAreaScale() {
        // Defaults to 1, not 0, when no scale has been saved.
        return getInt(UserTraceLib.AREA_SCALE, 1);

    }

    public static String getCityId4Log() {
        // Uses the literal key "city_id", which is independent of UserTraceLib.CITY_ID, so the two
        // city ids can hold different values.
        return getString("city_id", "");
    }

    public static void saveCityId4Log(String cityid) {
        saveString("city_id", cityid);
    }

    public static void saveActionLogHasLog(boolean flag) {
        // Literal boolean key, read back by getActionLogHasLog with default false.
        saveBoolean("actionlog_haslog", flag);
    }

    public static boolean getActionLogHasLog() {
        return getBoolean("actionlog_haslog", false);
    }

    public static void saveHomeFinanceRegisterAction(String action) {
        // Writes the registration action key that getHomeFinanceRegisterAction reads.
        saveString(Home.HOME_FINANCE_REGISTE_ACTION, action);
    }

    public static String getHomeFinanceRegisterAction() {
        return getString(Home.HOME_FINANCE_REGISTE_ACTION, "");
    }

    public static void saveCityDir(String cityDir) {
        // Writes the value first and then logs it at debug level.
        saveString(City.CITY_DIR, cityDir);
        LOGGER.d("llll", "saveCityDir " + cityDir);

    }

    public static String getCityDir() {
        // Like getCityName, reads the key once for the log message and again for the return value.
        LOGGER.d("llll", "getCityDir " + getString(City.CITY_DIR, ""));
        return getString(City.CITY_DIR, "");
    }

    public static void saveCityIsAbroad(boolean isabroad) {
        LOGGER.d("llll", "saveCityIsAbroad " + isabroad);
        // Stored as a boolean; getCityIsAbroad defaults to false.
        saveBoolean(City.CITY_ISABROAD, isabroad);
    }

    public static boolean getCityIsAbroad() {
        LOGGER.d("llll", "getCityIsAbroadfalse " + getBoolean(City.CITY_ISABROAD, false));
        return getBoolean(City.CITY_ISABROAD, false);
    }

    public static void saveUniqueId(String uniqueId) {
        // Stored under a literal key that has no named constant.
        saveString("wubaganji_uniqueid", uniqueId);
    }

    public static String getUniqueId() {
        return getString("wubaganji_uniqueid", "");
    }

    public static void saveDeviceId(String deviceId) {
        // Kept separate from the UUID ("imei") and unique-id entries.
        saveString(DEVICE_ID, deviceId);
    }

    public static String getDeviceId() {
        return getString(DEVICE_ID, "");
    }

    public static void saveUUID(String id) {
        // Stores under the key string "imei".
        saveString(UUID, id);
    }

    public static String getUUID() {
        return getString(UUID, "");
    }

    public static void saveUniImei(String uniimei) {
        // Saving the value also stamps UNI_IMEI_TIME with System.currentTimeMillis(); for example,
        // a save at epoch-millisecond 1000 leaves getUniImeiTime() returning 1000.
        saveString(UNI_IMEI, uniimei);
        saveUniImeiTime(System.currentTimeMillis());
    }

    public static String getUniImei() {
        return getString(UNI_IMEI, "");
    }

    public static void saveImeiRid(String imeirid) {
        // Stored under the private IMEI_RID key.
        saveString(IMEI_RID, imeirid);
    }

    public static String getImeiRid() {
        return getString(IMEI_RID, "");
    }

    public static void saveUniImeiTime(long time) {
        // Public, so a caller can also overwrite the timestamp without changing the stored value.
        saveLong(UNI_IMEI_TIME, time);
    }

    public static long getUniImeiTime() {
        // Returns 0 when nothing has been saved, and so also before the first saveUniImei.
        return getLong(UNI_IMEI_TIME, 0);
    }

    public static void saveXXZLDeviceId(String deviceid) {
        // The XXZL device, smart and session ids and the fingerprint cid are each plain strings
        // under their own public key.
        saveString(XXZL_DEVICEID, deviceid);
    }

    public static String getXXZLDeviceId() {
        return getString(XXZL_DEVICEID, "");
    }

    public static void saveXXZLSmartId(String smartid) {
        saveString(XXZL_SMARTID, smartid);
    }

    public static String getXXZLSmartId() {
        return getString(XXZL_SMARTID, "");
    }

    public static void saveDeviceFingerPrintCId(String cid) {
        saveString(DEVICE_FINGERPRINT_CID, cid);
    }

    public static String getDeviceFingerprintCid() {
        return getString(DEVICE_FINGERPRINT_CID, "");
    }

    public static void saveXXZLSId(String sid) {
        saveString(XXZL_SID, sid);
    }

    public static String getXXZLSId() {
        return getString(XXZL_SID, "");
    }

    public static void savePreShareCallBack(String extras) {
        // Writes the private pre-share callback key; the getter, spelled getSharePreCallBack,
        // reads the same entry.
        saveString(SHARE_PRECALLBACK_KEY, extras);
    }

    public static String getSharePreCallBack() {
        return getString(SHARE_PRECALLBACK_KEY, "");
    }

    public static void saveSharePrePlatform(String extras) {
        // The pre-share platform is stored separately from SHARE_PLATFORM, which saveSharePlatform
        // writes.
        saveString(SHARE_PREPLATFORM_KEY, extras);
    }

    public static String getSharePrePlatform() {
        return getString(SHARE_PREPLATFORM_KEY, "");
    }

    public static void saveDspSpm(String spm) {
        // The value only; the expiry is written by its own call.
        saveString(DSP_SPM, spm);
    }

    public static String getDspSpm() {
        return getString(DSP_SPM, "");
    }

    public static void saveDspSpmExpire(long expire) {
        // Stored as a long; getDspSpmExpire returns 0 when unset.
        saveLong(DSP_SPM_EXPIRE, expire);
    }

    public static long getDspSpmExpire() {
        return getLong(DSP_SPM_EXPIRE, 0);
    }

    public static void saveDspUtm(String utm) {
        saveString(DSP_UTM, utm);
    }

    public static String getDspUtm() {
        return getString(DSP_UTM, "");
    }

    public static void saveDspUtmExpire(long expire) {
        // Long expiry for the UTM value, with default 0 on read.
        saveLong(DSP_UTM_EXPIRE, expire);
    }

    public static long getDspUtmExpire() {
        return getLong(DSP_UTM_EXPIRE, 0);
    }

    public static void saveLogOpeate(String opeate) {
        // Writes ShareConstant.OPERATE_FLAG, which is distinct from the operation JSON key.
        saveString(ShareConstant.OPERATE_FLAG, opeate);
    }

    public static String getLogOpeate() {
        return getString(ShareConstant.OPERATE_FLAG, "");
    }

    public static String getMapZoom() {
        // Zoom is stored as a string, "" when unset.
        return getString(Map.MAP_ZOOM, "");
    }

    public static void saveMapZoom(String zoom) {
        saveString(Map.MAP_ZOOM, zoom);
    }

    public static void saveJobRedcateFlag(boolean flag) {
        // Boolean under HOME_JOBCATE_REDCATE_FLAG, default false on read.
        saveBoolean(HOME_JOBCATE_REDCATE_FLAG, flag);
    }

    public static boolean getJobRedcateFlag() {
        return getBoolean(HOME_JOBCATE_REDCATE_FLAG, false);
    }

    public static void saveJobOffMsg(String offMsg) {
        saveString(JOB_OFF_MSG, offMsg);
    }

    public static String getJobOffMsg() {
        // The only getter in this class whose default is null, so callers must null-check when no
        // message has been saved or after removeJobOffMsg.
        return getString(JOB_OFF_MSG, null);
    }

    public static void removeJobOffMsg() {
        // Deletes the entry, so the next getJobOffMsg falls back to null.
        remove(JOB_OFF_MSG);
    }

    public static void saveIsJobActivity(boolean isjobactivity) {
        saveBoolean(IS_JOB_ACTIVITY, isjobactivity);
    }

    public static boolean isJobActivity() {
        return getBoolean(IS_JOB_ACTIVITY, false);
    }

    // 保存下载内容
    public static void saveDownloadApkContent(String content) {
        // The download content is kept as a string under PUSH_DOWNLOAD_APK_CONTENT.
        saveString(PUSH_DOWNLOAD_APK_CONTENT, content);
    }

    public static String getDownloadApkContent() {
        return getString(PUSH_DOWNLOAD_APK_CONTENT, "");
    }

    public static void saveCurrentCityDir(String numberKey,String isabroadKey){
        // The first argument only builds the key and the second is the stored value; for example,
        // saveCurrentCityDir("1", "bj") writes "bj" under "current_city_dir_1".
        saveString(City.CURRENT_CITY_DIR + "_" + numberKey, isabroadKey);
    }

    public static String getCurrentCityDir(String isAbroadKey){
        // The argument is the same key suffix that was given as numberKey when saving;
        // getCurrentCityDir("1") reads "current_city_dir_1" and returns "" if that key is absent.
        return getString(City.CURRENT_CITY_DIR + "_" + isAbroadKey, "");
    }

    public static void saveOrderId(String id) {
        saveString(HOUSE_ORDERID, id);
    }

    public static String getOrderId() {
        return getString(HOUSE_ORDERID, "");
    }

    public static void clearOrderId(){
        // Blanks by writing "" instead of removing, so getOrderId returns "" either way.
        saveString(HOUSE_ORDERID, "");
    }

    public static String getCityVer() {
        return getString(CITY_VER, "");
    }

    public static void saveCityVer(String ver) {
        saveString(CITY_VER, ver);
    }

    public static String getCountyVer() {
        return getString(CIOUNTY_VER, "1.1.3.0");
    }

    public static void saveCountyVer(String ver) {
        saveString(CIOUNTY_VER, ver);
    }

    public static void saveListSearchCate(String cate) {
        saveString(ShareConstant.LIST_SEARCH_CATE, cate);
    }

    public static String getListSearchCate() {
        return getString(ShareConstant.LIST_SEARCH_CATE, "");
    }

    public static void saveIsRememberPassword(boolean isRemember) {
        // Stored under LOGIN_IS_REMEMBER_PASSWORD as a boolean.
        saveBoolean(LOGIN_IS_REMEMBER_PASSWORD, isRemember);
    }

    public static boolean getIsRememberPassword(Context context) {
        // The context argument is not used, since reads go through the stored application context;
        // the default is true.
        return getBoolean(LOGIN_IS_REMEMBER_PASSWORD, true);
    }

    public static String getRememberUserName() {
        // Reads User.REMEMBER_USERNAME with "" as default.
        return getString(User.REMEMBER_USERNAME, "");
    }

    public static void saveRememberUserName(String name) {
        saveString(User.REMEMBER_USERNAME, name);
    }

    public static void saveDetailSlideSetting(boolean isSlide) {
        saveBoolean(SETTING_DETAIL_SLIDE_KEY, isSlide);
    }

    public static boolean isDetailSlideOpen() {
        // Defaults to true, so the slide setting counts as on until a false is saved.
        return getBoolean(SETTING_DETAIL_SLIDE_KEY, true);
    }

    public static void saveShareSourceId(String id) {
        // Literal key "share_source_key" with "" as default on read.
        saveString("share_source_key", id);
    }

    public static String getShareSourceId() {
        return getString("share_source_key", "");
    }

    public static String getSiftCate() {
        // Literal key "SIFT_CATE", shared with saveSiftCate.
        return getString("SIFT_CATE", "");
    }

    public static void saveSiftCate(String cate) {
        saveString("SIFT_CATE", cate);
    }

    public static void saveNearMapPromatHide(boolean isHide) {
        // Literal key with default false on read.
        saveBoolean("near_map_promat_hide", isHide);
    }

    public static boolean getNearMapPromatHide() {
        return getBoolean("near_map_promat_hide", false);
    }

    public static String getTopActivityName() {
        // Stores the activity name as a plain string under a literal key.
        return getString("top_activity_name", "");
    }

    public static void saveTopActivityName(String activityName) {
        saveString("top_activity_name", activityName);
    }

    public static void saveFinancePhone(String fphone) {
        // Writes User.FINANCEUSERPHONE, which getFinanceUserPhone reads.
        saveString(User.FINANCEUSERPHONE, fphone);
    }

    public static String getFinanceUserPhone() {
        return getString(User.FINANCEUSERPHONE, "");
    }

    public static void saveCateSearcherHistory(String json, String cate) {
        // The category string itself is the key, so it shares the namespace of every other key; a
        // category of "SIFT_CATE", for example, would overwrite getSiftCate's entry.
        saveString(cate, json);
    }

    public static String getCateSearcherHistory(String cate) {
        // Returns "" for a category that has never been saved.
        return getString(cate, "");
    }

    public static String getSearcherHistory() {
        // Fixed history key, which is separate from any per-category history entry.
        return getString(ShareConstant.SEARCH_HISTORY, "");
    }

    public static void saveSearcherHistory(String json) {
        saveString(ShareConstant.SEARCH_HISTORY, json);
    }

    public static boolean isVip() {
        // The VIP, money and QianGui flags are booleans under User keys, each defaulting to false.
        return getBoolean(User.IS_VIP, false);
    }

    public static void setIsVip(boolean isVip) {
        saveBoolean(User.IS_VIP, isVip);
    }

    public static boolean hasMoney() {
        return getBoolean(User.HAS_MONEY, false);
    }

    public static void setHasMoney(boolean hasMoney) {
        saveBoolean(User.HAS_MONEY, hasMoney);
    }

    public static boolean isQianGui() {
        return getBoolean(User.IS_QIANGUI, false);
    }

    public static void setIsQianGui(boolean isQianGui) {
        saveBoolean(User.IS_QIANGUI, isQianGui);
    }

    public static String getSettingUpdateNotifyKey() {
        // Stored as a string under SETTING_UPDATE_NOTIFY_KEY.
        return getString(SETTING_UPDATE_NOTIFY_KEY, "");
    }

    public static void saveSettingUpdateNotifyKey(String key) {
        saveString(SETTING_UPDATE_NOTIFY_KEY, key);
    }

    public static String getLastTimeUpdateVersion() {
        // Returns "" when no version has been saved.
        return getString(LAST_TIME_UPDATE_VERSION, "");
    }

    public static void saveLastTimeUpdateVersion(String ver) {
        saveString(LAST_TIME_UPDATE_VERSION, ver);
    }

    public static void saveShareCallBack(String callback) {
        // Public counterpart to the private pre-share callback key.
        saveString(SHARE_CALLBACK_KEY, callback);
    }

    public static String getShareCallBack() {
        return getString(SHARE_CALLBACK_KEY, "");
    }

    public static void saveDetailJumpAction(String action) {
        // Literal key "detail_jump_action" with "" as default on read.
        saveString("detail_jump_action", action);
    }

    public static String getDetailJumpAction() {
        return getString("detail_jump_action", "");
    }

    public static void saveSharePlatform(String platform) {
        saveString(SHARE_PLATFORM, platform);
    }

    public static String getSharePlatform() {
        return getString(SHARE_PLATFORM, "");
    }

    public static boolean isSingleActionlog() {
        // Reads Application.ACTIONLOG_SINGLE_FLAG, default false.
        return getBoolean(Application.ACTIONLOG_SINGLE_FLAG, false);
    }

    public static void setSingleActionLog(boolean isSingled) {
        saveBoolean(Application.ACTIONLOG_SINGLE_FLAG, isSingled);
    }

    public static void saveFromJobCat(boolean isFrom) {
        // The job-category origin and show flags use literal keys and default to false.
        saveBoolean("is_from_jobcat", isFrom);
    }

    public static boolean getFromJobCat() {
        return getBoolean("is_from_jobcat", false);
    }

    public static void saveJobCatShow(boolean isjobcatfirst) {
        saveBoolean("is_jobcat_show", isjobcatfirst);
    }

    public static boolean getJobCatShow() {
        return getBoolean("is_jobcat_show", false);
    }

    /**
     * 保存新手帮反馈次数
     */
    public static void saveLeadingFeedbackCount(int count) {
        // Stored as an int; returns 0 when unset.
        saveInt(LEADING_FEEDBACK_COUNT, count);
    }

    public static int getLeadingFeedbackCount() {
        return getInt(LEADING_FEEDBACK_COUNT, 0);
    }

    public static void saveBooleanFeedBack(String id) {
        // Builds the key as id + "_feedback"; for example, id "42" gives "42_feedback", and it
        // always stores true.
        saveBoolean(id + "_feedback", true);
    }

    public static boolean getBooleanFeedBack(String id) {
        // Reads the same composed key with default false.
        return getBoolean(id + "_feedback", false);
    }

    public static void removeBooleanFeedBack(String id) {
        // Removes the composed key, so the next read gives the default of the getter used.
        remove(id + "_feedback");
    }

    public static void saveIntFeedBack(String id, int data) {
        // Uses the very same composed key as the boolean variant, so an id saved through both
        // methods keeps only the value written last.
        saveInt(id + "_feedback", data);
    }

    public static int getIntFeedBack(String id) {
        // Returns 0 when the composed key is absent.
        return getInt(id + "_feedback", 0);
    }

    public static void begLoadingAPK(String url) {
        // Null or empty URLs are skipped; otherwise the key is the decimal text of url.hashCode(),
        // so "a" (hash 97) is flagged under "97".
        if (!TextUtils.isEmpty(url)) {
            saveBoolean(String.valueOf(url.hashCode()), true);
        }
    }

    public static void saveInterPhoneOrder(String order) {
        saveString(INTERPHONE_ORDER, order);
    }

    public static String getInterPhoneOrder() {
        return getString(INTERPHONE_ORDER, "");
    }

    /**
     * Defaults to -1, so "never saved" stays distinguishable from a stored time of 0.
     */
    public static long getJobOffmsgTime() {
        return getLong(JOB_OFF_MSG_TIME, -1);
    }

    public static void saveJobOffmsgTime(long senttime) {
        saveLong(JOB_OFF_MSG_TIME, senttime);
    }

    public static void removeJobOffmsgTime() {
        // Deletes the entry, after which getJobOffmsgTime returns -1 again.
        remove(JOB_OFF_MSG_TIME);
    }

    public static boolean isLoadingAPK(String url) {
        // Has no empty check, unlike begLoadingAPK, and calls url.hashCode() directly, so url must
        // be non-null; URLs with equal hash codes share one flag.
        return getBoolean(String.valueOf(url.hashCode()), false);
    }

    public static void endLoadingApk(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Removes the hash-based key that begLoadingAPK wrote, with the same null-or-empty
            // skip.
            remove(String.valueOf(url.hashCode()));
        }
    }

    public static void setIMAnomyUserName(String userName) {
        // Stored under IM_ANIMY_LOGIN_USERNAME_KEY, read back with "" as default.
        saveString(IM_ANIMY_LOGIN_USERNAME_KEY, userName);
    }

    public static String getIMAnomyUserName() {
        return getString(IM_ANIMY_LOGIN_USERNAME_KEY, "");
    }

    public static String getImOfflineStartId() {
        // Start id and start time are separate string entries under IMChat keys.
        return getString(IMChat.IM_OFFLINE_START_ID, "");
    }

    public static void saveImOfflineStartId(String startId) {
        saveString(IMChat.IM_OFFLINE_START_ID, startId);
    }

    public static String getImOfflineStartTime() {
        return getString(IMChat.IM_OFFLINE_START_TIME, "");
    }

    public static void saveImOfflineStartTime(String startTime) {
        saveString(IMChat.IM_OFFLINE_START_TIME, startTime);
    }

    // 详情页足迹
    public static void saveDetailFootInfo(String title, String action, String listname, String fullPath,
            String cityName, long time) {
        // Issues six separate writes in the order action, time, title, path, city, list name,
        // which differs from the parameter order; getters read each field independently.
        saveString(Home.HOME_MAIN_DETAILFOOT_ACTION, action);
        saveLong(Home.HOME_MAIN_DETAILFOOT_TIME, time);
        saveString(Home.HOME_MAIN_DETAILFOOT_TITLE, title);
        saveString(Home.HOME_MAIN_DETAILFOOT_FULLPATH, fullPath);
        saveString(Home.HOME_MAIN_DETAILFOOT_CITY, cityName);
        saveString(Home.HOME_MAIN_DETAILFOOT_LISTNAME, listname);
    }

    public static void saveDetailFootBlackList(String blacklist) {
        // The blacklist is stored whole as one string, separate from the footprint fields.
        saveString(Home.HOME_MAIN_DETAILFOOT_BLACKLIST, blacklist);
    }

    public static String getDetailFootBlackList() {
        return getString(Home.HOME_MAIN_DETAILFOOT_BLACKLIST, "");
    }

    public static String getDetailFootAction() {
        return getString(Home.HOME_MAIN_DETAILFOOT_ACTION, "");
    }

    public static long getDetailFootTime() {
        // Returns 0 when no footprint time has been saved.
        return getLong(Home.HOME_MAIN_DETAILFOOT_TIME, 0);
    }

    public static String getDetailFootTitle() {
        return getString(Home.HOME_MAIN_DETAILFOOT_TITLE, "");
    }

    public static String getDetailFootPath() {
        return getString(Home.HOME_MAIN_DETAILFOOT_FULLPATH, "");
    }

    public static String getDetailFootCity() {
        return getString(Home.HOME_MAIN_DETAILFOOT_CITY, "");
    }

    public static String getDetailFootListName() {
        return getString(Home.HOME_MAIN_DETAILFOOT_LISTNAME, "");
    }

    public static void savePreDexVersion(String version) {
        saveString("pre_dex_version", version);
    }

    public static String getPreDexVersion() {
        // Defaults to the text "0" rather than "".
        return getString("pre_dex_version", "0");
    }

    public static void setIMUnreadCount(int count) {
        // Stored as an int under IMChat.IM_UNREAD_COUNT.
        saveInt(IMChat.IM_UNREAD_COUNT, count);
    }

    public static int getIMUnreadCount() {
        // Returns 0 when no count has been saved.
        return getInt(IMChat.IM_UNREAD_COUNT, 0);
    }

    public static void saveHomePublishRecentClickType(String type) {
        saveString(Home.HOME_PUBLISH_RECENT_CLICK_TYPE, type);
    }

    public static String getHomePublishRecentClickType() {
        return getString(Home.HOME_PUBLISH_RECENT_CLICK_TYPE, "");
    }

    public static void saveHomePublishRecentClickTime(long time) {
        saveLong(Home.HOME_PUBLISH_RECENT_CLICK_TIME, time);
    }

    public static Long getHomePublishRecentClickTime() {
        // Boxes the primitive result into a Long, so the returned object is never null and is 0
        // when unset.
        return getLong(Home.HOME_PUBLISH_RECENT_CLICK_TIME, 0);
    }

    public static void saveMapSelectedLatLng(String lat, String lng) {
        // Two separate writes, latitude first and then longitude.
        saveString(Map.MAP_SELECTED_LOCATION_LAT, lat);
        saveString(Map.MAP_SELECTED_LOCATION_LNG, lng);
    }

    public static Pair<String, String> getMapSelectedLatLng() {
        // Each half defaults to "" on its own, so the returned Pair can hold one empty coordinate
        // and one set coordinate.
        String lat = getString(Map.MAP_SELECTED_LOCATION_LAT, "");
        String lng = getString(Map.MAP_SELECTED_LOCATION_LNG, "");
        return new Pair<String, String>(lat, lng);
    }

    public static void saveMapGpsLatLng(String lat, String lng) {
        // GPS coordinates use keys distinct from the selected-location pair, so the two positions
        // never overwrite each other.
        saveString(Map.MAP_GPS_LOCATION_LAT, lat);
        saveString(Map.MAP_GPS_LOCATION_LNG, lng);
    }

    public static Pair<String, String> getMapGpsLatLng() {
        // Builds a new Pair of (lat, lng) on every call from two independent reads.
        String lat = getString(Map.MAP_GPS_LOCATION_LAT, "");
        String lng = getString(Map.MAP_GPS_LOCATION_LNG, "");
        return new Pair<String, String>(lat, lng);
    }

    public static void setApplicationContext(Context applicationContext) {
        // Replaces any earlier context; every later read and write goes through the new one.
        mApplicationContext = applicationContext;
    }

    private static void saveString(String key, String value) {
       // The typed helpers all follow the same pattern of forwarding key, value and stored context
       // to the provider proxy; this class performs no caching of its own.
       PublicPreferencesProvider.PublicPreferencesProviderProxy.saveString(mApplicationContext, key, value);
    }

    private static void saveInt(String key, int value) {
        PublicPreferencesProvider.PublicPreferencesProviderProxy.saveInt(mApplicationContext, key, value);
    }

    private static void saveLong(String key, long value) {
        PublicPreferencesProvider.PublicPreferencesProviderProxy.saveLong(mApplicationContext, key, value);
    }

    private static void saveBoolean(String key, boolean value) {
        PublicPreferencesProvider.PublicPreferencesProviderProxy.saveBoolean(mApplicationContext, key, value);
    }

    private static String getString(String key, String defaultValue) {
        // Passes the caller's default through to the proxy, so each public getter's fallback is
        // decided by its own argument here.
        return PublicPreferencesProvider.PublicPreferencesProviderProxy.getString(mApplicationContext, key, defaultValue);
    }

    private static int getInt(String key, int defaultValue) {
        return PublicPreferencesProvider.PublicPreferencesProviderProxy.getInt(mApplicationContext, key, defaultValue);
    }

    private static long getLong(String key, long defaultValue) {
        return PublicPreferencesProvider.PublicPreferencesProviderProxy.getLong(mApplicationContext, key, defaultValue);
    }

    private static boolean getBoolean(String key, boolean defaultValue) {
        return PublicPreferencesProvider.PublicPreferencesProviderProxy.getBoolean(mApplicationContext, key, defaultValue);
    }


    private static void remove(String key) {
        // Deletes through the proxy, unlike the methods that blank a value by writing "".
        PublicPreferencesProvider.PublicPreferencesProviderProxy.remove(mApplicationContext, key);
    }

    public static void saveIsBackGround(boolean isBackground){
        // Literal boolean key "is_background", read by isBackGround with default false.
        saveBoolean("is_background", isBackground);
    }

    public static boolean isBackGround(){
        return getBoolean("is_background", false);
    }
}
