package com.telnetor.sdk.logic.base;

import android.app.Activity;
import android.widget.Toast;

import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.order.Order;

/**
 * Base of the pay pages (cashier, recharge); Callback is what a recharge page asks of its host.
 */
public abstract class BasePayLogic {

    public interface Callback {
        void onAmountChanged(String amount);

        void queryGiftInfo(boolean showLoading);

        void submitPay();

        void cancelPay();

        void onDuplicatePay();

        void refresh(Order order);

        void trackEvent(String type, String action);

        void detach();

        void close();
    }

    protected void displayToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    protected void displayMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    protected void showMessage(Activity activity, String message) {
        displayMessage(activity, message);
    }

    protected void performClose(Activity activity) {
        activity.finish();
    }

    /**
     * The pay server can't be reached from here (stand-in): a recharge is answered unpaid and the
     * page closes.
     */
    protected void submitRecharge(Activity activity) {
        PayResult result = new PayResult();
        result.result = PayResult.FAIL;
        result.message = "支付服务不可用";
        ResultManager.getIstance().resultCallback(result);
        performClose(activity);
    }
}
