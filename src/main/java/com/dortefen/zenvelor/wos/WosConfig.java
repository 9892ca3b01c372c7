package com.dortefen.zenvelor.wos;

import android.os.Handler;

import com.dortefen.zenvelor.wos.a.RecordStore;

/**
 * Settings shared by all uploads: where files go, who signs them, the handler listeners run on and
 * the store of resumable uploads (may be null).
 */
public class WosConfig {
    public final String appId;
    public final String tradeLine;
    public final String uploadUrlFormat;
    public final String tokenServerUrl;
    public final Handler mainHandler;
    public final RecordStore fileSource;

    public WosConfig(String appId, String tradeLine, String uploadUrlFormat, String tokenServerUrl,
                     Handler mainHandler, RecordStore fileSource) {
        this.appId = appId;
        this.tradeLine = tradeLine;
        this.uploadUrlFormat = uploadUrlFormat;
        this.tokenServerUrl = tokenServerUrl;
        this.mainHandler = mainHandler;
        this.fileSource = fileSource;
    }

    @Override
    public String toString() {
        return "WosConfig{appId=" + appId + ", tradeLine=" + tradeLine + ", tokenServerUrl=" + tokenServerUrl + "}";
    }
}
