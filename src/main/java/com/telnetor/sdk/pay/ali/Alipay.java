package com.telnetor.sdk.pay.ali;

import android.app.Activity;

/**
 * Alipay for the cashier (type 0) or a recharge (type 1).
 */
public class Alipay {
    private final Activity activity;
    private final int type;

    public Alipay(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }
}
