/*
 * Groups integer constants in nested static classes: four error codes from 10001 to 10004, two
 * live states, idle 0 and live 1, and seventeen event codes from 1001 to 1017. Each numbered
 * constant holds the number in its own name.
 */
package com.dortefen.live.codes;

public class LiveCodes {
    /**
     * 错误码
     */
    public static class ErrorCode2 {
        public static final int ERROR_10001 = 10001;
        public static final int ERROR_10002 = 10002;
        public static final int ERROR_10003 = 10003;
        public static final int ERROR_10004 = 10004;
    }

    /**
     * 直播状态
     */
    public static class StateCode {
        /**
         * Holds 0, the same value as LiveUrlConfig.STATUS_IDLE.
         */
        public static final int STATE_IDLE = 0;
        public static final int STATE_LIVE = 1;
    }

    /**
     * 直播事件码
     */
    public static class EventCode {
        public static final int EVENT_1001 = 1001;
        public static final int EVENT_1002 = 1002;
        public static final int EVENT_1003 = 1003;
        public static final int EVENT_1004 = 1004;
        public static final int EVENT_1005 = 1005;
        public static final int EVENT_1006 = 1006;
        public static final int EVENT_1007 = 1007;
        public static final int EVENT_1008 = 1008;
        public static final int EVENT_1009 = 1009;
        public static final int EVENT_1010 = 1010;
        public static final int EVENT_1011 = 1011;
        public static final int EVENT_1012 = 1012;
        public static final int EVENT_1013 = 1013;
        public static final int EVENT_1014 = 1014;
        public static final int EVENT_1015 = 1015;
        public static final int EVENT_1016 = 1016;
        public static final int EVENT_1017 = 1017;
    }
}
