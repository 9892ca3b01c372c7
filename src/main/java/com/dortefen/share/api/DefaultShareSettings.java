/*
 * Fallback settings that return an empty string for the user id and for every platform key, id and
 * redirect URL, and false for login and WeChat binding. Code reading them sees a logged-out user
 * with no third-party platform configured.
 */
package com.dortefen.share.api;

final class DefaultShareSettings implements IShareSettings {

    public DefaultShareSettings() {
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getSinaAppKey() {
        return "";
    }

    @Override
    public String getSinaRedirectUrl() {
        return "";
    }

    @Override
    public String getWxAppId() {
        return "";
    }

    @Override
    public String getQQApiKey() {
        return "";
    }

    @Override
    public String getFlipChatAppId() {
        return "";
    }

    @Override
    public boolean isAppLogin() {
        return false;
    }

    @Override
    public boolean isWechatBound() {
        return false;
    }
}
