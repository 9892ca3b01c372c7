/*
 * Turns the stored dictionary version into a request for incremental location data. If no service
 * client is available, it emits nothing and completes.
 */
package com.dortefen.star.client.map.location.repository

import android.text.TextUtils
import com.dortefen.ServerUrls
import com.dortefen.star.client.map.location.net.LocationsService
import com.dortefen.star.client.map.location.repository.database.LocationIncrementBean
import com.dortefen.town.supportor.net.API
import com.dortefen.town.supportor.net.NetClientHolder
import rx.Observable
import rx.functions.Func1

internal object RequestUpdateLocationDatabase : Func1<String?, Observable<API<LocationIncrementBean>>> {

    override fun call(oldVersion: String?): Observable<API<LocationIncrementBean>> {
        val service = NetClientHolder.getInstance().get(
            ServerUrls.defaultTalentUrl, LocationsService::class.java
        ) ?: return Observable.empty<API<LocationIncrementBean>>()

        return service.getIncrementData(oldVersion)
                .filter {
                    // Only successful responses with a result whose dicVersion differs from the
                    // stored one pass. For example, stored "5" with returned "5" is dropped, while
                    // "6" passes. TextUtils.equals treats two nulls as equal.
                    return@filter it != null && it.isSuccess && it.result != null
                            && TextUtils.equals(oldVersion, it.result.dicVersion).not()
                }
    }

}
