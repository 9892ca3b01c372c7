/*
 * Handles a web page's report that publishing has finished: it broadcasts the bean to other
 * screens and deletes the saved draft of that category. finishPublish posts the bean on
 * RxDataManager's bus, then starts the delete on the io scheduler. The subscription is kept in a
 * CompositeSubscription, which onDestroy unsubscribes.
 */
package com.dortefen.hybrid.action;

import android.content.Intent;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.hybrid.beans.CommonPublishFinishBean;
import com.dortefen.hybrid.parse.PublishFinishParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 发布完成
 **/

public class PublishFinishAction extends WebActionHandler {
    /**
     * Holds the delete jobs started by finishPublish and stays null until the first one.
     */
    private CompositeSubscription subscriptions;

    public PublishFinishAction(HybridPageHost delegate) {
        super(delegate);
    }

    @SuppressWarnings("rawtypes")
    public Class getActionParserClass(String actionType) {
        return PublishFinishParser.class;
    }

    /**
     * Returns false, so this action does not handle activity results.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView wubaWebView) {
        return false;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        CommonPublishFinishBean finishBean = (CommonPublishFinishBean) actionBean;
        finishPublish(finishBean, wubaWebView, webPageLoadCallback);
    }

    public void finishPublish(CommonPublishFinishBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        // A null bean neither notifies other screens nor deletes a draft.
        if (bean == null) {
            return;
        }
        /**
         * 发布完成，通知其它页面
         */
        RxDataManager.getBus().post(bean);
        //删除草稿
        Subscription subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Deletes by the bean's cateid, the same key PublishDraftAction stores drafts
                // under.
                boolean isSuccess = DatabaseClient.getInstance().getDraftDao().deleteDraftByCateId(bean.cateid);
                subscriber.onNext(isSuccess);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter());
        // The delete is subscribed with a plain SubscriberAdapter and no observeOn, so its result
        // is not sent to the page, but the subscription is still tracked for onDestroy.
        subscriptions = RxUtils.createCompositeSubscriptionIfNeed(subscriptions);
        subscriptions.add(subscription);
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(subscriptions);
    }
}
