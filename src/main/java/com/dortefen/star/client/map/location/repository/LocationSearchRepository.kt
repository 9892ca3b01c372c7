/*
 * Contract for a keyword search that emits a SearchListBean wrapped in NetResponse.
 */
package com.dortefen.star.client.map.location.repository

import com.dortefen.star.client.map.location.model.SearchListBean
import com.dortefen.town.supportor.net.NetResponse
import rx.Observable

interface LocationSearchRepository {

    fun search(keyword: String): Observable<NetResponse<SearchListBean>>
}
