/*
 * Retrofit declaration of the location endpoints, each one an HTTP GET with string query
 * parameters that returns an RxJava Observable of an API-wrapped result. The base URL comes from
 * the NetClientHolder call that builds the service, so the same interface can be bound to
 * different hosts. Nothing runs until the returned Observable is subscribed.
 */
package com.dortefen.star.client.map.location.net;

import com.dortefen.star.client.map.location.model.LocationListBean;
import com.dortefen.star.client.map.location.model.RecommendListBean;
import com.dortefen.star.client.map.location.model.SearchListBean;
import com.dortefen.star.client.map.location.repository.database.LocationIncrementBean;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.net.API;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LocationsService {
    // 最近地区
    @GET("/position/nearest/areas")
    Observable<API<LocationListBean>> getNearestAreas(@Query("mlat") String mlat,
                                                      @Query("mlon") String mlon);

    // 推荐地区
    @GET("/position/recommend/areas")
    Observable<API<RecommendListBean>> getRecommendAreas(@Query("llat") String llat,
                                                         @Query("llon") String llon);

    // 根据地区ID获取详细信息
    @GET("/position/current/area")
    Observable<API<LocationBean>> getCurrentArea(@Query("localid") String localid);

    /**
     * Retrofit URL-encodes the keyword as a query parameter.
     */
    @GET("/position/talent/search")
    Observable<API<SearchListBean>> searchTalent(@Query("keyword") String keyword);

    /**
     * Sends a dictionary version string; LocationDatabase.Extra names the key and default for such
     * a version.
     */
    @GET("/position/talent/increment/data")
    Observable<API<LocationIncrementBean>> getIncrementData(@Query("dicVersion") String dicVersion);
}
