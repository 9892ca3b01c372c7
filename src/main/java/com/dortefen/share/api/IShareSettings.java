package com.dortefen.share.api;

/**
 * Keys and login state the host app hands the share SDK.
 */
public interface IShareSettings {
    String getUserId();

    String getSinaAppKey();

    String getSinaRedirectUrl();

    String getWxAppId();

    String getQQApiKey();

    String getFlipChatAppId();

    boolean isAppLogin();

    boolean isWechatBound();
}
