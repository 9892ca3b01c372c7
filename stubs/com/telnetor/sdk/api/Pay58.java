// Stand-in for the pay SDK's entry (Pay58): the pay server and the WeChat/Alipay SDKs can't be had,
// so every payment answers unpaid, after the settings the caller made are kept; the cashier opens its
// page (PayActivity) and its submit is answered unpaid here; so is the recharge page's (RechargeActivity).
package com.telnetor.sdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telnetor.sdk.base.api.Pay58ResultCallback;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.logic.pay.PayActivity;
import com.telnetor.sdk.logic.recharge.RechargeActivity;
import com.telnetor.sdk.order.Order;

import java.util.HashMap;
import java.util.Map;

public final class Pay58 {
    private static final Pay58 INSTANCE = new Pay58();
    private final Map<String, Boolean> payEnable = new HashMap<>();
    private boolean accountInformationAvailable = true;
    private String balanceType;

    private Pay58() {
    }

    public static Pay58 getInstance() {
        return INSTANCE;
    }

    public void setPayEnable(String payWay, boolean enable) {
        payEnable.put(payWay, enable);
    }

    public void setAccountInformationAvailable(boolean available) {
        accountInformationAvailable = available;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    /** Whether the caller left the pay way ("wechat", "alipay", "cash") enabled. */
    public boolean isPayEnable(String payWay) {
        return !Boolean.FALSE.equals(payEnable.get(payWay));
    }

    /** Cashier with every enabled pay way: the page hands its outcome to the callback. */
    public void pay58(Activity activity, Order order, Pay58ResultCallback callback) {
        ResultManager.getIstance().setCallback(callback);
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    /** Recharge page for the order (its amount preset by "orderMoney", or typed): the page hands its outcome to the callback. */
    public void recharge(Activity activity, Order order, Pay58ResultCallback callback) {
        ResultManager.getIstance().setCallback(callback);
        Intent intent = new Intent(activity, RechargeActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    /** The cashier's submit: no pay server answers, so the order stays unpaid. */
    public void submit(Order order, String payType) {
        answerUnpaid(new Pay58ResultCallback() {
            @Override
            public void pay58ResultCallback(PayResult result) {
                ResultManager.getIstance().resultCallback(result);
            }
        });
    }

    public void pay58Wechat(Activity activity, Order order, Pay58ResultCallback callback) {
        answerUnpaid(callback);
    }

    public void pay58Ali(Activity activity, Order order, Pay58ResultCallback callback) {
        answerUnpaid(callback);
    }

    private void answerUnpaid(final Pay58ResultCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayResult result = new PayResult();
                result.result = PayResult.FAIL;
                result.message = "支付服务不可用";
                callback.pay58ResultCallback(result);
            }
        });
    }
}
