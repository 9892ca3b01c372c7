/*
 * Searches for locations over the network by calling LocationApi.searchTalent on the client for
 * ServerUrls.defaultTalentUrl. searchLocations uses it as a fallback when the local search fails.
 */
package com.dortefen.star.client.map.location.repository.network

import com.dortefen.ServerUrls

import com.dortefen.star.client.map.location.api.LocationApi
import com.dortefen.star.client.map.location.model.SearchListBean
import com.dortefen.star.client.map.location.repository.LocationSearchRepository
import com.dortefen.town.supportor.net.NetClientHolder
import com.dortefen.town.supportor.net.NetResponse
import rx.Observable

class NetworkLocationRepository : LocationSearchRepository {

    override fun search(keyword: String): Observable<NetResponse<SearchListBean>> {
        // When NetClientHolder returns no client, an empty Observable completes without emitting
        // anything.
        val applicationService = NetClientHolder.getInstance().get(ServerUrls.defaultTalentUrl, LocationApi::class.java)
                ?: return Observable.empty()
        return applicationService.searchTalent(keyword)
    }

}
