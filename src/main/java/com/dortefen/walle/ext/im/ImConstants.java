/*
 * Holds the paths, keys, one local intent action and small int codes that the IM module uses for
 * its calls through the router. Every path value starts with the "im/" segment matching imModule,
 * so a change to the prefix has to be made to each path string as well.
 */
package com.dortefen.walle.ext.im;

/**
 * IM模块常量定义类
 * 封装了IM通过walle提供的接口使用的路径、参数等相关常量
 */
public class ImConstants {

    /**
     * IM模块path前缀
     */
    public static final String imModule = "im";

    /**
     * 唤起IM聊天界面path
     * */
    public static final String startChatDetailPath = "im/startChatDetail";

    /**
     * IM未读消息数 path
     */
    public static final String observeUnreadCountPath = "im/observeMsgUnreadCount";
    /**
     * IM未读消息数 key
     */
    public static final String msgUnreadCountValue = "msgUnreadCount";

    /**
     * 获取会话列表
     */
    public static final String getTalksPath = "im/getTalks";
    public static final int maxTalkCount = 100;

    /**
     * 观察招聘紧急联系人的path
     */
    public static final String observeEmergencyPersonnelPath = "im/observeJobEmergencyPersonnel";

    /**
     * local receiver action
     */
    public static final String jobActivityAction = "com.dortefen.intent.job.ACTIVITY_ACTION";
    /**
     * local receiver action Intent key
     */
    public static final String jobActivityIntentKey = "JOB_ACTIVITY_INTENT";

    /**
     * 类型
     */
    public static final String msgTypeKey = "msgType";

    /**
     * 处理离线消息的接口
     */
    public static final String dealOfflineMsgPath = "im/dealOfflineMsg";

    public static final class StatusFlags {
        /**
         * 状态--空闲
         */
        public static final int stateIdle = 0;

        /**
         * 状态--活动
         */
        public static final int stateActive = 1;
    }

    /**
     * IM路由扩展信息Key
     */
    public static final class ResultKeys {
        public static final String picBeanKey = "picbean";
        public static final String resultAttrsKey = "resultAttrs";
    }

    /**
     * IM消息类型Constant
     */
    public static final class MsgKinds {

        /**
         * The five message kinds are the plain ints 1 to 5, and no kind 0 is defined here.
         */
        public static final int msgKind1 = 1;

        public static final int msgKind2 = 2;

        public static final int msgKind3 = 3;

        public static final int msgKind4 = 4;

        public static final int msgKind5 = 5;
    }
}
