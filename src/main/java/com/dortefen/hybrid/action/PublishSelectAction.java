/*
 * Opens the native area-select page for a web page and returns job or city choices to it. The
 * constructor subscribes to JobSelectEvent and CityEvent on the app's event bus. openAreaSelect
 * records the calling web view and then jumps to the select page. Each event is observed on the
 * main thread and calls the JavaScript function named in its callback field, passing the escaped
 * data as a single-quoted string. onDestroy ends both subscriptions.
 */
package com.dortefen.hybrid.action;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.jobpublish.PublishNestedBean;
import com.dortefen.hybrid.jobpublish.select.CityEvent;
import com.dortefen.hybrid.jobpublish.select.JobSelectEvent;
import com.dortefen.hybrid.parse.PublishNestedParser;
import com.dortefen.lib.transfer.TransferHandler;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.SubscriberAdapter;

import java.util.regex.Pattern;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PublishSelectAction extends WebActionHandler<PublishNestedBean> {
    /**
     * Accepts only dotted identifier paths, so the callback name cannot change the shape of the
     * generated script.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    private Fragment mFragment;
    private Subscription jobSelectSub;
    private Subscription citySelectSub;
    /**
     * The web view of the latest action. Events that arrive before any action find it null and are
     * dropped.
     */
    private WubaWebView mWubaWebView;

    public PublishSelectAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        mFragment = hybridPageHost.getFragment();
        // Subscribing in the constructor means results are listened for before the first action is
        // handled.
        subscribeEvents();
    }

    @Override
    public Class getActionParserClass(String s) {
        return PublishNestedParser.class;
    }

    @Override
    public void dealActionInUIThread(PublishNestedBean publishNestedBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        openAreaSelect(publishNestedBean,webView,webPageLoadCallback);
    }

    public void openAreaSelect(PublishNestedBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception{
        ActionLogBuilder.create().setPageType("tz_main").setActionType("tz_track").setActionEventType("tz_action_use_info").setCommonParamsTag("").setCustomParams("tz_action_name", "PublishSelecetdCtrl").post();
        // Keep the page so that selection results can be delivered back to it
        mWubaWebView = webView;
        // The web view is stored even when the fragment has no activity, but the jump needs one.
        if (mFragment!=null && mFragment.getActivity()!=null) {
            Uri uri = Uri.parse("wbutown://jump/town/areaSelect?params=%7B%7D");
            TransferHandler.jump(mFragment.getActivity(), uri);
        }
    }

    private void subscribeEvents () {
        // The null checks keep a single subscription per event type.
        if (jobSelectSub==null) {
            jobSelectSub = RxDataManager.getBus().observeEvents(JobSelectEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter(){
                        @Override
                        public void onNext(Object o) {
                            onJobSelected ((JobSelectEvent)o);
                        }

                        public void onJobSelected(JobSelectEvent event) {
                            if (!isValidCallbackName(event.callback)) {
                                return;
                            }
                            // A callback of "page.onJob" yields javascript:page.onJob('…'), with
                            // the data passed through JsStrings.escape and placed inside the
                            // single quotes.
                            String format = "javascript:%s('%s')";
                            String js = String.format(format, event.callback, JsStrings.escape(event.data));
                            if (mWubaWebView!=null) {
                                mWubaWebView.loadDirect(js);
                            }
                        }
                    });
        }
        if (citySelectSub==null) {
            citySelectSub = RxDataManager.getBus().observeEvents(CityEvent.class)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter() {
                        @Override
                        public void onNext(Object o) {
                            onCitySelected((CityEvent) o);
                        }

                        public void onCitySelected(CityEvent event) {
                            if (!isValidCallbackName(event.callback)) {
                                return;
                            }
                            String format = "javascript:%s('%s')";
                            String js = String.format(format, event.callback, JsStrings.escape(event.data));
                            if (mWubaWebView!=null) {
                                mWubaWebView.loadDirect(js);
                            }
                        }
                    });
        }
    }

    /**
     * Null and non-matching names are rejected.
     */
    private static boolean isValidCallbackName(String name) {
        return name != null && CALLBACK_NAME_PATTERN.matcher(name).matches();
    }

    @Override
    public void onDestroy() {
        // Each subscription is ended and cleared, so no later event reaches the page.
        if (jobSelectSub!=null && !jobSelectSub.isUnsubscribed()) {
            jobSelectSub.unsubscribe();
            jobSelectSub = null;
        }
        if (citySelectSub!=null && !citySelectSub.isUnsubscribed()) {
            citySelectSub.unsubscribe();
            citySelectSub = null;
        }
    }
}
