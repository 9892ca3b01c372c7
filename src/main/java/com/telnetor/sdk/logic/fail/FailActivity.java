/*
 * Shows a centred FailView. Its finish event, and the back key, both lead to finish, which reports
 * a FAIL result through ResultManager and calls PayCleanup.clear before the page closes.
 */
package com.telnetor.sdk.logic.fail;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.telnetor.sdk.api.ResultManager;
import com.telnetor.sdk.base.common.PayResult;
import com.telnetor.sdk.utils.PayCleanup;
import com.telnetor.sdk.widget.FailView;

/**
 * Result page of a failed recharge; leaving it reports the failure to the caller.
 */
public class FailActivity extends Activity implements FailView.OnEventClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setGravity(Gravity.CENTER);
        FailView view = new FailView(this);
        view.setOnEventListener(this);
        root.addView(view);
        setContentView(root);
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void finish() {
        // No message is set, and ResultManager drops its callback after one use, so finishing
        // twice reports only once.
        PayResult result = new PayResult();
        result.result = PayResult.FAIL;
        ResultManager.getIstance().resultCallback(result);
        PayCleanup.clear();
        super.finish();
    }
}
