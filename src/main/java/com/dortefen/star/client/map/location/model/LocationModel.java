/*
 * Singleton that runs three location requests (nearest areas, select data and recommended areas)
 * and sends each outcome to its own set of registered listeners. Results are delivered on the
 * Android main thread, and each listener set is walked in full for every response. Only the select
 * request keeps its Subscription, so a new select request cancels the previous one and onDestroy()
 * cancels it too, while the other two run to completion. After notifying listeners of a failure,
 * the nearest and recommended requests also call NetClientHolder.clearRetrofit().
 */
package com.dortefen.star.client.map.location.model;

import com.dortefen.ApplicationHolder;
import com.dortefen.ServerUrls;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.star.client.map.ConstantValues;
import com.dortefen.star.client.map.location.net.LocationsService;
import com.dortefen.star.client.map.location.repository.LocationRepositoryKt;
import com.dortefen.star.client.map.location.select.LocationSelectData;
import com.dortefen.star.client.map.location.select.LocationSelectDataEvent;
import com.dortefen.star.client.map.utils.RxUtil;
import com.dortefen.town.supportor.log.TLog;
import com.dortefen.town.supportor.net.API;
import com.dortefen.town.supportor.net.NetClientHolder;

import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LocationModel {

    /**
     * Listener sets are filled and emptied only through the add and remove methods, which drop
     * null and duplicate entries.
     */
    private final ConcurrentSet<LocationListDataEvent> locationListEvents = new
            ConcurrentSet<>();
    private final ConcurrentSet<LocationSelectDataEvent> locationSelectEvents = new
            ConcurrentSet<>();
    private final ConcurrentSet<SearchNearLocationDataEvent> searchNearEvents = new
            ConcurrentSet<>();
    /**
     * Holds only the select request, so requestSelectData() and onDestroy() can cancel it.
     */
    private Subscription subscription;

    private LocationModel() {
    }

    /**
     * Holder is initialised on the first call, and class initialisation guarantees exactly one
     * LocationModel.
     */
    public static LocationModel getInstance() {
        return Holder.instance;
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeLocationListListener(LocationListDataEvent event) {
        if (locationListEvents.contains(event)) {
            locationListEvents.remove(event);
        }
    }

    /**
     * A null listener is ignored, and adding the same listener twice keeps one entry.
     */
    public void addLocationListListener(LocationListDataEvent event) {
        if (event != null) {
            if (!locationListEvents.contains(event)) {
                locationListEvents.add(event);
            }
        }
    }

    public void removeLocationSelectListener(LocationSelectDataEvent event) {
        if (locationSelectEvents.contains(event)) {
            locationSelectEvents.remove(event);
        }
    }

    public void addLocationSelectListener(LocationSelectDataEvent event) {
        if (event != null) {
            if (!locationSelectEvents.contains(event)) {
                locationSelectEvents.add(event);
            }
        }
    }

    public void removeSearchNearListener(SearchNearLocationDataEvent event) {
        if (searchNearEvents.contains(event)) {
            searchNearEvents.remove(event);
        }
    }

    public void addSearchNearListener(SearchNearLocationDataEvent event) {
        if (event != null) {
            if (!searchNearEvents.contains(event)) {
                searchNearEvents.add(event);
            }
        }
    }

    // 最近城市
    public void requestNearestAreas(String mlat, String mlon) {
        // Built on ConstantValues.globalTag, while the recommended-areas request uses
        // ServerUrls.defaultTalentUrl.
        NetClientHolder.getInstance().get(ConstantValues.globalTag, LocationsService.class).getNearestAreas(mlat, mlon)
                .compose(RxUtils.<API<LocationListBean>>ioToMain())
                .subscribe(new SubscriberAdapter<API<LocationListBean>>() {
                    @Override
                    public void onNext(API<LocationListBean> result) {
                        onDataLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every listener hears of the failure before clearRetrofit() runs.
                        Iterator<LocationListDataEvent> iterator = locationListEvents.iterator();
                        while (iterator.hasNext()) {
                            LocationListDataEvent event = iterator.next();
                            if (event != null) {
                                event.onError();
                            }
                        }
                        NetClientHolder.getInstance().clearRetrofit();
                    }

                    // No check is made on result or its payload here, so listeners get whatever
                    // getResult() returns.
                    public void onDataLoaded(API<LocationListBean> result) {
                        Iterator<LocationListDataEvent> iterator = locationListEvents.iterator();
                        while (iterator.hasNext()) {
                            LocationListDataEvent event = iterator.next();
                            if (event != null) {
                                event.onDataLoaded(result.getResult());
                            }
                        }
                    }
                });
    }


    // 城市选择
    public void requestSelectData(LocationSelectData data) {
        // Cancelling first means only the latest selection answers; if a province is tapped and
        // then a city, only the city's response reaches the listeners.
        RxUtil.unsubscribe(subscription);
        // The repository call runs on an IO thread and its result is observed on the main thread.
        subscription = LocationRepositoryKt.loadLocationSelectData(ApplicationHolder.getApplication(),
                data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxWubaSubsriber<API<List<LocationSelectData>>>() {
            @Override
            public void onNext(API<List<LocationSelectData>> result) {
                onDataLoaded(result);
            }

            @Override
            public void onError(Throwable e) {
                TLog.e(e);
                Iterator<LocationSelectDataEvent> iterator = locationSelectEvents.iterator();
                while (iterator.hasNext()) {
                    LocationSelectDataEvent event = iterator.next();
                    if (event != null) {
                        // The requested data is captured from the method argument, so listeners
                        // know which request failed.
                        event.onDataError(data);
                    }
                }
            }

            public void onDataLoaded(API<List<LocationSelectData>> result) {
                // A null response or null list is dropped silently, with neither onDataLoaded nor
                // onDataError called.
                if (result != null && result.getResult() != null) {
                    Iterator<LocationSelectDataEvent> iterator = locationSelectEvents.iterator();
                    while (iterator.hasNext()) {
                        LocationSelectDataEvent event = iterator.next();
                        if (event != null) {
                            event.onDataLoaded(data, result.getResult());
                        }
                    }
                }
            }
        });
    }

    // 搜索附近小区
    public void requestRecommendAreas(String llat, String llon) {
        // Routed through ServerUrls.defaultTalentUrl, unlike the nearest-areas request.
        NetClientHolder.getInstance().get(ServerUrls.defaultTalentUrl, LocationsService.class).getRecommendAreas(llat, llon)
                .compose(
                        RxUtils.<API<RecommendListBean>>ioToMain())
                .subscribe(new SubscriberAdapter<API<RecommendListBean>>() {
                    @Override
                    public void onNext(API<RecommendListBean> result) {
                        onDataLoaded(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Iterator<SearchNearLocationDataEvent> iterator = searchNearEvents.iterator();
                        while (iterator.hasNext()) {
                            SearchNearLocationDataEvent event = iterator.next();
                            if (event != null) {
                                event.onError();
                            }
                        }
                        NetClientHolder.getInstance().clearRetrofit();
                    }

                    public void onDataLoaded(API<RecommendListBean> result) {
                        Iterator<SearchNearLocationDataEvent> iterator = searchNearEvents.iterator();
                        while (iterator.hasNext()) {
                            SearchNearLocationDataEvent event = iterator.next();
                            if (event != null) {
                                // As in the nearest-areas path, the payload is handed on without a
                                // null check.
                                event.onDataLoaded(result.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Cancels only the select request; the singleton and its listener sets stay alive.
     */
    public void onDestroy() {
        RxUtil.unsubscribe(subscription);
    }

    /**
     * Holder idiom: lazy, single creation, with no synchronisation code.
     */
    private static class Holder {
        private static LocationModel instance = new LocationModel();
    }
}
