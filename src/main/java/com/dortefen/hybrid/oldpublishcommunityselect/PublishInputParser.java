/*
 * Turns the JSON of an area_input web action into a PublishInputBean: the callback name is copied,
 * and the data field, held as JSON text, is parsed again into CommunityItems. Its quyu array fills
 * one area (index 0) and one block (index 1), and every item from the xiaoqu array then points to
 * those same two objects.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishInputParser extends WebActionParser {

    public static final String ACTION = "area_input";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
       return parsePublishInput(json);
    }

    private List<CommunityItem> parseCommunities(JSONObject json, CommunityItem.CommunityArea area,
                                                 CommunityItem.BlockInfo block) throws JSONException {
        List<CommunityItem> items = new ArrayList<>();
        // Without xiaoqu the list is empty; each item is added before its fields are read, so an
        // entry with no name or address still shows up with those unset.
        if (json.has("xiaoqu")) {
            JSONArray xiaoquArray = json.getJSONArray("xiaoqu");
            int len = xiaoquArray.length();
            for (int i = 0; i < len; i++) {
                CommunityItem item = new CommunityItem();
                items.add(item);
                JSONObject xiaoquJson = xiaoquArray.getJSONObject(i);
                if (xiaoquJson.has("name")) {
                    item.setName(xiaoquJson.getString("name"));
                }
                if (xiaoquJson.has("address")) {
                    item.setAddress(xiaoquJson.getString("address"));
                }
                // All items share the same area and block instances, so changing one item's area
                // changes it for every item.
                item.setArea(area);
                item.setBlock(block);
            }
        }
        return items;
    }

    private void parseDistricts(JSONObject json, CommunityItem.CommunityArea area, CommunityItem.BlockInfo block) throws JSONException {
        if (json.has("quyu")) {
            JSONArray quyuArray = json.getJSONArray("quyu");
            int len = quyuArray.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = quyuArray.getJSONObject(i);
                // Entries past index 1 are ignored, e.g.
                // [{value:"1",name:"A"},{value:"2",name:"B"},{...}] gives area 1/A and block 2/B.
                if (i == 0) {
                    if (object.has("value")) {
                        area.id = object.getString("value");
                    }
                    if (object.has("name")) {
                        area.name = object.getString("name");
                    }
                } else if (i == 1) {
                    if (object.has("value")) {
                        block.id = object.getString("value");
                    }
                    if (object.has("name")) {
                        block.name = object.getString("name");
                    }
                }
            }
        }
    }

    public PublishInputBean parsePublishInput(JSONObject jsonObj) throws Exception {
        if (jsonObj == null) {
            // A missing or empty data field yields a bean holding only the callback, with the
            // community list unset.
            return null;
        }
        PublishInputBean data = new PublishInputBean();
        if (jsonObj.has("callback")) {
            data.setCallback(jsonObj.getString("callback"));
        }
        if (jsonObj.has("data")) {
            String json = jsonObj.getString("data");
            if (!TextUtils.isEmpty(json)) {
                // data is read as text and parsed into a second JSONObject; malformed text throws
                // a JSONException to the caller.
                JSONObject obj = new JSONObject(json);
                CommunityItem.CommunityArea area = new CommunityItem.CommunityArea();
                CommunityItem.BlockInfo block = new CommunityItem.BlockInfo();
                parseDistricts(obj, area, block);
                List<CommunityItem> datas = parseCommunities(obj, area, block);
                data.setCommunityDatas(datas);
            }
        }
        return data;
    }
}
