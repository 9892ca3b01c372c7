package com.telnetor.sdk.logic.recharge;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.logic.base.BasePayLogic;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WayToPayModel;

import java.util.HashMap;

/**
 * 充值页: hosts the recharge page (RechargePage) for the order Pay58 hands in ("order"); its submit
 * is answered unpaid (BasePayLogic.submitRecharge), as the pay server can't be had.
 */
public class RechargeActivity extends FragmentActivity implements BasePayLogic.Callback {
    private static final String[] PAY_WAYS = {"wechat", "alipay"};

    private RechargePage page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_activity_recharge);
        page = new RechargePage(this, findViewById(android.R.id.content));
        page.setCallback(this);
        page.bindOrder((Order) getIntent().getSerializableExtra("order"));

        HashMap<String, Boolean> enabled = new HashMap<>();
        WayToPayModel way = null;
        for (String payId : PAY_WAYS) {
            enabled.put(payId, Pay58.getInstance().isPayEnable(payId));
            if (way == null && enabled.get(payId)) {
                way = new WayToPayModel(payId, payId, payId);
            }
        }
        Bundle data = new Bundle();
        data.putSerializable("payenable", enabled);
        page.setPayWayData(data);
        page.selectPayWay(way);
    }

    @Override
    public void onBackPressed() {
        page.showAbandonDialog();
    }

    @Override
    public void submitPay() {
        page.submitRecharge();
    }

    @Override
    public void cancelPay() {
        PayResult result = new PayResult();
        result.result = PayResult.CANCEL;
        result.message = getString(R.string.payment_cancel);
        ResultManager.getIstance().resultCallback(result);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onAmountChanged(String amount) {
    }

    @Override
    public void queryGiftInfo(boolean showLoading) {
        // No pay server gives account information, so no gift is offered and none is asked for.
    }

    @Override
    public void onDuplicatePay() {
        finish();
    }

    @Override
    public void refresh(Order order) {
        // Nothing is loaded from a server, so there is nothing to load again.
    }

    @Override
    public void trackEvent(String type, String action) {
    }

    @Override
    public void detach() {
    }
}
