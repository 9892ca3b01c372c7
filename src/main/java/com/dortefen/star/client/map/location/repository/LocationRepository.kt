/*
 * Provides location search, a background dictionary update and the data for selecting a location,
 * all built on the local location database. searchLocations reads the local database first and
 * switches to the network search only when the local query fails. checkUpdate reads the local
 * dictionary version, passes it to UpdateFetcher to request an increment from the server, and
 * applies any increment that survives the filter to the database. The work runs through
 * RxUtils.ioToMain(), and errors are only logged. fetchSelectData forwards the request straight to
 * the database repository.
 */
@file:JvmName("LocationRepository")

package com.dortefen.star.client.map.location.repository

import com.dortefen.ServerUrls
import android.content.Context
import android.text.TextUtils
import com.dortefen.rx.utils.RxUtils
import com.dortefen.rx.utils.SubscriberAdapter
import com.dortefen.star.client.map.location.api.LocationApi
import com.dortefen.star.client.map.location.model.SearchListBean
import com.dortefen.star.client.map.location.repository.network.NetworkLocationRepository
import com.dortefen.star.client.map.location.repository.database.LocationDatabaseRepository
import com.dortefen.star.client.map.location.repository.database.LocationIncrementBean
import com.dortefen.star.client.map.location.select.LocationSelectData
import com.dortefen.town.supportor.log.LogUtil2
import com.dortefen.town.supportor.net.NetClientHolder
import com.dortefen.town.supportor.net.NetResponse
import rx.Observable
import rx.Subscription
import rx.functions.Func1

private const val TAG = "LocationRepository"

fun searchLocations(context: Context, keyword: String): Observable<NetResponse<SearchListBean>> {
    val databaseRepository = LocationDatabaseRepository.getInstance(context)
    val localSearchObservable = databaseRepository.search(keyword)
    // Only an error triggers the fallback; a local result that is empty or successful is returned
    // unchanged. The network repository itself emits nothing when no API client is available.
    return localSearchObservable.onErrorResumeNext { e ->
        LogUtil2.e(TAG, "fail search=$keyword from local database, fallback to network")
        LogUtil2.e(TAG, e)
        NetworkLocationRepository().search(keyword)
    }

}

fun checkUpdate(context: Context): Subscription {
    val databaseRepository = LocationDatabaseRepository.getInstance(context)
    val dictVersionObservable = databaseRepository.getDictVersion()

    // concatMap handles each emitted version in order. When UpdateFetcher filters the response
    // out, nothing reaches map, so applyIncrement is never called.
    val incrementObservable = dictVersionObservable
            .concatMap(UpdateFetcher.instance)
            .map { response -> databaseRepository.applyIncrement(response.result) }

    // The returned Subscription lets the caller cancel the update. Failures end in onError, which
    // only logs.
    return incrementObservable
            .compose(RxUtils.ioToMain())
            .subscribe(object : SubscriberAdapter<Any>() {
                override fun onError(e: Throwable?) {
                    LogUtil2.e(TAG, "fail checkUpdate")
                    LogUtil2.e(TAG, e)
                }
            })
}

fun fetchSelectData(context: Context, requestData: LocationSelectData): Observable<NetResponse<List<LocationSelectData>>> {
    val databaseRepository = LocationDatabaseRepository.getInstance(context)
    return databaseRepository.querySelectDataAsync(requestData)
}

/**
 * UpdateFetcher holds no state, so one shared instance serves every checkUpdate call.
 */
private class UpdateFetcher : Func1<String, Observable<NetResponse<LocationIncrementBean>>> {
    companion object {

        val instance = UpdateFetcher()
    }

    override fun call(localDictVersion: String): Observable<NetResponse<LocationIncrementBean>> {
        val applicationService = NetClientHolder.getInstance().get(
                ServerUrls.defaultTalentUrl,
                LocationApi::class.java
        ) ?: return Observable.empty()

        // Null, unsuccessful or result-less responses are dropped, and so is any response whose
        // dicVersion equals the local one. For example, with local "5" and server "5" the stream
        // completes empty and nothing is applied.
        return applicationService.getIncrementData(localDictVersion)
                .filter { response ->
                    (response != null
                            && response.isSuccess
                            && response.result != null
                            && !TextUtils.equals(localDictVersion, response.result!!.dicVersion))
                }
    }
}
