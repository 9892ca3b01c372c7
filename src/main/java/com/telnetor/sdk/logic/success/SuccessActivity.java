/*
 * Shows a success line with the paid amount and one button that closes the page. Every close that
 * goes through finish reports SUCCESS to ResultManager and then clears the payment's cookie before
 * the activity ends.
 */
package com.telnetor.sdk.logic.success;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnetor.sdk.R;
import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.core.model.OrderModel;
import com.telnetor.sdk.utils.PayCleanup;

/**
 * Result page of a paid order or a recharge ("type" = "recharge"): shows the amount; leaving it
 * reports the payment as paid to the caller.
 */
public class SuccessActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderModel info = (OrderModel) getIntent().getSerializableExtra("success_info");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        // The amount is appended only when both the model and payMoney are present; a payMoney of
        // "12.50" gives the success text followed by " ¥12.50".
        text.setText(getString(R.string.pay58_success) + (info != null && info.payMoney != null ? " ¥" + info.payMoney : ""));
        root.addView(text);
        Button done = new Button(this);
        done.setText(R.string.confirm);
        done.setOnClickListener(v -> finish());
        root.addView(done);
        setContentView(root);
    }

    /**
     * The button routes here, so the result is reported and PayCleanup runs before super.finish
     * closes the page.
     */
    @Override
    public void finish() {
        PayResult result = new PayResult();
        result.result = PayResult.SUCCESS;
        result.message = getString(R.string.pay58_success);
        ResultManager.getIstance().resultCallback(result);
        PayCleanup.clear();
        super.finish();
    }
}
