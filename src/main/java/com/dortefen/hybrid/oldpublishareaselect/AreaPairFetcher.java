/*
 * Fetches a city's area data as an Observable of Pair. On subscribe it first reads the subway
 * version stored locally for areaVer. It then flatMaps into an HTTP request whose path carries the
 * local version and full path, and whose parameters carry areaVer as cityid plus that subway
 * version. AreaParser turns the response into the Pair. Nothing runs before subscription, and the
 * database read runs on the subscribing thread.
 */
package com.dortefen.hybrid.oldpublishareaselect;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.rx.RxDataManager;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AreaPairFetcher {
    public static Observable<Pair> fetchAreaPair(final String localVer, final String localFullPath, final String areaVer) {

        // read the stored subway version first, then request the area data with it
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(DatabaseClient.getInstance().getSubwayDao().getSubwayVersion(areaVer));
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<String, Observable<Pair>>() {
            @Override
            public Observable<Pair> call(String s) {
                String url = UrlUtils.newUrl(WubaSettingCommon.HTTP_API_BASE_DOMAIN, "info/city/1/" + localVer + "/" + localFullPath);
                RxRequest request = new RxRequest<Pair>().setUrl(url).addParam("cityid", areaVer)
                        .addParam("subwayver", s)
                        .setParser(new AreaParser());

                return RxDataManager.getHttpEngine().exec(request);
            }
        });
    }
}
