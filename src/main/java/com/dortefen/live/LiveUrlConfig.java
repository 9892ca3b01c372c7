package com.dortefen.live;

/**
 * A static switch for the whole process. testMode starts false, so the production URLs are
 * returned until setTestMode(true) is called.
 */
public class LiveUrlConfig {
    /**线上环境**/
    private static final String PROD_SOCKET_URL = "wss://live.conn.example/websocket?version=a1.0";
    private static final String PROD_HTTP_URL = "https://live.example";
    //线下测试
    private static final String TEST_SOCKET_URL = "wss://test.conn.example:18899/websocket?version=a1.0";
    private static final String TEST_HTTP_URL = "http://10.128.219.92";


    public final static int SOURCE_TYPE = 2;
    public final static String SOURCE_NAME = "wuba";
    public final static int STATUS_IDLE = 0;
    public final static String MODE_NORMAL = "NORMAL";
    public final static int PUSH_TYPE = 2;

    private static boolean testMode = false;

    /**
     * Affects only later calls; URLs fetched earlier keep their old value.
     */
    public static void setTestMode(boolean isTest) {
        testMode = isTest;
    }

    /**
     * 获得socket 链接地址
     */
    public static String getSocketUrl() {
        if (testMode) {
            return TEST_SOCKET_URL;
        }

        return PROD_SOCKET_URL;
    }

    public static String getHttpUrl() {
        if (testMode) {
            return TEST_HTTP_URL;
        }

        return PROD_HTTP_URL;
    }

}
