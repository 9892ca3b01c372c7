package com.dortefen.loginsdk.thirdapi.weiboauth;

/**
 * What Weibo sign-in gives: the user id and access token.
 */
public class WeiboAuthInfoBean {
    public String uid;
    public String accessToken;
    public long expiresTime;
}
