/*
 * Forwards keyword searches to the location service, which is looked up again on every call, so
 * the repository holds no state.
 */
package com.dortefen.star.client.map.location.repository.net

import com.dortefen.ServerUrls
import com.dortefen.star.client.map.location.model.SearchListBean
import com.dortefen.star.client.map.location.net.LocationsService
import com.dortefen.star.client.map.location.repository.LocationRepository
import com.dortefen.town.supportor.net.API
import com.dortefen.town.supportor.net.NetClientHolder
import rx.Observable

/**
 * Location search backed by the network service; each call resolves the service from NetClientHolder.
 */
class NetLocationRepository : LocationRepository {

    override fun searchLocations(keyword: String): Observable<API<SearchListBean>> {
        // If the holder yields no service, an empty Observable is returned, which completes
        // without emitting any result.
        return NetClientHolder.getInstance().get(ServerUrls.defaultTalentUrl, LocationsService::class.java)
                ?.searchTalent(keyword) ?: Observable.empty()
    }

}
