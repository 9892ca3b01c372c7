/*
 * Gson-mapped model of the nearby-community reply: a list of communities plus a list of area
 * entries, of which the presenter reads only the first two, as area and block. The nested
 * NearbyRequest builds the xqnearby call from four string parameters, and its parser removes
 * backslashes, maps the text with Gson and then swaps the names of those first two area entries
 * for names found in the local area database. Data flows one way: request, then parser, then this
 * object, which the presenter turns into CommunityItem values.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import com.google.gson.Gson;
import com.dortefen.ServerUrls;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;
import com.dortefen.commoncode.network.rx.parser.RxParser;
import com.dortefen.commons.utils.UrlUtils;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CommunityResponse {

    /**
     * Both lists are filled by Gson from the JSON keys of the same names and stay null when a key
     * is absent, so readers must check for null.
     */
    private List<Community> communities;
    private List<AreaItem> areas;

    /**
     * One area entry; value is the key looked up in the local area table, and name may be replaced
     * after parsing.
     */
    public static class AreaItem {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    public List<AreaItem> getAreas() {
        return areas;
    }

    public void setAreas(List<AreaItem> areas) {
        this.areas = areas;
    }

    public static class Community {

        private String name;
        private String id;
        private String address;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }

    public List<Community> getCommunities() {
        return communities;
    }

    public void setCommunities(List<Community> communities) {
        this.communities = communities;
    }


    /**
     * Request for communities near a position; instances come only from create, because the
     * constructor is private.
     */
    public static class NearbyRequest extends CommunityRequest<CommunityResponse> {
        private String geoia;
        private String range;
        private String num;
        private String localFullPath;

        public static NearbyRequest create(String geoia, String range, String num, String localFullPath) {
            return new NearbyRequest(geoia, range, num, localFullPath);
        }

        private NearbyRequest(String geoia, String range, String num, String localFullPath) {
            this.geoia = geoia;
            this.range = range;
            this.num = num;
            this.localFullPath = localFullPath;
        }

        /**
         * Passed unchanged to RxRequest.setMethod in createRxRequest.
         */
        @Override
        public int method() {
            return 0;
        }

        @Override
        public String url() {
            // The path already ends in '?'; parameters are not part of this URL and are attached
            // one by one in createRxRequest.
            return UrlUtils.newUrl(ServerUrls.defaultTalentUrl, "xqnearby?");
        }

        @Override
        public List<RequestParam> params() {
            // Order is fixed; null values are kept here and dropped later, in createRxRequest.
            List<RequestParam> params = new ArrayList<>();
            params.add(new RequestParam("geoia", geoia));
            params.add(new RequestParam("range", range));
            params.add(new RequestParam("num", num));
            params.add(new RequestParam("localFullPath", localFullPath));
            return params;
        }

        @Override
        public RxParser<CommunityResponse> parser() {
            return new NearbyResponseParser();
        }

        @Override
        public RxRequest<CommunityResponse> createRxRequest() {
            // Each call gets a fresh parser from parser(), so no parser state is shared between
            // requests.
            RxRequest<CommunityResponse> request = new RxRequest<CommunityResponse>()
                    .setUrl(url())
                    .setMethod(method())
                    .setParser(parser());
            List<RequestParam> params = params();
            for (RequestParam param : params) {
                // A null value sends no key at all; other values go out as text, e.g. an Integer
                // 20 becomes "20".
                if (param.value != null) {
                    request.addParam(param.key, String.valueOf(param.value));
                }
            }
            return request;
        }

        /**
         * Non-static inner class, so each instance is tied to the NearbyRequest that created it.
         */
        private class NearbyResponseParser extends RxJsonStringParser<CommunityResponse> {

            @Override
            public CommunityResponse parse(String json) throws JSONException {
                return parseResponse(json);
            }

            public CommunityResponse parseResponse(String response) throws JSONException {
                Gson gson = new Gson();
                // Every backslash is removed before parsing, e.g. the text {\"id\":\"7\"} becomes
                // {"id":"7"} and can then be read as an object.
                response = response.replace("\\", "");
                CommunityResponse communityResponse = gson.fromJson(response, CommunityResponse.class);
                // Gson can yield null, for example for empty text; that null is returned
                // unchanged.
                if (communityResponse != null) {
                    List<AreaItem> areaItemList = communityResponse.getAreas();
                    if (areaItemList != null && areaItemList.size() > 0) {
                        int len = areaItemList.size();
                        if (len > 0) {
                            // Index 0 is the area and index 1 the block, the same positions the
                            // presenter reads; any later entries keep the server names.
                            AreaItem areaItem = areaItemList.get(0);
                            if (areaItem != null) {
                                // 用本地区域库中的名称替换
                                AreaBean areaBean = DatabaseClient.getInstance().getAreaDAO().findArea(areaItem.getValue());
                                // When findArea finds no row, the name sent by the server is kept.
                                if (areaBean != null) {
                                    areaItem.setName(areaBean.getName());
                                }
                            }
                            if (len > 1) {
                                AreaItem areaItemB = areaItemList.get(1);
                                if (areaItemB != null) {
                                    AreaBean areaBean = DatabaseClient.getInstance().getAreaDAO().findArea(areaItemB.getValue());
                                    if (areaBean != null) {
                                        areaItemB.setName(areaBean.getName());
                                    }
                                }
                            }
                        }
                    }
                }
                return communityResponse;
            }
        }

    }
}
