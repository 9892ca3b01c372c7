package com.dortefen.live;

import com.dortefen.ServerUrls;
import com.dortefen.commons.utils.UrlUtils;

/**
 * A static switch for the whole process. testMode starts false, so the production paths under the
 * app's base URL are returned until setTestMode(true) is called.
 */
public class LiveUrlConfig {
    /**线上环境**/
    private static final String PROD_SOCKET_URL = "websocket?version=a1.0";
    private static final String PROD_HTTP_URL = "live";
    //线下测试
    private static final String TEST_SOCKET_URL = "test/websocket?version=a1.0";
    private static final String TEST_HTTP_URL = "test/live";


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
        // The socket sits on the app's base URL, with the ws scheme for http (wss for https).
        String base = ServerUrls.defaultTalentUrl.replaceFirst("^http", "ws");
        if (testMode) {
            return UrlUtils.newUrl(base, TEST_SOCKET_URL);
        }

        return UrlUtils.newUrl(base, PROD_SOCKET_URL);
    }

    public static String getHttpUrl() {
        if (testMode) {
            return UrlUtils.newUrl(ServerUrls.defaultTalentUrl, TEST_HTTP_URL);
        }

        return UrlUtils.newUrl(ServerUrls.defaultTalentUrl, PROD_HTTP_URL);
    }

}
