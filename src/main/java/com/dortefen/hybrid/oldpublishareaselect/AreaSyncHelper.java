/*
 * Downloads a city's area data and stores it in the local database in the background. The Pair
 * from AreaPairFetcher goes to buildSaveObservable, which saves the area list and subway data and
 * then re-emits the pair. The chain is subscribed on the io scheduler, and the subscriber only
 * unsubscribes or logs, so the caller gets no result.
 */
package com.dortefen.hybrid.oldpublishareaselect;

import android.content.Context;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.SubwayBean;
import com.dortefen.database.room.DatabaseManager;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AreaSyncHelper {
    public static void syncAreaData(Context context,String localFullPath,String areaVer) {
        // A fixed local version string goes into the request path, and areaVer is used both for
        // the subway lookup and as the cityid parameter.
        AreaPairFetcher.fetchAreaPair("0.9.9.9", localFullPath,areaVer)
                .flatMap(new Func1<Pair, Observable<?>>() {
                    @Override
                    public Observable<Pair> call(Pair pair) {
                        return buildSaveObservable(pair,areaVer);
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber(){

                    @Override
                    public void onCompleted() {
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        unsubscribe();
                        LOGGER.e("58", "", e);
                    }

                    @Override
                    public void onNext(Object o) {
                        onPairReceived((Pair)o);
                    }
                    public void onPairReceived(Pair pair) {
                        unsubscribe();
                    }

                });
    }

    public static Observable<Pair> buildSaveObservable(final Pair areaPair, final String areaVer) {
        return Observable.create(new Observable.OnSubscribe<Pair>() {
            @Override
            public void call(Subscriber<? super Pair> subscriber) {
                LOGGER.d("58", "----areaPair=" + areaPair);
                // A null or empty pair skips all saving but is still emitted below.
                if (areaPair != null && !areaPair.isEmpty()) {
                    try {

                        List areas = (List) areaPair.get("arealist");
                        String ver = (String) areaPair.get("ver");

                        // Areas are stored under the requested areaVer together with the version
                        // string the server returned.
                        DatabaseManager.getInstance().bulkInsert(areas, areaVer,ver);

                        SubwayBean subwayBean = (SubwayBean) areaPair.get("subway");
                        // Subway data is saved only when it carries at least one entry.
                        if (subwayBean != null && subwayBean.getSubwayBeans().size() > 0) {
                            DatabaseManager.getInstance().saveSubway(subwayBean);
                        }
                    } catch (Throwable e) {
                        // A failed cast or database write lands here and is only logged, so the
                        // pair is still emitted and the stream completes.
                        LOGGER.d("58", "根据先前的业务,这个出现错误并不重要, 所以不能让这里的错误中断整个数据流.", e);
                    }
                }
                subscriber.onNext(areaPair);
                subscriber.onCompleted();
            }
        });
    }
}
