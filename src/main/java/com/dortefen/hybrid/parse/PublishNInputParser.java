/*
 * Reads haw_input JSON into a PublishNInputBean: top-level settings through setters, then one
 * TabData per object in tabDatas, in array order.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PublishNInputBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses haw_input: the callback, colours and one TabData per tabDatas entry (keys as the field
 * names). Unset columnCount and step keep their defaults.
 */
public class PublishNInputParser extends WebActionParser {
    public static final String ACTION = "haw_input";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        PublishNInputBean bean = new PublishNInputBean();
        bean.setCallback(json.optString("callback"));
        bean.setActionHandler(json.optString("actionHandler"));
        bean.setSelectColor(json.optString("selectColor"));
        bean.sethBarColor(json.optString("hBarColor"));
        // optInt gives 0 when dataArrSel is missing or not numeric.
        bean.setDataArrSel(json.optInt("dataArrSel"));
        bean.setFullPath(json.optString("fullPath"));
        // The tab list is always built and set, so the bean gets an empty list, never null, when
        // tabDatas is missing.
        List<PublishNInputBean.TabData> tabs = new ArrayList<>();
        JSONArray array = json.optJSONArray("tabDatas");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects are skipped, so a tab's position can differ from its
            // JSON index: [{"title":"Area"}, 5, {"title":"Rooms"}] yields two tabs.
            if (item == null) {
                continue;
            }
            PublishNInputBean.TabData tab = new PublishNInputBean.TabData();
            tab.title = item.optString("title");
            tab.type = item.optString("type");
            tab.hint = item.optString("hint");
            tab.hintText = item.optString("hintText");
            tab.inputType = item.optString("inputType");
            tab.pattern = item.optString("pattern");
            tab.unit = item.optString("unit");
            tab.defaultValue = item.optString("defaultValue");
            tab.valueText = item.optString("valueText");
            tab.dataKey = item.optString("dataKey");
            // A missing maxLength becomes 0.
            tab.maxLength = item.optInt("maxLength");
            tab.selectColor = item.optString("selectColor");
            // Passing the field's own value as fallback keeps whatever TabData starts with when
            // the key is absent; {"step":2} sets step to 2 and leaves columnCount at its initial
            // value.
            tab.columnCount = item.optInt("columnCount", tab.columnCount);
            tab.step = item.optInt("step", tab.step);
            tabs.add(tab);
        }
        bean.setTabDatas(tabs);
        return bean;
    }
}
