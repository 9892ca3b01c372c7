/*
 * Parses the new_area_input web action into a PublishCommunitySelectBean. The callback,
 * placeholder, action handler and category id are copied when present. The data field is a JSON
 * object encoded inside a string, and parseCommunityDatas decodes it into a list of CommunityInfo
 * entries. Null input returns null, while a present value that getString or the nested JSON parse
 * rejects throws out of parseWebjson.
 */
package com.dortefen.hybrid.parse;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommunityInfo;
import com.dortefen.hybrid.beans.PublishCommunitySelectBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewAreaInputParser extends WebActionParser {

    public static final String ACTION = "new_area_input";

    @Override
    public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
        return parseNewAreaInput(josnObject);
    }

    public PublishCommunitySelectBean parseNewAreaInput(JSONObject josnObject) throws Exception {
        if (josnObject == null)
            return null;

        PublishCommunitySelectBean bean =
                new PublishCommunitySelectBean();

        if (josnObject.has("callback")) {
            bean.setCallback(josnObject.getString("callback"));
        }

        if (josnObject.has("placeholder")) {
            bean.setPlaceHolder(josnObject.getString("placeholder"));
        }

        if (josnObject.has("action_handler")) {
            bean.setActionHandler(josnObject.getString("action_handler"));
        }

        if (josnObject.has("cate_id")) {
            bean.setCateId(josnObject.optString("cate_id"));
        }

        if (josnObject.has("data")) {
            // data arrives as a string that holds JSON, so it is read with getString and parsed a
            // second time. An empty string skips parsing and leaves the community list unset
            // rather than empty.
            String datas = josnObject.getString("data");
            if (!TextUtils.isEmpty(datas)) {
                JSONObject data = new JSONObject(datas);
                List<CommunityInfo> communityInfos = parseCommunityDatas(data);
                bean.setCommunityDatas(communityInfos);
            }
        }

        return bean;
    }

    /**
     * Reads the dataArr array of the decoded object into CommunityInfo entries, one per element
     * and in the same order; without dataArr it returns an empty list, not null.
     */
    private List<CommunityInfo> parseCommunityDatas(JSONObject data)
            throws JSONException {
        List<CommunityInfo> communityInfos = new ArrayList<CommunityInfo>();
        if (data.has("dataArr")) {
            JSONArray datas = data.getJSONArray("dataArr");
            int size = datas.length();
            for (int i = 0; i < size; i++) {
                CommunityInfo communityInfo = new CommunityInfo();
                // Every element yields an entry even if none of its keys exist. Each of areaName,
                // detailAdd, quyu, locationLat and locationLon is copied only when present, and
                // the coordinates stay strings.
                communityInfos.add(communityInfo);

                JSONObject dataObj = datas.getJSONObject(i);
                if (dataObj.has("areaName")) {
                    communityInfo.setName(dataObj.getString("areaName"));
                }

                if (dataObj.has("detailAdd")) {
                    communityInfo.setAddress(dataObj.getString("detailAdd"));
                }

                if (dataObj.has("quyu")) {
                    communityInfo.setDistrict(dataObj.getString("quyu"));
                }

                if (dataObj.has("locationLat")) {
                    communityInfo.setLatitude(dataObj.getString("locationLat"));
                }

                if (dataObj.has("locationLon")) {
                    communityInfo.setLongitude(dataObj.getString("locationLon"));
                }
            }
        }
        return communityInfos;
    }
}
