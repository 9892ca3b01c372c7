/*
 * Loads one income detail record for an attached view and pushes its title, cash amount, cash
 * colour and detail list into it. initDataFromIntent must run before attachView, because attaching
 * starts the load and the request needs the detail id parsed from the bundle's JSON "protocol"
 * string. The repository call runs on an IO thread, and results are delivered on the main thread.
 * Only one request is held in mSubscription at a time, and onDestroy cancels it. Responses that
 * arrive after detachView are dropped because the view reference is cleared.
 */
package com.dortefen.wallet.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.model.IncomeDetailBean;
import com.dortefen.wallet.WalletRepository;
import com.dortefen.wallet.view.IncomeDetailView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class IncomeDetailPresenterImpl implements IncomeDetailPresenter {
    /**
     * Holds the in-flight request so that a reload or onDestroy can cancel it.
     */
    private Subscription mSubscription;
    private IncomeDetailView detailView;
    /**
     * Stays null when the bundle has no parsable detailId, and loadData then sends no request.
     */
    private String detailId;

    public IncomeDetailPresenterImpl() {

    }

    @Override
    public void attachView(@NonNull IncomeDetailView incomeDetailView) {
        detailView = incomeDetailView;
        loadData();
    }

    @Override
    public void detachView() {
        detailView = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public void initDataFromIntent(Bundle data) {
        if (data != null) {
            // A missing key falls back to an empty JSON object, which parses without error and
            // leaves detailId unchanged.
            String protocol = data.getString("protocol", "{}");
            try {
                JSONObject jsonObject = new JSONObject(protocol);
                if (jsonObject.has("detailId")) {
                    detailId = jsonObject.getString("detailId");
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and detailId keeps its previous value.
                e.printStackTrace();
            }
        }
    }

    private void loadData() {
        // Cancelling first stops an earlier response from being delivered after a newer one, for
        // example on a quick refresh.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // The loading state is shown even when detailId is empty; in that case no request follows
        // and neither the success nor the error callback is made.
        detailView.onLoadStart();
        if (!TextUtils.isEmpty(detailId)) {
            mSubscription = WalletRepository.getIncomeDetail(detailId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<IncomeDetailBean>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The view may have been detached while the request was running.
                            if (detailView != null) {
                                // Passing null leaves the choice of error text to the view.
                                detailView.onLoadError(null);
                            }
                        }

                        @Override
                        public void onNext(IncomeDetailBean incomeDetailBean) {
                            handleDetailResult(incomeDetailBean);
                        }
                    });
        }
    }

    private void handleDetailResult(IncomeDetailBean incomeDetailBean) {
        if (detailView == null) {
            return;
        }
        // Success needs a non-null bean, a code of exactly "0" and a result. The title is then set
        // unconditionally, while cash and detail are each optional.
        if (incomeDetailBean != null && "0".equals(incomeDetailBean.code) && incomeDetailBean.result != null) {
            detailView.onLoadSuccess();
            detailView.setTitle(incomeDetailBean.result.title);
            if (incomeDetailBean.result.cash != null) {
                detailView.setCashValue(incomeDetailBean.result.cash.value);
                detailView.setCashColor(incomeDetailBean.result.cash.color);
            }
            if (incomeDetailBean.result.detail != null) {
                detailView.setDetailList(incomeDetailBean.result.detail);
            }
        } else {
            // A failure without a non-empty message reports null; for example, code "1" with
            // message "" gives onLoadError(null).
            String error = null;
            if (incomeDetailBean != null && !TextUtils.isEmpty(incomeDetailBean.message)) {
                error = incomeDetailBean.message;
            }
            detailView.onLoadError(error);
        }
    }
}
