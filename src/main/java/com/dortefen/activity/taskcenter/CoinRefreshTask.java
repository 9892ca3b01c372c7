/*
 * Starts a one-off request to the point service's doTask endpoint for a task id and only logs the
 * outcome; nothing is returned to the caller. The response is parsed by TaskCenterParser.
 */
package com.dortefen.activity.taskcenter;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class CoinRefreshTask {
    public static final String TAG = "RefreshCoinTask";
    public final static int PRIMARY_TASK_ID = 63;
    public final static int SECONDARY_TASK_ID = 64;

    /**
     * Builds the path from the id. For example, 63 gives "pointservice/doTask/63" joined to
     * TASK_DOMAIN by UrlUtils.newUrl. Any int is accepted, not just the two constants.
     */
    public static void refreshCoin(final int taskId) {

        // subscribeOn(Schedulers.io()) moves URL building and the request start off the caller's
        // thread. With no observeOn, the log callbacks run on whatever thread the engine emits on.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = UrlUtils.newUrl(WubaSettingCommon.TASK_DOMAIN, "pointservice/doTask/" + taskId);
                RxRequest request = new RxRequest();
                request.setUrl(url);
                request.setParser(new TaskCenterParser());
                // The parsed bean goes on to the subscriber below, which logs the refresh or its failure.
                RxDataManager.getHttpEngine().exec(request).subscribe(subscriber);
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.e(TAG, e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                LOGGER.d(TAG, "金币接口刷新完成");
            }
        });
    }
}
