/*
 * Builds and runs the two HTTP requests used for community selection, each returning an rx
 * Observable from the shared HTTP engine. One is a GET suggestion search parsed by SuggestParser;
 * the other is a detail request built by CommunityResponse.NearbyRequest.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import com.dortefen.ServerUrls;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.entity.Group;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.rx.RxDataManager;

import rx.Observable;

public class CommunityRequester {

    /**
     * Asks for up to 15 suggestions that match inputKey within the city. The callback parameter
     * gives a JSONP reply, and SuggestParser cuts off its fixed 13-character prefix, the length of
     * the callback name plus its opening parenthesis.
     */
    public Observable<Group<CommunityItem>> searchSuggest(String cityId, String inputKey){
        final RxRequest request = new RxRequest<>()
                .setUrl(UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "searchsuggest_6.do"))
                .addParam("inputbox", inputKey)
                .addParam("cityid", cityId)
                .addParam("type", "1")
                .addParam("num", "15")
                .addParam("callback", "callback9367")
                .setMethod(RxRequest.GET)
                .setParser(new SuggestParser());

        return RxDataManager.getHttpEngine().exec(request);
    }
    public Observable<CommunityResponse> fetchCommunityDetail(String cityId, String xiaoQuId, String localLat, String localLon){
        final RxRequest<CommunityResponse> request = CommunityResponse.NearbyRequest.create(cityId, xiaoQuId, localLat, localLon)
                .createRxRequest();
        return RxDataManager.getHttpEngine().exec(request);
    }
}
