package com.dortefen.loginsdk.thirdapi.qqauth;

/**
 * QQ sign-in, handed in by the host.
 */
public interface IQQAuth {
    void getAuthInfo(IQQAuthCallback callback);

    String getAppId();

    boolean isQQInstalled();
}
