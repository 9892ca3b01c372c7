/*
 * Pairs the activity that pays with the server-signed WeChat request for one payment; both are
 * fixed at construction.
 */
package com.telnetor.sdk.pay.wechat;

import android.app.Activity;

/**
 * WeChat pay of one signed request.
 */
public class WeChatPay {
    private final Activity activity;
    private final WeChatSignModel model;

    public WeChatPay(Activity activity, WeChatSignModel model) {
        this.activity = activity;
        this.model = model;
    }
}
