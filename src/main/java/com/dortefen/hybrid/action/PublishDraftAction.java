/*
 * Stores, reads and deletes publish-form drafts in the local database for a web page, keyed by
 * category id. handleDraft picks a branch from the bean's type. get sends the stored data to the
 * page's callback, save writes the form data with picture paths, and delete removes the draft.
 * Database work runs on the io scheduler and results come back on the main thread. Each started
 * subscription joins one CompositeSubscription, which onDestroy unsubscribes so that pending
 * results are dropped once the page is destroyed.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.album.AlbumUtils;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.LifecycleListener;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.PublishDraftBean;
import com.dortefen.hybrid.beans.CommonPublishDraftBean;
import com.dortefen.hybrid.parse.PublishDraftParser;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.utils.PicItem;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PublishDraftAction extends WebActionHandler implements LifecycleListener {

    /**
     * These are type values of the request bean. handleDraft branches on get, save and delete, and
     * any other type starts no work.
     */
    private static final String ACTION_GET = "get";
    private static final String ACTION_SAVE = "save";
    private static final String ACTION_DELETE = "delete";
    private static final String ACTION_ALL = "all";

    /**
     * Collects the subscriptions of started draft jobs so onDestroy can cancel them together.
     */
    private CompositeSubscription mSubscription;

    public PublishDraftAction(HybridPageHost delegate) {
        super(delegate);
    }

    @SuppressWarnings("rawtypes")
    public Class getActionParserClass(String actionType) {
        return PublishDraftParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        CommonPublishDraftBean draftBean = (CommonPublishDraftBean) actionBean;
        handleDraft(draftBean, wubaWebView, webPageLoadCallback);
    }

    public void handleDraft(final CommonPublishDraftBean draftBean, final WubaWebView webView,
                            final WubaWebView.WebPageLoadCallback callback) throws Exception {
        if (draftBean == null)
            return;
        // The subscription stays null for an unknown type or for a get without a callback, and
        // then nothing is added to mSubscription.
        Subscription subscription = null;
        // A get request without a callback name has nowhere to send the draft, so no database read
        // is made.
        if (ACTION_GET.equals(draftBean.type)
                && draftBean.callback != null) {
            subscription = loadDraftContent(draftBean.cateid)
                    .subscribe(new SubscriberAdapter() {
                        @Override
                        public void onNext(Object o) {
                            String draftData = (String) o;
                            showDraftContent(draftData);
                        }

                        // Read errors are dropped and the page gets no call.
                        @Override
                        public void onError(Throwable e) {
                        }

                        public void showDraftContent(String content) {
                            if (webView == null || webView.isRecycled())
                                return;
                            if (draftBean.callback != null) {
                                // When no draft is stored, the value arrives here as null and the
                                // page receives an empty array, as in cb([]);.
                                if (content == null) {
                                    webView.loadDirect("javascript:"
                                            + draftBean.callback + "([]);");
                                } else {
                                    webView.loadDirect("javascript:"
                                            + draftBean.callback + "(" + toJsonArgs(content)
                                            + ");");
                                }
                            }
                        }
                    });
        } else if (ACTION_SAVE.equals(draftBean.type)) {
            // The selected pictures are read here on the calling thread, before the work moves to
            // the io scheduler; a null list gives an empty path string.
            final ArrayList<PicItem> picItems = CommonPhotoSelectController.SYNC_PIC_ITEMS.getPicItems();

            final String picPaths = picItems == null ? ""
                    : AlbumUtils.joinPathsByType(picItems, 3);

            // Builds the database row on the io thread from the category, the form data and the
            // current time, then lets saveDraft choose between update and insert.
            subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    PublishDraftBean draft = new PublishDraftBean();
                    draft.setCateid(draftBean.cateid);
                    draft.setData(draftBean.data);
                    draft.setTime(new Date());
                    draft.setNetworkImage(picPaths); // a column the draft table keeps (TYPE_NETWORK items)
                    boolean result = saveDraft(draft);
                    subscriber.onNext(Boolean.valueOf(result));
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter() {
                        @Override
                        public void onNext(Object o) {
                            showSaveResult((Boolean) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.d("CommonPublishDraftCtrl", "type=save; cateid="
                                    + draftBean.cateid, e);
                        }

                        // A missing context means there is no web view, so neither the callback
                        // nor the toast happens.
                        public void showSaveResult(Boolean result) {
                            Context context = webView == null ? null
                                    : webView.getContext();
                            if (context == null)
                                return;
                            if (!TextUtils.isEmpty(draftBean.callback)
                                    && !webView.isRecycled()) {
                                // The page is told 'success' or 'failure' as a quoted string, as
                                // in cb('success');.
                                webView.loadDirect("javascript:"
                                        + draftBean.callback + "("
                                        + (result.booleanValue() ? "'success'" : "'failure'") + ");");
                            }
                            // Only a successful save writes the action log and shows the message
                            // the page supplied, when it supplied one.
                            if (result) {
                                ActionLogUtils.writeActionLogNC(context, "publish",
                                        "savedraft");
                                if (!TextUtils.isEmpty(draftBean.msg)) {
                                    Toast.makeText(context, draftBean.msg,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
        } else if (ACTION_DELETE.equals(draftBean.type)) {
            // Deletes this category's draft on the io thread and emits whether the DAO reported
            // success.
            subscription = Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    boolean result = DatabaseClient.getInstance().getDraftDao().deleteDraftByCateId(draftBean.cateid);
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberAdapter() {
                        @Override
                        public void onNext(Object o) {
                            showDeleteResult((Boolean) o);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.d("CommonPublishDraftCtrl", "type=delete; cateid="
                                    + draftBean.cateid, e);
                        }

                        public void showDeleteResult(Boolean result) {
                            Context context = webView == null ? null
                                    : webView.getContext();
                            if (context == null)
                                return;
                            if (!TextUtils.isEmpty(draftBean.callback)
                                    && !webView.isRecycled()) {
                                webView.loadDirect("javascript:"
                                        + draftBean.callback + "("
                                        + (result.booleanValue() ? "'success'" : "'failure'") + ");");
                            }
                            // Unlike save, a successful delete writes no action log.
                            if (result && !TextUtils.isEmpty(draftBean.msg)) {
                                Toast.makeText(context, draftBean.msg,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        // mSubscription is null before the first job; it is replaced by what RxUtils returns
        // before the add.
        if (subscription != null) {
            mSubscription = RxUtils.createCompositeSubscriptionIfNeed(mSubscription);
            mSubscription.add(subscription);
        }
    }

    /**
     * Returns false, so this action never claims an activity result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView wubaWebView) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Cancels the tracked draft jobs so no callback or toast runs for a destroyed page.
        RxUtils.unsubscribeIfNotNull(mSubscription);
    }

    /**
     * Emits the draft data string for cateId, or null when no draft exists. The DAO read runs on
     * the io scheduler, and the value is mapped and delivered on the main thread.
     */
    private static Observable<String> loadDraftContent(final String cateId) {
        return Observable.create(new Observable.OnSubscribe<PublishDraftBean>() {
            @Override
            public void call(Subscriber<? super PublishDraftBean> subscriber) {
                PublishDraftBean draft = DatabaseClient.getInstance().getDraftDao().getDraftByCateId(cateId);
                subscriber.onNext(draft);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                /*
                * 提取data来组织草稿内容.
                 */
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        PublishDraftBean draft = (PublishDraftBean) o;
                        return extractData(draft);
                    }

                    public String extractData(PublishDraftBean draft) {
                        if (draft == null) {
                            return null;
                        }
                        return draft.getData();
                    }
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saves by category. An existing draft with the same cateid is updated in place. Otherwise,
     * with fewer than 5 stored drafts, the draft is inserted with an empty id array. With 5 or
     * more, the cateid of the first draft from getAllDrafts is passed along with the new one. For
     * example, with 5 drafts stored and a new category, the call is saveDraft(draft,
     * drafts.get(0).getCateid()).
     */
    private boolean saveDraft(PublishDraftBean draft) {

        PublishDraftBean tmp = DatabaseClient.getInstance().getDraftDao().getDraftByCateId(draft.getCateid());
        if (tmp != null) {
            return DatabaseClient.getInstance().getDraftDao().updateDraft(draft);
        }

        ArrayList<PublishDraftBean> drafts = DatabaseClient.getInstance().getDraftDao().getAllDrafts();

        if (drafts == null || drafts.size() < 5) {
            return DatabaseClient.getInstance().getDraftDao().saveDraft(draft, new String[0]);
        } else {
            PublishDraftBean historicalDraft = drafts.get(0);
            return DatabaseClient.getInstance().getDraftDao().saveDraft(draft, historicalDraft.getCateid());
        }
    }

    /**
     * Turns the stored data into one JavaScript argument by wrapping it in brackets and parsing it
     * as a JSON array. Data {"a":1} becomes [{"a":1}], and data 1,2 becomes [1,2]. Data that does
     * not parse gives [], the same as when no draft exists.
     */
    private static String toJsonArgs(String content) {
        try {
            return new JSONArray("[" + content + "]").toString();
        } catch (JSONException e) {
            return "[]";
        }
    }

    private static String draftsToJson(ArrayList<PublishDraftBean> drafts) {
        if (drafts == null || drafts.isEmpty())
            return "[]";
        final int N = drafts.size();
        ArrayList<String> datas = new ArrayList<>(N);
        for (int i = 0; i < N; i++) {
            datas.add(drafts.get(i).getData());
        }
        datas.trimToSize();
        return new JSONArray(datas).toString();
    }
}
