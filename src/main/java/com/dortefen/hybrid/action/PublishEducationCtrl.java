/*
 * Opens the native education editing activity for the web page and relays its results back through
 * an event bus. Each action posts a usage log and subscribes again to JobEducationEvent, then
 * starts the activity with the bean as a serializable extra. The subscription is therefore in
 * place before the activity can post. Events are handled on the main thread: a cancel ends the
 * subscription, a repeated count is skipped, and any other event becomes a JavaScript call on the
 * web view. onDestroy unsubscribes.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.dortefen.R;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.JobEducationBean;
import com.dortefen.hybrid.jobpublish.educate.JobEducationEvent;
import com.dortefen.hybrid.parse.PublishEducationParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishEducationCtrl extends WebActionHandler {
    private Fragment mFragment;
    private Subscription subscription;
    /**
     * Count of the last handled event; it starts at -1, so an event with count -1 is treated as
     * already handled.
     */
    private int count = -1;

    public PublishEducationCtrl(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        mFragment = hybridPageHost.getFragment();
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        JobEducationBean bean = (JobEducationBean) actionBean;
        showEducationPage(bean, wubaWebView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return PublishEducationParser.class;
    }

    public void showEducationPage(JobEducationBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        if (bean == null) {
            return;
        }
        ActionLogBuilder.create()
                .setPageType("tz_main")
                .setActionType("tz_track")
                .setActionEventType("tz_action_use_info")
                .setCommonParamsTag("")
                .setCustomParams("tz_action_name", "PublishEducationCtrl")
                .post();
        subscribeEvents(webView);
        Activity activity = mFragment.getActivity();
        // The target activity is named by a string, so the class is resolved at run time within
        // the calling activity's package.
        String clazzName = "com.dortefen.hybrid.jobpublish.educate.PublishEducationActivity";
        Intent mIntent = new Intent();
        mIntent.setClassName(activity, clazzName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("education", bean);
        mIntent.putExtras(bundle);
        activity.startActivity(mIntent);
        // No enter animation; the animation resource is used only as the exit animation.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }

    private void subscribeEvents(final WubaWebView webView) {
        // The previous subscription is dropped so that events are not handled twice after repeated
        // actions.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RxDataManager.getBus().observeEvents(JobEducationEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<Object>() {
                    @Override
                    public void onNext(Object event) {
                        handleEvent((JobEducationEvent) event);
                    }

                    public void handleEvent(JobEducationEvent event) {
                        if (event.cancel) {
                            // Cancel unsubscribes without calling into the page; the next action
                            // subscribes again.
                            subscription.unsubscribe();
                            return;
                        }
                        //防止同一event多次处理
                        if (PublishEducationCtrl.this.count == event.count) {
                            // Example: two events both with count 3 arrive, and only the first
                            // reaches the page.
                            return;
                        }
                        if (event.isFinish) {
                            // The data is escaped and passed as a single-quoted string argument to
                            // deleteCallback.
                            String js = String.format("javascript:%s('%s')", event.deleteCallback, JsStrings.escape(event.data));
                            webView.loadDirect(js);
                        } else {
                            // The id is inserted unquoted, as a raw JavaScript argument; both
                            // branches use deleteCallback.
                            String js = "javascript:" + event.deleteCallback + "(" + event.id + ")";
                            webView.loadDirect(js);
                        }
                        // Recorded only after the JavaScript is loaded, so a cancel or skipped
                        // event leaves it unchanged.
                        PublishEducationCtrl.this.count = event.count;
                    }
                });
    }

    @Override
    public void onDestroy() {
        RxUtils.unsubscribeIfNotNull(subscription);
    }


}
