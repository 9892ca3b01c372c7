/*
 * Turns a search-suggestion JSON response into a SearchImplyBean with one item per array entry. It
 * reads the list from ershouSearchImply when that key is present, otherwise from searchImply. It
 * returns null when the input is empty, when neither key exists or when the list is empty.
 */
package com.dortefen.parser;

import android.text.TextUtils;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.SearchImplyBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析器
 */
public class SearchImplyParser extends AbstractParser<SearchImplyBean> {
    @Override
    public SearchImplyBean parse(String jsonString) throws JSONException {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        SearchImplyBean searchImplyBean = new SearchImplyBean();
        ArrayList<SearchImplyBean.SearchImplyItemBean> itemBeans = new ArrayList<SearchImplyBean.SearchImplyItemBean>();
        JSONObject response = new JSONObject(jsonString);
        JSONArray resultDataJson = null;
        // 0: no imply list, 1: "ershouSearchImply", 2: "searchImply"
        int type = 0;
        // Checked first, so when both keys are present, searchImply is ignored.
        if (response.has("ershouSearchImply")) {
            type = 1;
            resultDataJson = response.getJSONArray("ershouSearchImply");
        } else if (response.has("searchImply")) {
            type = 2;
            resultDataJson = response.getJSONArray("searchImply");
        }

        if (type == 0) {
            return null;
        }

        if (resultDataJson == null) {
            return null;
        }

        if (resultDataJson.length() == 0) {
            return null;
        }
        for (int i = 0; i < resultDataJson.length(); i++) {
            // An entry that is not a JSON object throws JSONException out of parse, and the items
            // already read are lost.
            JSONObject item = resultDataJson.getJSONObject(i);
            SearchImplyBean.SearchImplyItemBean bean = new SearchImplyBean.SearchImplyItemBean();
            if (item.has("implyTitle")) {
                bean.setImplyTitle(item.getString("implyTitle"));
            }
            if (item.has("cate")) {
                bean.setCate(item.getString("cate"));
            } else {
                // Only items from ershouSearchImply get the fallback category sale; searchImply
                // items without cate keep the bean's default.
                if (type == 1) {
                    bean.setCate("sale");
                }
            }
            if (item.has("searchKey")) {
                bean.setSearchKey(item.getString("searchKey"));
            }
            // getString also succeeds for an object value and returns its text. The nested
            // getJSONObject then rejects a plain string, which is only logged, and the transfer
            // action stays unset.
            if (item.has("targetAction") && !TextUtils.isEmpty(item.getString("targetAction"))) {
                try {
                    bean.setTransferAction(item.getJSONObject("targetAction")
                            .toString());
                } catch (JSONException e) {
                    LOGGER.e("SearchImplyParser","targetAction is not a jsonObject");
                }
            }
            itemBeans.add(bean);
        }
        searchImplyBean.setItemBeans(itemBeans);
        return searchImplyBean;
    }
}
