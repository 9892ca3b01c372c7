/*
 * Declares Retrofit GET endpoints for location data. Each returns an RxJava Observable of a
 * NetResponse that wraps the decoded body. Retrofit builds the implementation and sends each
 * argument as the named query parameter.
 */
package com.dortefen.star.client.map.location.api;

import com.dortefen.star.client.map.location.model.LocationListBean;
import com.dortefen.star.client.map.location.model.RecommendListBean;
import com.dortefen.star.client.map.location.model.SearchListBean;
import com.dortefen.star.client.map.location.repository.database.LocationIncrementBean;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.net.NetResponse;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface LocationApi {

    /**
     * Coordinates are passed as strings under mlat and mlon.
     */
    @GET("/position/nearest/areas")
    Observable<NetResponse<LocationListBean>> getNearestAreas(@Query("mlat") String latitude, @Query("mlon") String longitude);

    /**
     * This endpoint uses the names llat and llon, not the mlat and mlon of getNearestAreas.
     */
    @GET("/position/recommend/areas")
    Observable<NetResponse<RecommendListBean>> getRecommendAreas(@Query("llat") String latitude, @Query("llon") String longitude);

    @GET("/position/current/area")
    Observable<NetResponse<LocationBean>> getCurrentArea(@Query("localid") String localId);

    /**
     * The keyword is sent as given; Retrofit URL-encodes the query value.
     */
    @GET("/position/talent/search")
    Observable<NetResponse<SearchListBean>> searchTalent(@Query("keyword") String keyword);

    /**
     * Sends the caller's dictionary version as dicVersion and returns a LocationIncrementBean.
     */
    @GET("/position/talent/increment/data")
    Observable<NetResponse<LocationIncrementBean>> getIncrementData(@Query("dicVersion") String version);

}
