/*
 * Turns the JSONP reply of the suggestion search into a Group of CommunityItem. It strips the
 * callback wrapper and reads the array under w. For each entry it copies the name, id and address
 * and builds area and block objects whose names come from the local area table. Null or too-short
 * input yields null, while a reply without w yields an empty group.
 */
package com.dortefen.hybrid.oldpublishcommunityselect;

import com.dortefen.commons.entity.Group;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.database.client.DatabaseClient;
import com.dortefen.database.client.model.AreaBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuggestParser extends AbstractParser {

    @Override
    public Group<CommunityItem> parse(String sourceStr) throws JSONException {
        if (sourceStr == null) {
            return null;
        }

        String resultStr = sourceStr.trim();
        // 去除jsonp 字符
        if (resultStr.length() <= 14) {
            return null;
        }
        // Drops the first 13 characters and the last one, so callback9367({"w":[]}) becomes
        // {"w":[]}. Input of 14 characters or fewer was rejected above, so the substring range is
        // never inverted.
        resultStr = resultStr.substring(13, resultStr.length() - 1);
        Group<CommunityItem> list = new Group<>();
        final JSONObject json = new JSONObject(resultStr);
        if (json.has("w")) {
            final JSONArray jsonList = json.getJSONArray("w");
            int length = jsonList.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = jsonList.getJSONObject(i);
                CommunityItem item = new CommunityItem();
                // The item is added before its fields are set, so an entry with none of the known
                // keys still produces an empty item.
                list.add(item);
                if (object.has("k")) {
                    item.setName(object.getString("k"));
                }
                if (object.has("id")) {
                    item.setId(object.getString("id"));
                }
                if (object.has("s")) {
                    item.setAddress(object.getString("s"));
                }
                // The area and block ids are always kept, but their names stay unset when the id
                // has no row in the local area table.
                if (object.has("r")) {
                    CommunityItem.CommunityArea area = new CommunityItem.CommunityArea();
                    area.id = object.getString("r");
                    AreaBean dataBean = DatabaseClient.getInstance().getAreaDAO().findArea(area.id);
                    if (dataBean != null) {
                        area.setName(dataBean.getName());
                    }
                    item.setArea(area);
                }
                if (object.has("m")) {
                    CommunityItem.BlockInfo block = new CommunityItem.BlockInfo();
                    block.id = object.getString("m");
                    AreaBean dataBean = DatabaseClient.getInstance().getAreaDAO().findArea(block.id);
                    if (dataBean != null) {
                        block.setName(dataBean.getName());
                    }
                    item.setBlock(block);
                }
            }
        }
        return list;
    }
}
