/*
 * Shows a withdrawal result that arrives as a parcelable in the launch bundle instead of being
 * fetched. initDataFromIntent must run before attachView, because attaching copies the stored
 * result's title, subtitle, cash, type and icon into the view once and then records a tracking
 * event. Nothing is loaded over the network, so there is no subscription to cancel.
 */
package com.dortefen.wallet.presenter;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.model.WithdrawResultBean;
import com.dortefen.wallet.tracking.WalletTracker;
import com.dortefen.wallet.view.WithdrawResultView;

public class WithdrawResultPresenterImpl implements WithdrawResultPresenter {
    private WithdrawResultBean resultBean;
    private WithdrawResultView resultView;

    public WithdrawResultPresenterImpl() {

    }

    @Override
    public void attachView(@NonNull WithdrawResultView incomeDetailView) {
        resultView = incomeDetailView;
        updateView();
        // The event is tracked on every attach, whether or not a result was available.
        WalletTracker.trackWithdrawSuccessPageShow();
    }

    @Override
    public void detachView() {
        resultView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void initDataFromIntent(Bundle data) {
        if (data != null) {
            try {
                // Any exception while reading the parcelable is logged, and resultBean keeps its
                // previous value.
                resultBean = data.getParcelable("withdraw_result");
            } catch (Exception e) {
                LOGGER.e(e);
            }
        }
    }

    private void updateView() {
        // With no result, the view keeps its defaults and no error is reported.
        if (resultView != null && resultBean != null && resultBean.result != null) {
            resultView.setResultTitle(resultBean.result.title);
            resultView.setResultSubtitle(resultBean.result.subtitle);
            resultView.setResultAmount(resultBean.result.cash);
            resultView.setResultStatus(resultBean.result.type);
            resultView.setResultImage(resultBean.result.icon);
        }
    }
}
