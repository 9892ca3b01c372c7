/*
 * Turns the publish_houseRent web action into a PublishHouseRentBean. parseWebjson delegates to
 * parsePublishHouseRent, which copies the default value, default type id, suggested money and
 * text, jump URL and callback as strings. It then flattens payTypeList into a list of (value,
 * text) pairs.
 */
package com.dortefen.hybrid.parse;

import android.util.Pair;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PublishHouseRentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishHouseRentParser extends WebActionParser {

    public static final String ACTION = "publish_houseRent";

    private static final String KEY_CALLBACK = "callback";
    private static final String KEY_TEXT = "text";
    private static final String defaultValueKey = "defaultValue";
    private static final String defaultTypeIdKey = "defaultTypeID";
    private static final String payTypeListKey = "payTypeList";
    private static final String valueKey = "value";
    private static final String suggestMoneyKey = "suggestMoney";
    private static final String suggestTextKey = "suggestText";
    private static final String jumpUrlKey = "jumpURL";

    @Override
    public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
        return parsePublishHouseRent(josnObject);
    }

    /**
     * Requires a non-null json, since the reads start without a null guard.
     */
    public PublishHouseRentBean parsePublishHouseRent(JSONObject json)
            throws Exception {
        PublishHouseRentBean bean = new PublishHouseRentBean();
        bean.setDefaultValue(json.optString(defaultValueKey));
        bean.setDefaultTypeId(json.optString(defaultTypeIdKey));
        bean.setSuggestMoney(json.optString(suggestMoneyKey));
        bean.setSuggestText(json.optString(suggestTextKey));
        // The jumpURL key is stored through setJumpAction.
        bean.setJumpAction(json.optString(jumpUrlKey));
        bean.setCallback(json.optString(KEY_CALLBACK));

        // The list is attached to the bean before it is filled, so the bean always holds a list,
        // which stays empty when payTypeList is absent or not an array.
        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
        bean.setList(list);

        JSONArray buyArray = json.optJSONArray(payTypeListKey);
        if (buyArray != null) {
            int size = buyArray.length();
            for (int i = 0; i < size; i++) {
                // getJSONObject throws for a non-object element and aborts the parse. Missing
                // value or text become empty strings, so {"value":"1","text":"A"} gives the pair
                // ("1","A") with value first and text second.
                JSONObject buyObj = buyArray.getJSONObject(i);
                String value = buyObj.optString(valueKey);
                String text = buyObj.optString(KEY_TEXT);
                Pair<String, String> pair = new Pair<String, String>(value,
                        text);
                list.add(pair);
            }
        }
        return bean;

    }
}
