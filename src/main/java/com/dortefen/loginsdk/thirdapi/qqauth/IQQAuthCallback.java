package com.dortefen.loginsdk.thirdapi.qqauth;

import com.dortefen.loginsdk.model.QQAuthInfoBean;

/**
 * code 0 ok, 1 cancelled, 2 not available or failed.
 */
public interface IQQAuthCallback {
    void onAuthFinished(int code, String msg, QQAuthInfoBean authInfo);
}
