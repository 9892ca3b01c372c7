/*
 * Keeps one shared registry of listeners for three location requests and sends each request's
 * outcome to all of them. fetchLocationList and fetchRecommendList call LocationApi through
 * NetClientHolder on the default talent URL, and on error call onFailure on every listener and
 * then clearRetrofit. requestSelectData goes through LocationRepository and reports to the select
 * callbacks. Results are not cached, so a listener hears only results that arrive while it is
 * registered, including results from requests other owners started. Only the select request is
 * stored, so it is the only one that can be cancelled, either by the next select request or by
 * onDestroy.
 */
package com.dortefen.star.client.map.location.model;

import com.dortefen.ServerUrls;
import com.dortefen.ApplicationHolder;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.star.client.map.appinfo.SubscriptionUtils;
import com.dortefen.star.client.map.location.api.LocationApi;
import com.dortefen.star.client.map.location.repository.LocationRepository;
import com.dortefen.star.client.map.location.select.LocationDataCallback;
import com.dortefen.star.client.map.location.select.LocationSelectData;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.town.supportor.net.NetClientHolder;
import com.dortefen.town.supportor.net.NetResponse;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationDataManager {

    /**
     * There is one set per request kind. The add methods skip null and duplicates, so each
     * listener is called at most once per result.
     */
    private final ConcurrentSet<LocationListCallback> locationListCallbacks = new ConcurrentSet<>();
    private final ConcurrentSet<LocationDataCallback> selectCallbacks = new ConcurrentSet<>();
    private final ConcurrentSet<RecommendCallback> recommendCallbacks = new ConcurrentSet<>();

    /**
     * Holds only the newest select request. The list and recommend requests are never kept here.
     */
    private Subscription subscription;

    private LocationDataManager() {
    }

    public static LocationDataManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, which creates the
     * single instance lazily without explicit locking.
     */
    private static class SingletonHolder {
        private static LocationDataManager instance = new LocationDataManager();
    }

    /**
     * The singleton keeps every registered listener referenced until it is removed here, so owners
     * should remove theirs when they go away.
     */
    public void removeLocationListCallback(LocationListCallback callback) {
        if (locationListCallbacks.contains(callback)) {
            locationListCallbacks.remove(callback);
        }
    }

    /**
     * Adding the same listener twice still gives one call per result.
     */
    public void addLocationListCallback(LocationListCallback callback) {
        if (callback == null || locationListCallbacks.contains(callback)) {
            return;
        }
        locationListCallbacks.add(callback);
    }

    public void removeSelectCallback(LocationDataCallback callback) {
        if (selectCallbacks.contains(callback)) {
            selectCallbacks.remove(callback);
        }
    }

    public void addSelectCallback(LocationDataCallback callback) {
        if (callback == null || selectCallbacks.contains(callback)) {
            return;
        }
        selectCallbacks.add(callback);
    }

    public void removeRecommendCallback(RecommendCallback callback) {
        if (recommendCallbacks.contains(callback)) {
            recommendCallbacks.remove(callback);
        }
    }

    public void addRecommendCallback(RecommendCallback callback) {
        if (callback == null || recommendCallbacks.contains(callback)) {
            return;
        }
        recommendCallbacks.add(callback);
    }

    /**
     * Requests the current and nearest areas for a longitude and latitude, passed in that order as
     * in getNearestAreas. It forwards the unwrapped LocationListBean to each LocationListCallback.
     */
    public void fetchLocationList(String lng, String lat) {
        NetClientHolder.getInstance()
                .get(ServerUrls.defaultTalentUrl, LocationApi.class)
                .getNearestAreas(lng, lat)
                .compose(RxUtils.ioToMain())
                .subscribe(new SubscriberAdapter<NetResponse<LocationListBean>>() {
                    @Override
                    public void onNext(NetResponse<LocationListBean> response) {
                        handleLocationListResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        for (LocationListCallback callback : locationListCallbacks) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                        NetClientHolder.getInstance().clearRetrofit();
                    }

                    // The result is forwarded without inspection, so a null result reaches
                    // listeners as null.
                    public void handleLocationListResponse(NetResponse<LocationListBean> response) {
                        for (LocationListCallback callback : locationListCallbacks) {
                            if (callback != null) {
                                callback.onLocationListLoaded(response.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Loads the child areas of selectData on the io scheduler and delivers them on the Android
     * main thread. Each callback gets selectData along with the list, so it can tell which parent
     * the list belongs to.
     */
    public void requestSelectData(final LocationSelectData selectData) {
        // The previous subscription is handed to SubscriptionUtils.unsubscribe before the field is
        // overwritten. Otherwise that request would lose its only reference here and onDestroy
        // could not reach it.
        SubscriptionUtils.unsubscribe(subscription);

        subscription = LocationRepository.fetchSelectData(ApplicationHolder.getApplication(), selectData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<NetResponse<List<LocationSelectData>>>() {
                    @Override
                    public void onNext(NetResponse<List<LocationSelectData>> listNetResponse) {
                        handleSelectResponse(listNetResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is logged and reported as onDataEmpty for the requested area,
                        // so callbacks treat it like a level with no children.
                        LogUtil2.error(e);
                        for (LocationDataCallback callback : selectCallbacks) {
                            if (callback != null) {
                                callback.onDataEmpty(selectData);
                            }
                        }
                    }

                    public void handleSelectResponse(NetResponse<List<LocationSelectData>> selectListNetResponse) {
                        // A null response or null result notifies no one. An empty list still goes
                        // out as loaded.
                        if (selectListNetResponse == null || selectListNetResponse.getResult() == null) {
                            return;
                        }
                        for (LocationDataCallback callback : selectCallbacks) {
                            if (callback != null) {
                                callback.onLocationDataLoaded(selectData, selectListNetResponse.getResult());
                            }
                        }
                    }

                });

    }

    /**
     * Same flow as fetchLocationList, but it feeds RecommendListBean to each RecommendCallback.
     */
    public void fetchRecommendList(String lng, String lat) {
        // Goes to the app's current base URL.
        String url = ServerUrls.defaultTalentUrl;
        NetClientHolder.getInstance()
                .get(url, LocationApi.class)
                .getRecommendAreas(lng, lat)
                .compose(RxUtils.ioToMain())
                .subscribe(new SubscriberAdapter<NetResponse<RecommendListBean>>() {
                    @Override
                    public void onNext(NetResponse<RecommendListBean> response) {
                        handleRecommendResponse(response);
                    }

                    @Override
                    public void onError(Throwable e) {
                        for (RecommendCallback callback : recommendCallbacks) {
                            if (callback != null) {
                                callback.onFailure();
                            }
                        }
                        NetClientHolder.getInstance().clearRetrofit();
                    }

                    public void handleRecommendResponse(NetResponse<RecommendListBean> response) {
                        for (RecommendCallback callback : recommendCallbacks) {
                            if (callback != null) {
                                callback.onRecommendLoaded(response.getResult());
                            }
                        }
                    }

                });
    }

    /**
     * 取消进行中的选择数据请求
     */
    public void onDestroy() {
        // The listener sets are left as they are, and list or recommend requests already in flight
        // still deliver to any listeners that remain.
        SubscriptionUtils.unsubscribe(subscription);

    }
}
