package com.dortefen.zenvelor.wos;

import okhttp3.MediaType;
import com.dortefen.ServerUrls;
import com.dortefen.commons.utils.UrlUtils;

/**
 * WOS storage settings. The hosts are fields so that a run can point them at its own server.
 */
public final class WosConstants {
    public static final MediaType OCTET_STREAM_TYPE = MediaType.parse("application/octet-stream");

    /** Upload URL: app id, trade line, file name. */
    public static String UPLOAD_URL_FORMAT = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "wos/%s/%s/%s");
    /** Signs upload and delete requests for a file name. */
    public static String TOKEN_SERVER_URL = UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "wos/auth");
    public static String APP_ID = "wuba";
    public static String TRADE_LINE = "video";

    private WosConstants() {
    }
}
