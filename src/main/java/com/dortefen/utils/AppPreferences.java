/*
 * Names the preference keys the app stores values under and wraps a few of them in static getters
 * and setters that forward to PreferenceHelper. Values go to one of three places: the file named
 * by MAIN_PREFS_NAME (old version name, version-change state), the file named by SHARED_NAME
 * (update APK version numbers, network time, third-party login and new-version flags), or whatever
 * store PreferenceHelper's overloads without a file name use. A saved value is found again only
 * when it is read with the same file choice and the same key string it was written with. The
 * nested classes group further keys by feature and hold no behavior.
 */
package com.dortefen.utils;

import android.content.Context;

import com.dortefen.commons.utils.PublicPreferencesUtils;

/**
 * 应用偏好存储工具：封装各类Key和对应的setter、getter
 */
public class AppPreferences {
    /**
     * 主配置文件名称
     */
    private static final String MAIN_PREFS_NAME = "wuba_main";

    /**
     * 配置共享文件名称
     */
    public static final String SHARED_NAME = "com.dortefen";

    /**
     * Key for the previously installed version name, which getOldVersionName and setOldVersionName
     * keep in the MAIN_PREFS_NAME file. The stored key is the literal text, so changing any
     * literal in this class leaves values saved under the old text unreadable; renaming only the
     * Java constant is harmless.
     */
    public static final String OLD_VERSION_NAME = "oldversionName";

    public static final String VERSION_IS_UPDATE = "versionIsUpdate";

    /**
     * Read and written as an int by getVersionIsChange and setVersionIsChange in the
     * MAIN_PREFS_NAME file; the stored key is the literal spelling shown, whatever the constant is
     * called.
     */
    public static final String VERSION_IS_CHANGE = "versionIsChanage";

    public static final String CLIENT_VERSION_PREFERENCE = "client_version_preference";

    public static final String WEATHER_ALERT_KEY = "weather_alart_key";

    // 是否是首次安装app
    public static final String IS_FIRST_INSTALL_APP = "isfirstinstallapp";

    // 今天首次打开app的时间
    public static final String TODAY_FIRST_OPEN_APP_TIME = "today_first_open_app_time";

    public static final String HOME_TAB_CENTER_RED = "home_tab_center_red";

    public static final String HOME_TAB_HISTORY_TIP = "home_tab_history_tip";

    public static final String HOME_PREFIX = "home_";

    // 是否以创建桌面图标
    public static final String HAS_CREATED_ICON_KEY = "has_created_icon_key";

    public static final String HOME_ICON_URL = "home_icon_url";

    // 资讯电台
    public static final String NEWS_RADIO_KEY = "news_radio_key";

    public static final String NEWS_RADIO_OPEN = "news_radio_open";

    // 扫码成功跳转
    public static final String SCAN_SUCCESS_FLAG = "scan_success_flag";

    // 第一次显示分享引导
    public static final String IS_FIRST_SHOW_SHARE_LEADING = "is_first_show_share_leading";

    // 第一次进入天气详情也
    public static final String IF_FIRST_SHOW_WEATHER_DETAIL = "if_first_show_weather_detail";

    // 是否第一次更改故乡
    public static final String IS_FIRST_CHANGE_HOMETOWN = "is_first_change_hometown";

    public static final String NEWS_GUESS_FAVORITE_KEY = "news_guessfavorite_key";

    //没下载完成过的APK的版本号
    public static final String UPDATE_APK_VERSION_NUMBER_KEY = "UPDATE_APK_VERSION_NUMBER";

    //之前的更新版本号
    public static final String PRE_UPDATE_APK_VERSION_NUMBER_KEY = "PRE_UPDATE_APK_VERSION_NUMBER";

    //没下载完成的APK的zip更新地址
    public static final String UPDATE_FAIL_ZIP_URL_KEY = "UPDATE_FAIL_ZIP_URL";

    //客户端是否是新版本
    public static final String IS_CLIENT_NEW_VERSION_KEY = "IS_CLIENT_NEW_VERSION";

    // 隐藏第三方登陆
    public static final String HIDDEN_THIRD_LOGIN_KEY = "HIDDEN_THIRD_LOGIN";
    public static final String HISTORY_RECORD_FIRST_KEY = "history_record_first_key";

    // 猜你喜欢
    public static final String NEW_GUESS_FAVORITE_MSG = "new_guess_favorite_msg";
    public static final String GUESS_FAVORITE_DATE = "guess_favorite_date";
    public static final String GUESS_FAVORITE_COLD_START_TIMESTAMP = "guess_favorite_cold_start_timestamp";
    public static final String GUESS_FAVORITE_COLD_START_CONDITION = "guess_favorite_cold_start_condition";

    public static final String HOT_RECOMMEND_KEY = "hot_recommend_key";
    public static final String NEWS_INTERVIEW_KEY = "news_interview_key";

    public static final String HOME_AD_SHOWED_ID = "home_ad_showed_id";

    public static final String LAUNCH_TOPICON_FLAG = "launch_topicon_flag";
    public static final String LAUNCH_COUNTDOWN_FLAG = "launch_countdown_flag";

    public static final String HOME_WEATHER_SUPPORT_CITY_VER = "home_weather_support_city_ver";
    public static final String HOME_WEATHER_SUPPORT_CITYS = "home_weather_support_citys";

    // 星座名称
    public static final String XINGZUO_NAME = "xingzuo_name";

    /**
     * 缓存的天气url
     */
    public static final String WEATHER_URL = "weather_url";

    /**
     * 版本更新提示次数
     */
    public static final String VERSION_NAME_TIMES = "versionname_times";

    /**
     * 首页判断是否显示小红点
     */
    public static final String HOME_CATE_NEW_READED = "home_cate_new_readed";
    public static final String HOME_SEARCH_TEXT_HINT = "home_search_text_hint";
    public static final String HOME_CITY_BUILDING_URL = "home_city_building_url";
    public static final String HOME_CITY_REFRESHTEXT_URL = "home_city_refreshtext_url";
    public static final String HOME_TITLE_REFRESH_TEXT = "home_title_refresh_text";
    public static final String HOME_BUILDING_CLICK_ACTION = "home_building_click_action";
    // 发布列表设置发布提醒
    public static final String REFRESH_ALARM_KEY = "refresh_alarm_key";
    public static final String REFRESH_ALARM_TIME_KEY = "refresh_alarm_time_key";
    public static final String PUBLISH_HISTORY_REFRESH_TIME_KEY = "publish_history_refresh_time_key";

    public static final String LAST_LEAVE_TIME = "last_leave_time";
    public static final String LAST_LEAVE_NUMBER = "last_leave_number";

    public static final String REMAINDER_PUSH_TIME = "remainder_push_time";

    /**
     * 获取以前的版本名称
     */
    public static String getOldVersionName(Context context) {
        // Reads from the MAIN_PREFS_NAME file; what comes back when nothing was saved is up to
        // PreferenceHelper.getString.
        return PreferenceHelper.getString(context, MAIN_PREFS_NAME, OLD_VERSION_NAME);
    }

    /**
     * 设置旧的app版本到首选项
     */
    public static void setOldVersionName(Context context, String oldName) {
        PreferenceHelper.saveString(context, MAIN_PREFS_NAME, OLD_VERSION_NAME, oldName);
    }

    /**
     * 获取版本变更状态
     */
    public static int getVersionIsChange(Context context) {
        // Returns -1 when no value has been stored, so -1 means "no state yet" unless -1 itself
        // was saved through setVersionIsChange.
        return PreferenceHelper.getInt(context, MAIN_PREFS_NAME, VERSION_IS_CHANGE, -1);
    }

    /**
     * 设置版本变更状态
     */
    public static void setVersionIsChange(Context context, int change) {
        PreferenceHelper.saveInt(context, MAIN_PREFS_NAME, VERSION_IS_CHANGE, change);
    }

    /**
     * Key names for the popup and customer bar settings; only SHOW_POPU_KEY and POPU_PHONE_KEY are
     * written by methods of this class (setShowPopu, setPopuPhone), through overloads that take no
     * file name.
     */
    public static final class PopupKeys {
        public static final String SHOW_POPU_KEY = "show_popu";//显示泡泡
        public static final String SHOW_CUSTOMER_KEY = "show_customer";//显示客户
        public static final String CUSTOMER_BAR_ACTION_KEY = "customer_bar_action";//客户栏的动作
        public static final String POPU_TITLE_KEY = "popu_title";
        public static final String POPU_PHONE_KEY = "popu_phone";
        // show bussiness phone
        public static final String IS_SHOW_BUSINESS_KEY = "is_show_business";
        public static final String IS_SHOWED_BUSINESS_TIP_KEY = "is_showed_business_tip";
        public static final String IS_SHOWED_USER_TIP_KEY = "is_showed_user_tip";
    }

    /**
     * Single key for the delivery address last sent to a web page; no accessor in this class uses
     * it.
     */
    public static final class AddressKeys {
        // 保存用户上次发送给web的收货地址
        public static final String ADDRESS_SEND_TO_WEB_KEY = "address_send_to_web";
    }

    /**
     * Keys for one-time hint images; none is used by the accessors of this class.
     */
    public static class TipImageKeys {
        // 看房记录
        public static final String HOS_CAL_TIP_IMAGE_KEY = "hos_cal_tip_image";
        // 房经纪
        public static final String HOUSE_BROKER_TIP_IMAGE_KEY = "house_broker_tip_image";
        // 上拉DETAIL提示图片
        public static final String DETAIL_PAGER_TIP_IMAGE_KEY = "detail_pager_tip_image";
    }

    /**
     * Uses the getStringValue overload with no file name or default, so the value comes from
     * whatever store that helper method reads.
     */
    public static String getHomeCateNewReaded(Context context) {
        return PreferenceHelper.getStringValue(context, AppPreferences.HOME_CATE_NEW_READED);
    }

    /**
     * 保存扫码成功标记
     */
    public static void setScanSuccessFlag(Context context, boolean isSuccess) {
        // Stored through the overload without a file name; isScanSuccessFlag reads the same key
        // the same way and falls back to false.
        PreferenceHelper.saveBoolean(context, SCAN_SUCCESS_FLAG, isSuccess);
    }

    /**
     * 获取扫码成功标记
     */
    public static boolean isScanSuccessFlag(Context context) {
        return PreferenceHelper.getBoolean(context, SCAN_SUCCESS_FLAG, false);
    }

    /**
     * Assorted keys; only LAST_NETWORK_CONNECT_TIME_KEY has accessors here, and they keep it in
     * the SHARED_NAME file.
     */
    public static final class MiscKeys {
        // 是否已经复制好文件
        public static final String IS_EXCUTE_COPY_DATADB = "is_excute_copy_datadb";
        public static final String IS_EXCUTE_COPY_AREADB = "is_excute_copy_areadb";
        // 三级页是否初始化完成
        public static final String THIRD_FOLDER_INITED = "third_folder_inited";
        // 三级页某个城市初始化完成
        public static final String THIRD_FOLDER_HOME_VERSION_PREFIX = "third_folder_home_version_";
        public static final String LAST_NETWORK_CONNECT_TIME_KEY = "last_network_connect_time";

        public static final String NOTIFY_RANDOM_NUM = "notify_random_num";

        // 是否已经展示过历史足迹
        public static final String HAS_SHOW_BROWSE_HISTORY_HINT = "has_show_browse_history_hint";

        public static final String HAS_SHOW_SIFT_RECENT_HINT = "has_show_sift_recent_hint";

        public static final String SCROLL_X = "Scroll_X";

    }

    /**
     * Keys for the shortcut tip and for the version recorded at the last start; no method of this
     * class reads or writes them.
     */
    public static final class LeadingTipKeys {
        /** 已使用快捷入口的提示 */
        public static final String HAS_USED_SHORTCUT_LEADING_TIP = "has_used_shortcut_leading_tip";

        /** App升级之后记录上次启动的 App 版本号 */
        public static final String APPE_VERSION_NAME_KEY = "APPE_VERSION_NAME";
    }

    /**
     * Reads the SHARED_NAME file with getLong and no explicit default, so the value for a
     * never-saved key depends on PreferenceHelper. setLastNetworkConnectTime writes the same file
     * and key.
     */
    public static long getLastNetworkConnectTime(Context context) {
        return PreferenceHelper.getLong(context, SHARED_NAME, MiscKeys.LAST_NETWORK_CONNECT_TIME_KEY);
    }

    public static void setLastNetworkConnectTime(Context context, long time) {
        PreferenceHelper.saveLong(context, SHARED_NAME, MiscKeys.LAST_NETWORK_CONNECT_TIME_KEY, time);
    }

    /**
     * 设置隐藏第三方登陆标志
     *
     * @param context
     * @param msg
     */
    public static void setHiddenThirdLogin(Context context, String msg) {
        // Written into the SHARED_NAME file; this class has no getter for it, so a reader must use
        // the same file name and HIDDEN_THIRD_LOGIN_KEY.
        PreferenceHelper.saveString(context, SHARED_NAME, HIDDEN_THIRD_LOGIN_KEY, msg);
    }

    /**
     * 获取没有下载完全的APK版本号
     *
     * @param context
     */
    public static String getUpdateApkVersionNumber(Context context) {
        // Together with setUpdateApkVersionNumber, this tracks the version of an APK whose
        // download has not finished, kept in the SHARED_NAME file.
        return PreferenceHelper.getString(context, SHARED_NAME, UPDATE_APK_VERSION_NUMBER_KEY);
    }

    /**
     * 设置正在下载的APK版本号
     *
     * @param context
     * @param newVersionNumber
     */
    public static void setUpdateApkVersionNumber(Context context, String newVersionNumber) {
        PreferenceHelper.saveString(context, SHARED_NAME, UPDATE_APK_VERSION_NUMBER_KEY, newVersionNumber);
    }

    /**
     * 获取更新之前的APK版本号
     *
     * @param context
     */
    public static String getPreUpdateApkVersionNumber(Context context) {
        // Reads the version recorded before an update from the SHARED_NAME file, the same file
        // that setPreUpdateApkVersionNumber writes.
        return PreferenceHelper.getString(context, SHARED_NAME, PRE_UPDATE_APK_VERSION_NUMBER_KEY);
    }

    /**
     * 设置更新之前的APK版本号
     *
     * @param context
     * @param newVersionNumber
     */
    public static void setPreUpdateApkVersionNumber(Context context, String newVersionNumber) {
        PreferenceHelper.saveString(context, SHARED_NAME, PRE_UPDATE_APK_VERSION_NUMBER_KEY, newVersionNumber);
    }

    /**
     * 获取更新之前的APK版本号
     *
     * @param context
     */
    public static String getPreUpdateApkVersionNumberWithDefault(Context context) {
        // Unlike getPreUpdateApkVersionNumber, this passes no file name, so it reads the key from
        // PreferenceHelper's no-file-name store rather than explicitly from SHARED_NAME. It
        // returns the value written by setPreUpdateApkVersionNumber only if both are the same
        // store, and an empty string when the key is missing there.
        return PreferenceHelper.getStringOrDefault(context, PRE_UPDATE_APK_VERSION_NUMBER_KEY, "");
    }

    /**
     * 设置当前客户端是否是最新版本
     *
     * @param context
     * @param isNewVersion
     */
    public static void setIsClientNewVersion(Context context, boolean isNewVersion) {
        // Saved into the SHARED_NAME file; this class has no matching getter.
        PreferenceHelper.saveBoolean(context, SHARED_NAME, IS_CLIENT_NEW_VERSION_KEY, isNewVersion);
    }

    /**
     * @param context
     * @param isShowed 带图片的发布提示是否已经显示过了
     */
    public static void setAddImgTipShowed(Context context, boolean isShowed) {
        // Stores the shown state under ImgTipKeys.IMG_TIP_SHOWED_KEY through the no-file-name
        // overload; isAddImgTipShowed reads it back the same way with false as the default, so
        // before the first save the tip counts as not shown.
        PreferenceHelper.saveBoolean(context, ImgTipKeys.IMG_TIP_SHOWED_KEY, isShowed);
    }

    /**
     * @param context
     * @return 带图片的发布提示是否已经显示过了
     */
    public static boolean isAddImgTipShowed(Context context) {
        return PreferenceHelper.getBoolean(context, ImgTipKeys.IMG_TIP_SHOWED_KEY, false);
    }

    public static final class ImgTipKeys {
        public static final String IMG_TIP_SHOWED_KEY = "is_add_img_tig_showed";
    }

    /**
     * @param context
     * @return 是否增加电话快回功能
     */
    @Deprecated
    public static boolean isTelephoneFeedbackEnabled(Context context) {
        // Ignores context and returns the value kept by PublicPreferencesUtils, so it is not
        // stored under any key of this class.
        return PublicPreferencesUtils.getIsTelephoneFeedback();// 电话快回
    }

    /**
     * @param context
     * @param showPopu 电话隐藏功能是否展示
     */
    public static void setShowPopu(Context context, Boolean showPopu) {
        // Passes the boxed Boolean straight to saveBoolean under PopupKeys.SHOW_POPU_KEY; no
        // getter in this class reads it back.
        PreferenceHelper.saveBoolean(context, PopupKeys.SHOW_POPU_KEY, showPopu);
    }

    public static void setPopuPhone(Context context, String phone) {
        // Stores the phone under PopupKeys.POPU_PHONE_KEY through the overload without a file
        // name.
        PreferenceHelper.saveString(context, PopupKeys.POPU_PHONE_KEY, phone);
    }

    /**
     * Keys for the city and weather settings of the third folder screen; this class only names
     * them and has no accessors for them.
     */
    public static final class ThirdFolderKeys {
        public static final String PRE_KEY_THIRD_FOLDER_CITY_ID = "pre_key_third_folder_city_id";

        public static final String PRE_KEY_THIRD_FOLDER_CITY_NAME = "pre_key_third_folder_city_name";

        public static final String PRE_KEY_THIRD_FOLDER_CITY_DIR = "pre_key_third_folder_city_dir";

        public static final String THIRD_FOLDER_WEATHER_CITY_DIR = "third_folder_weather_city_dir";

        public static final String THIRD_FOLDER_WEATHER_UPDATE_TIME = "third_folder_weather_update_time";

    }
}
