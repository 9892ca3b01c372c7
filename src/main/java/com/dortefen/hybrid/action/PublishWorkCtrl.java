/*
 * Opens a native screen for editing a work-experience entry and relays that screen's outcome back
 * to the web page. publishWork logs a usage event, subscribes to JobWorkEvent on the Rx bus, and
 * then starts the screen with the bean under "work". Only one subscription is alive at a time. A
 * delivered event, a cancel event, a new publishWork call, or onDestroy ends it. The count field
 * drops a repeat of the event count that was last delivered.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.hybrid.beans.JobWorkBean;
import com.dortefen.hybrid.jobpublish.work.JobWorkEvent;
import com.dortefen.hybrid.parse.PublishExperienceParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishWorkCtrl extends WebActionHandler {

    /**
     * The current bus subscription; it is replaced on every publishWork call.
     */
    private Subscription subscription;
    /**
     * Captured at construction; publishWork uses its activity with no null check.
     */
    private Fragment mFragment;
    /**
     * Count of the last event relayed to the page. It starts at -1, so a first event is relayed
     * unless its own count is also -1.
     */
    private int count = -1;

    public PublishWorkCtrl(HybridPageHost ctrlContext) {
        super(ctrlContext);
        this.mFragment = ctrlContext.getFragment();
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        publishWork((JobWorkBean) action, webView, pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return PublishExperienceParser.class;
    }

    public void publishWork(JobWorkBean bean, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        if (bean == null) {
            return;
        }

        // A usage log entry is posted on every call, before anything else happens.
        ActionLogBuilder.create()
                .setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name", "PublishWorkCtrl")
                .post();

        // The subscription is made before the screen starts, so the listener is already in place
        // when that screen posts events.
        subscribeJobWorkEvents(webView);

        Activity activity = mFragment.getActivity();
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dortefen.job.jobresume.jobpublish.PublishWorkActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("work", bean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        // A 0 enter argument means no enter animation; the exit animation is given as a raw
        // resource id.
        activity.overridePendingTransition(0, 2130772018);
    }

    private void subscribeJobWorkEvents(final WubaWebView webView) {
        // Drops any earlier subscription so that only one listener relays events.
        RxUtils.unsubscribeIfNotNull(subscription);
        // Bus work is subscribed on the io scheduler, but events are observed on the main thread,
        // where the WebView is called.
        subscription = RxDataManager.getBus().observeEvents(JobWorkEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter() {
                    @Override
                    public void onNext(Object event) {
                        handleJobWorkEvent((JobWorkEvent) event);
                    }

                    public void handleJobWorkEvent(JobWorkEvent event) {
                        // A cancel event stops listening without calling the page.
                        if (event.cancel) {
                            subscription.unsubscribe();
                            return;
                        }
                        // An event with the same count as the last relayed one is ignored, and the
                        // subscription stays open for the next event.
                        if (count == event.count) return;
                        String jsCallback;
                        if (event.isFinish) {
                            // event.data is passed through JsStrings.escape and placed inside
                            // single quotes as a string argument to deleteCallback.
                            jsCallback = String.format("javascript:%s('%s')", event.deleteCallback, JsStrings.escape(event.data));
                            webView.loadDirect(jsCallback);
                        } else {
                            String deleteCallback = event.deleteCallback;
                            String id = event.id;
                            // id is inserted without quotes. For example, id "42" gives
                            // deleteCallback(42), so the page receives it as a JavaScript
                            // expression.
                            jsCallback = "javascript:" + deleteCallback + "(" + id + ")";
                            webView.loadDirect(jsCallback);
                        }
                        // After one relayed event, the count is recorded and listening stops until
                        // the next publishWork call.
                        count = event.count;
                        subscription.unsubscribe();
                    }
                });
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(subscription);
    }
}
