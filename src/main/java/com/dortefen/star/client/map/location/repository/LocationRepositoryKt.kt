/*
 * Entry points for location data, built on the database repository singleton. A search reads the
 * local database; on any error it logs the failure and retries the same keyword through the
 * network repository. The update check reads the stored dictionary version, requests a newer
 * increment, applies it to the database and logs any failure. It returns the Subscription so the
 * caller can cancel it. Select data comes only from the database.
 */
package com.dortefen.star.client.map.location.repository

import android.content.Context
import com.dortefen.rx.utils.RxUtils
import com.dortefen.rx.utils.SubscriberAdapter
import com.dortefen.star.client.map.location.model.SearchListBean
import com.dortefen.star.client.map.location.repository.database.DatabaseLocationRepository
import com.dortefen.star.client.map.location.repository.net.NetLocationRepository
import com.dortefen.star.client.map.location.select.LocationSelectData
import com.dortefen.town.supportor.log.TLog
import com.dortefen.town.supportor.net.API
import rx.Observable
import rx.Subscription
import rx.functions.Func1

private const val TAG = "LocationRepository"

fun searchLocations(context: Context, keyword: String): Observable<API<SearchListBean>> {
    return DatabaseLocationRepository.getInstance(context)
            .searchLocations(keyword)
            .onErrorResumeNext(Func1 {
                TLog.e(TAG, "fail search=$keyword from local database, fallback to network")
                TLog.e(TAG, it)
                NetLocationRepository()
                        .searchLocations(keyword)
            })
}

fun checkLocationDatabaseUpdate(context: Context): Subscription {
    val databaseRepository = DatabaseLocationRepository.getInstance(context)
    return databaseRepository.getDicVersion()
            .concatMap(RequestUpdateLocationDatabase)
            .map {
                // Runs only for responses that pass RequestUpdateLocationDatabase's filter. When
                // the version is unchanged, nothing is applied.
                databaseRepository.applyIncrement(it.result)
            }
            .compose(RxUtils.ioToMain())
            .subscribe(object : SubscriberAdapter<Any>() {
                override fun onError(e: Throwable?) {
                    TLog.e(TAG, "fail checkUpdate")
                    TLog.e(TAG, e)
                }
            })
}

fun loadLocationSelectData(context: Context, requestData: LocationSelectData): Observable<API<List<LocationSelectData>>> {
    return DatabaseLocationRepository.getInstance(context)
            .observeSelectData(requestData)
}
