/*
 * String constants naming transfer targets, grouped into the main page, personal-center entries,
 * list pages, and other pages such as links, reload-on-back webviews, appointments, publishing,
 * subscriptions, chat and recharge. Most values are distinct short identifiers, but TAB_MAIN and
 * TAB_MAIN_ALIAS both hold main. A switch over these values therefore cannot list both of them as
 * separate case labels.
 */
package com.dortefen.trade.api.transfer;

/**
 * Every member is a compile-time constant, so Java copies its value into callers; a changed value
 * reaches other modules only after they are recompiled.
 */
public class TransferTabNames {
    /**
     * 主页
     */
    public static final String TAB_MAIN = "main";

    // --- 个人中心 ---

    /**
     * 收藏
     */
    public static final String TAB_COLLECT = "collect";

    /**
     * 猜你喜欢
     */
    public static final String TAB_GUESS_FAVOR = "guessFavor";

    /**
     * 浏览历史
     */
    public static final String TAB_HISTORY = "history";

    /**
     * 我的招聘
     */
    public static final String TAB_MY_JOB = "myJob";

    /**
     * 意见反馈
     */
    public static final String TAB_FEEDBACK = "feedback";

    /**
     * 帮助中心
     */
    public static final String TAB_HELP = "help";

    /**
     * 切换城市
     */
    public static final String TAB_CHANGE_CITY = "changeCity";

    /**
     * app消息设置
     */
    public static final String TAB_MSG_SETTING = "msgSetting";

    /**
     * 消息中心
     */
    public static final String TAB_MSG_CENTER = "msgCenter";

    // --- 列表 ---

    /**
     * 子分类列表页面
     */
    public static final String TAB_CHILD_CATE = "childCate";

    // --- 其他 ---

    /**
     * 列表页
     */
    public static final String TAB_LIST = "list";

    /**
     * 预约
     */
    public static final String TAB_APPOINTMENT = "appointment";

    /**
     * 打开webview和h5页面
     */
    public static final String TAB_LINK = "link";

    /**
     * 打开webview返回时刷新
     */
    public static final String TAB_BACK_RELOAD = "backReload";

    /**
     * 发布中心二级分类
     */
    public static final String TAB_PUBLISH_CATE = "publishCate";

    /**
     * 我的发布
     */
    public static final String TAB_MY_PUBLISH = "myPublish";

    /**
     * 信息订阅
     */
    public static final String TAB_SUBSCRIPTION_LIST = "subscriptionList";


    /**
     * 私信 详情
     */
    public static final String TAB_CHAT_DETAIL = "chatDetail";

    public static final String TAB_DIDI = "didi";
    /**
     * 主页别名
     */
    public static final String TAB_MAIN_ALIAS = "main";

    /**
     * 第三方标签
     */
    public static final String TAB_THIRD_LINK = "thirdLink";

    /**
     * 充值
     */
    public static final String TAB_RECHARGE = "chongzhi";
}
