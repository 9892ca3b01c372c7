/*
 * Contract a Weibo login module implements: an install check, and an authorization that reports
 * its outcome through a callback.
 */
package com.dortefen.loginsdk.thirdapi.weiboauth;

public interface IWeiboAuth {
    /**
     * 是否安装了微博客户端
     */
    boolean isWeiboInstalled();

    void authorize(IWeiboAuthCalback handler);

    interface IWeiboAuthCalback {
        void onWeiBoAuthFinished(int authResultCode, String authResultMsg, WeiboAuthInfoBean weiboAuthInfoBean);
    }
}
