package com.dortefen.star.client.map.location.api;

import com.dortefen.star.client.map.location.model.LocationListBean;
import com.dortefen.star.client.map.location.model.RecommendListBean;
import com.dortefen.star.client.map.location.model.SearchListBean;
import com.dortefen.star.client.map.location.repository.database.LocationIncrementBean;
import com.dortefen.town.supportor.location.model.LocationBean;
import com.dortefen.town.supportor.net.NetResponse;

import retrofit2.b.f;
import retrofit2.b.t;

import rx.Observable;

public interface LocationApi {

    @f("/position/nearest/areas")
    Observable<NetResponse<LocationListBean>> getNearestAreas(@t("mlat") String latitude, @t("mlon") String longitude);

    @f("/position/recommend/areas")
    Observable<NetResponse<RecommendListBean>> getRecommendAreas(@t("llat") String latitude, @t("llon") String longitude);

    @f("/position/current/area")
    Observable<NetResponse<LocationBean>> getCurrentArea(@t("localid") String localId);

    /**
     * The keyword is passed through as given, with no trimming here.
     */
    @f("/position/talent/search")
    Observable<NetResponse<SearchListBean>> searchTalent(@t("keyword") String keyword);

    /**
     * Sends the caller's dictionary version as dicVersion to fetch increment data.
     */
    @f("/position/talent/increment/data")
    Observable<NetResponse<LocationIncrementBean>> getIncrementData(@t("dicVersion") String version);

}
