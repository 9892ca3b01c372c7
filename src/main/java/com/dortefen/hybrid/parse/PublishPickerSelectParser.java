/*
 * Reads pub_picker_input JSON into a PublishPickerSelectBean holding one TabSelectData: picker
 * settings, two title styles, page and log actions, and a TabItem per object of tabDatas. Private
 * helpers turn the nested objects and string arrays into their bean types, each giving null for a
 * missing input.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.PublishPickerSelectBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses pub_picker_input: the callback and the picker's settings and tabs (keys as the field
 * names). A tab's valueType follows the JSON type of its value, or of its first option value.
 */
public class PublishPickerSelectParser extends WebActionParser {
    public static final String ACTION = "pub_picker_input";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        PublishPickerSelectBean bean = new PublishPickerSelectBean();
        bean.setCallback(json.optString("callback"));
        bean.setActionHandler(json.optString("actionHandler"));
        PublishPickerSelectBean.TabSelectData data = new PublishPickerSelectBean.TabSelectData();
        data.pickerTitle = json.optString("pickerTitle");
        data.selectColor = json.optString("selectColor");
        data.hBarColor = json.optString("hBarColor");
        // A missing dataArrSel becomes 0.
        data.dataArrSel = json.optInt("dataArrSel");
        data.cateId = json.optString("cateId");
        data.cancelDirectly = json.optString("cancelDirectly");
        // Each style is null when its object is absent.
        data.titleStyle = style(json.optJSONObject("titleStyle"));
        data.confirmStyle = style(json.optJSONObject("confirmStyle"));
        data.pageAction = pageAction(json.optJSONObject("pageAction"));
        // logParams goes through the same helper as pageAction, so only its pageType and
        // actionType keys are read.
        data.logParams = pageAction(json.optJSONObject("logParams"));
        // tabDatas is always a list, empty when the key is missing; non-object entries are
        // skipped.
        data.tabDatas = new ArrayList<>();
        JSONArray tabs = json.optJSONArray("tabDatas");
        for (int i = 0; tabs != null && i < tabs.length(); i++) {
            JSONObject item = tabs.optJSONObject(i);
            if (item != null) {
                data.tabDatas.add(tab(item));
            }
        }
        bean.tabSelectData = data;
        return bean;
    }

    private static PublishPickerSelectBean.TabItem tab(JSONObject item) {
        PublishPickerSelectBean.TabItem tab = new PublishPickerSelectBean.TabItem();
        tab.title = item.optString("title");
        tab.type = item.optString("type");
        tab.hintText = item.optString("hintText");
        tab.hint = item.optString("hint");
        tab.placeholder = item.optString("placeholder");
        tab.inputType = item.optString("inputType");
        tab.defaultValue = item.optString("defaultValue");
        // The TabItem's own field values are the fallback, so a missing value or step keeps what
        // TabItem starts with.
        tab.value = item.optString("value", tab.value);
        tab.step = item.optInt("step", tab.step);
        // Each list is null when its key is missing, so callers must tell a missing list from an
        // empty one.
        tab.selectedItems = strings(item.optJSONArray("selectedItems"));
        tab.optionLabels = strings(item.optJSONArray("optionLabels"));
        tab.optionValues = strings(item.optJSONArray("optionValues"));
        JSONArray groups = item.optJSONArray("optionGroups");
        if (groups != null) {
            tab.optionGroups = new ArrayList<>();
            for (int i = 0; i < groups.length(); i++) {
                // An inner entry that is not an array adds a null element, keeping group positions
                // aligned with the JSON.
                tab.optionGroups.add(strings(groups.optJSONArray(i)));
            }
        }
        // The raw value decides the type before any string conversion; if value is absent, the
        // first optionValues element is used. "value":3 gives NUMBER; no value with optionValues
        // ["a","b"] gives STRING.
        Object typed = item.opt("value");
        if (typed == null && item.optJSONArray("optionValues") != null) {
            // An empty optionValues array gives null here, which leads to ERROR.
            typed = item.optJSONArray("optionValues").opt(0);
        }
        tab.valueType = valueType(typed);
        return tab;
    }

    /**
     * Booleans, JSON null and null match no branch and give ERROR.
     */
    private static PublishPickerSelectBean.TabType valueType(Object value) {
        if (value instanceof Number) {
            return PublishPickerSelectBean.TabType.NUMBER;
        } else if (value instanceof String) {
            return PublishPickerSelectBean.TabType.STRING;
        } else if (value instanceof JSONObject) {
            return PublishPickerSelectBean.TabType.JSONOBJECT;
        } else if (value instanceof JSONArray) {
            return PublishPickerSelectBean.TabType.ARRAY;
        }
        return PublishPickerSelectBean.TabType.ERROR;
    }

    private static List<String> strings(JSONArray array) {
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // optString turns each element into text, so [1,"a"] becomes ["1","a"] and the list
            // keeps the array's length.
            list.add(array.optString(i));
        }
        return list;
    }

    private static PublishPickerSelectBean.TitleStyle style(JSONObject json) {
        if (json == null) {
            return null;
        }
        PublishPickerSelectBean.TitleStyle style = new PublishPickerSelectBean.TitleStyle();
        style.title = json.optString("title");
        style.color = json.optString("color");
        return style;
    }

    /**
     * Reads only pageType and actionType; other keys are ignored.
     */
    private static PublishPickerSelectBean.PageAction pageAction(JSONObject json) {
        if (json == null) {
            return null;
        }
        PublishPickerSelectBean.PageAction action = new PublishPickerSelectBean.PageAction();
        action.pageType = json.optString("pageType");
        action.actionType = json.optString("actionType");
        return action;
    }
}
