/*
 * Holds fully qualified activity class names as plain strings, so code can name a screen by string
 * rather than by a class reference; getClassName gives the runtime class name of any object. The
 * compiler does not tie these literals to the classes they name, so renaming or moving an activity
 * means editing the matching string here by hand. Besides activity paths, it also keeps the class
 * path of a jump bean and two key strings.
 */
package com.dortefen.utils;

/**
 * 页面类路径常量（string形式）
 */
public class ActivityClassNames {

    // 启动页
    public static final String LAUNCH_ACTIVITY = "com.dortefen.activity.launch.LaunchActivity";

    // 首页
    public static final String HOME_ACTIVITY = "com.dortefen.home.activity.HomeActivity";
    
    // 搜索
    public static final String SEARCH_ACTIVITY = "com.dortefen.activity.searcher.SearchActivity";
    // 搜索结果
    public static final String SEARCH_RESULTS_ACTIVITY = "com.dortefen.activity.searcher.SearchResultsActivity";
    // 搜索结果页子类目列表
    public static final String SUB_CATE_RESULT_ACTIVITY = "com.dortefen.activity.searcher.SubCateResultActivity";
    
    // 单链页
	public static final String SINGLE_LINKED_ACTIVITY = "com.dortefen.activity.webactivity.SingleLinkedActivity";
	// 详情页H5
    public static final String INFO_DETAIL_ACTIVITY = "com.dortefen.activity.webactivity.InfoDetailActivity";

    public static final String SEARCH_CATE_ACTIVITY = "com.dortefen.activity.searcher.SearchCateActivity";

    // 安装引导
    public static final String INSTALL_HINT_ACTIVITY = "com.dortefen.activity.more.InstallHintActivity";

    // 天气详情页
    public static final String WEATHER_DETAIL_ACTIVITY = "com.dortefen.plugins.weather.WeatherDetailActivity";
    
    public static final String THIRD_WEB_ACTIVITY = "com.dortefen.thirdapps.link.ThirdWebActivity";
    public static final String THIRD_FOLDER_ACTIVITY = "com.dortefen.plugins.ThirdFolderActivity";

    // 详情页原图浏览
	public static final String FLOW_BIG_IMAGE_ACTIVITY = "com.dortefen.activity.detailimg.FlowBigImageActivity";
	// 小镇原图浏览
	public static final String TOWN_BIG_IMAGE_ACTIVITY = "com.dortefen.town.supportor.bigimg.BigImageActivity";
	// 地图服务
    public static final String MAP_DETAIL_ACTIVITY = "com.dortefen.activity.map.MapDetailAcyivity";

    // 即时通讯私聊页
    public static final String IM_PRIVATE_CHAT_ACTIVITY = "com.dortefen.im.activity.IMPrivateChatActivity";

	// 第三方
	public static final String THIRD_JUMP_BEAN_CLASS = "com.dortefen.thirdapps.jump.ThirdJumpBean";

    /**
     * These two are key names rather than class paths; they sit beside the class constants but
     * name no activity.
     */
    public static final String HAS_TITLE_KEY = "has_title";
    public static final String REQUEST_URL_KEY = "request_url";

    /**
     * Returns clazz.getClass().getName(), the runtime class of the object passed, so passing a
     * Class object such as String.class yields "java.lang.Class", not "java.lang.String"; a null
     * argument gives an empty string instead of a NullPointerException.
     */
    public static<T> String getClassName(T clazz) {
        if (clazz == null) {
            return "";
        }
        
        return clazz.getClass().getName();
    }
}
