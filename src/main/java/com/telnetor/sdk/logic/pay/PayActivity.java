package com.telnetor.sdk.logic.pay;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.Pay58;
import com.telnetor.sdk.order.Order;
import com.telnetor.sdk.order.WayToPayModel;

import java.util.HashMap;

/**
 * 收银台: hosts the cashier page (PayPage) for the order Pay58 hands in ("order"); the submit goes
 * to Pay58, which answers the caller unpaid, and the page shows its error dialog.
 */
public class PayActivity extends FragmentActivity implements PayContract.PayCallback {
    private static final String[] PAY_WAYS = {"wechat", "alipay", "cash"};

    private PayPage page;
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.psdk_activity_pay);
        order = (Order) getIntent().getSerializableExtra("order");
        page = new PayPage(this, findViewById(android.R.id.content));
        page.setPayCallback(this);
        page.setOrder(order);
        page.setOrderDetails(false, null);
        // No pay server gives account balances: the full order amount is due.
        page.setAccountVisible(false);
        page.bindAccountInfo(null);

        HashMap<String, Boolean> enabled = new HashMap<>();
        WayToPayModel way = null;
        for (String payId : PAY_WAYS) {
            enabled.put(payId, Pay58.getInstance().isPayEnable(payId));
            if (way == null && !"cash".equals(payId) && enabled.get(payId)) {
                way = new WayToPayModel(payId, payId, payId);
            }
        }
        Bundle data = new Bundle();
        data.putSerializable("payenable", enabled);
        page.putPayMoney(data);
        page.selectPayWay(way);
    }

    @Override
    public void onBackPressed() {
        page.showAbandonDialog();
    }

    @Override
    public void onSubmit() {
        // Answered unpaid: the page says why, and confirming closes it.
        Pay58.getInstance().submit(order, page.getPayType());
        page.showErrorDialog("支付服务不可用");
    }

    @Override
    public void onRetry(Order order) {
        // Nothing is loaded from a server, so there is nothing to load again.
    }

    @Override
    public void onCancelPay() {
        page.onPayResult(null);
    }

    @Override
    public void onAbandonPay() {
        page.onPayResult(null);
    }

    @Override
    public void onRepeatPay() {
        finish();
    }

    @Override
    public void onDialogClosed() {
    }

    @Override
    public void trackEvent(String type, String action, boolean balanceChecked) {
    }
}
