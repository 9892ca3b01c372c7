/*
 * Loads a question-and-answer list for a type taken from the launch bundle, defaulting to "qa",
 * and fills the attached view with it. initDataFromIntent must run before attachView, because
 * attaching sets the title from type and starts the request. The title is the QA title only for
 * type "qa"; any other value selects the service title. The request runs on an IO thread, with
 * results on the main thread. One subscription is held at a time, and onDestroy cancels it.
 */
package com.dortefen.wallet.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dortefen.R;
import com.dortefen.model.WalletQABean;
import com.dortefen.wallet.WalletRepository;
import com.dortefen.wallet.view.QAView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QAPresenterImpl implements QAPresenter {
    private Subscription mSubscription;
    private QAView qaView;
    /**
     * Sent as is to the repository, and also decides which title is shown.
     */
    private String type = "qa";

    public QAPresenterImpl() {

    }

    @Override
    public void attachView(@NonNull QAView qaView) {
        this.qaView = qaView;
        // Example: a protocol of {"type":"faq"} sets type to faq, so the service title is shown.
        this.qaView.setTitle("qa".equals(type) ? R.string.qa_title : R.string.service_title);
        loadData();
    }

    @Override
    public void detachView() {
        qaView = null;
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
    public void initDataFromIntent(Bundle data) {
        // A link without params carries no "protocol": the type stays "qa".
        if (data != null && data.getString("protocol") != null) {
            String protocol = data.getString("protocol");
            try {
                JSONObject jsonObject = new JSONObject(protocol);
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                }
            } catch (JSONException e) {
                // Malformed JSON is only logged, and the current type is kept.
                e.printStackTrace();
            }
        }
    }

    private void loadData() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Without an attached view there is no loading state to show, so no request is sent.
        if (qaView != null) {
            qaView.onLoadStart();
            mSubscription = WalletRepository.getWalletQAList(type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<WalletQABean>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            // The view may have been detached while the request was running.
                            if (qaView != null) {
                                qaView.onLoadError(null);
                            }
                        }

                        @Override
                        public void onNext(WalletQABean walletQABean) {
                            handleQAResult(walletQABean);
                        }
                    });
        }
    }

    private void handleQAResult(WalletQABean walletQABean) {
        if (qaView == null) {
            return;
        }
        // Success also needs a non-null list, on top of the code and result checks.
        if (walletQABean != null && "0".equals(walletQABean.code) && walletQABean.result != null && walletQABean.result.list != null) {
            qaView.onLoadSuccess();
            qaView.setWalletQAList(walletQABean.result.list);
        } else {
            // An empty or missing message becomes null, so the view supplies its own text.
            String error = null;
            if (walletQABean != null && !TextUtils.isEmpty(walletQABean.message)) {
                error = walletQABean.message;
            }
            qaView.onLoadError(error);
        }
    }
}
