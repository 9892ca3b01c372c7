package com.dortefen.zenvelor.wos;

import okhttp3.MediaType;
import com.dortefen.ServerUrls;
import com.dortefen.commons.utils.UrlUtils;

/**
 * WOS storage settings. The addresses follow the app's host setting (ServerUrls.defaultTalentUrl) when read.
 */
public final class WosConstants {
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    /** Upload URL: app id, trade line, file name. */
    public static String uploadUrlFormat() {
        return UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "wos/%s/%s/%s");
    }

    /** Signs upload and delete requests for a file name. */
    public static String tokenServerUrl() {
        return UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "wos/auth");
    }

    public static final String APP_ID = "wuba";
    public static final String TRADE_LINE = "video";

    private WosConstants() {
    }
}
