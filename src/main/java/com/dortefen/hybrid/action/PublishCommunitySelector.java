/*
 * Links a community picker to two event streams on the shared Rx bus. CommunityInfo events are
 * picks; they go to the select callback together with the bean last given to loadCommunities.
 * BooleanHolder events set the showing flag that isShow reads. loadCommunities turns the bean's
 * community data into JSON with Gson on an io thread and hands it to the data listener on the main
 * thread. The two bus subscriptions stay active until destory is called, and only that stops picks
 * and show updates from arriving.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.google.gson.Gson;
import com.dortefen.hybrid.BooleanHolder;
import com.dortefen.hybrid.beans.CommunityInfo;
import com.dortefen.hybrid.beans.PublishCommunitySelectBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wmda.autobury.WmdaAgent;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PublishCommunitySelector implements View.OnClickListener {
    private static final String TAG = "am";
    /**
     * Changed only by BooleanHolder bus events; it is false until the first one arrives.
     */
    private boolean showing;
    private final CommunitySelectCallback callback;
    private CommunityDataCallback listener;
    /**
     * Bean from the latest loadCommunities call; it is null until then, so a pick that arrives
     * earlier reaches the callback with a null bean.
     */
    private PublishCommunitySelectBean selectedBean;
    private Context mContext;


    private Subscription pickSubscription;
    private Subscription showSubscription;

    public PublishCommunitySelector(Context context, CommunityDataCallback listener,
                                    CommunitySelectCallback cb) {
        mContext = context;
        this.listener = listener;
        this.callback = cb;
        AnimationUtils.loadAnimation(mContext, 2130772070).setDuration(350);
        AnimationUtils.loadAnimation(mContext, 2130772074).setDuration(350);


        pickSubscription = RxDataManager.getBus().observeEvents(CommunityInfo.class)
				.filter(new Func1<CommunityInfo, Boolean>() {
					@Override
					public Boolean call(CommunityInfo holder) {
						// Null events are dropped before they reach the handler.
						return (null != holder);
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CommunityInfo>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(CommunityInfo bean) {
						handlePick(bean);
					}

					private void handlePick(final CommunityInfo bean) {
						notifyPicked(bean);
					}
				});

        showSubscription = RxDataManager.getBus().observeEvents(BooleanHolder.class)
				.filter(new Func1<BooleanHolder, Boolean>() {
					@Override
					public Boolean call(BooleanHolder holder) {
						return (null != holder);
					}
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<BooleanHolder>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(BooleanHolder bean) {
						handleShowState(bean);
					}

					private void handleShowState(final BooleanHolder bean) {
						showing = bean.flag;
					}
				});

    }

    public void loadCommunities(final PublishCommunitySelectBean bean) {
        // Stored before the async work starts, so picks made afterwards are paired with this bean.
        this.selectedBean = bean;
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				subscriber.onNext(new Gson().toJson(bean.getCommunityDatas()));
				subscriber.onCompleted();
			}
		}).filter(new Func1<String, Boolean>() {
			@Override
			public Boolean call(String str) {
				// An empty JSON string never reaches the listener.
				return !TextUtils.isEmpty(str);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new RxWubaSubsriber<String>() {
					@Override
					public void onNext(String communities) {
						dispatchCommunities(communities);
					}

					private void dispatchCommunities(String communities) {
						// With no context the result is dropped.
						if (mContext == null) return;
						// Passes the selectedBean field rather than the bean captured by this
						// call, so when loads overlap the data goes out with the most recently
						// loaded bean.
						if (listener != null) listener.onCommunityData(communities, mContext, selectedBean);
					}
				});
    }


    protected void notifyPicked(CommunityInfo communityInfo) {
        callback.onSelected(selectedBean, communityInfo);
    }

    public boolean isShow() {
        return showing;
    }

    public void destory() {
        // Unsubscribing both streams stops further pick and show events; the loadCommunities
        // stream is not held because it completes after one item.
        if (pickSubscription != null) pickSubscription.unsubscribe();
        if (showSubscription != null) showSubscription.unsubscribe();
    }

    public static interface CommunitySelectCallback {
        public void onSelected(PublishCommunitySelectBean selectedBean, CommunityInfo bean);
    }

    @Override
    public void onClick(View v) {
		WmdaAgent.onViewClick(v);
    }
}
