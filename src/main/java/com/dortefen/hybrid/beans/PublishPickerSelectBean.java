/*
 * Describes the "pub_picker_input" picker action through a tree of public-field classes.
 * TabSelectData holds the picker settings and a list of TabItem tabs, and each TabItem holds its
 * tab's options and current selection. toJson walks the tabs in order and joins each tab's
 * selectedItems with commas. For tabs typed JSONOBJECT, it first looks up the value matching the
 * first selected item, then writes one result object per tab.
 */
package com.dortefen.hybrid.beans;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

import org.json.my.JSONArray;
import org.json.my.JSONException;
import org.json.my.JSONObject;

public class PublishPickerSelectBean extends ActionBean {

    /**
     * Public, and assigned directly rather than through accessors. toJson needs it non-null, with
     * a non-null tabDatas list.
     */
    public TabSelectData tabSelectData;
    private String callback;
    private String actionHandler;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(String actionHandler) {
        this.actionHandler = actionHandler;
    }

    public static class TabSelectData {
        public String pickerTitle;
        public String selectColor;
        public String hBarColor;
        public int dataArrSel;
        public TitleStyle titleStyle;
        public List<TabItem> tabDatas;
        public PageAction pageAction;
        public String cateId;
        /**
         * Reuses PageAction for log parameters, so it carries the same pageType and actionType
         * pair.
         */
        public PageAction logParams;
        public TitleStyle confirmStyle;
        public String cancelDirectly;
    }

    public static class PageAction {
        public String pageType;
        public String actionType;
    }


    public static class TabItem {
        public String title;
        public String type;
        public String hintText;
        public String hint;
        public String placeholder;
        public String inputType;
        public String defaultValue;
        /**
         * Starts as an empty string. toJson overwrites it only for JSONOBJECT tabs.
         */
        public String value = "";
        public TabType valueType;
        public int step = 1;
        public List<String> selectedItems;
        public List<String> optionLabels;
        /**
         * For JSONOBJECT tabs, toJson searches only the first group and uses the found position as
         * an index into optionValues. That group and optionValues must therefore line up position
         * by position.
         */
        public List<List<String>> optionGroups;
        public List<String> optionValues;
    }

    public static enum TabType {
        ERROR,
        NUMBER,
        STRING,
        JSONOBJECT,
        ARRAY
    }

    public static class TitleStyle {
        public String title;
        public String color;
    }

    public PublishPickerSelectBean() {
        super("pub_picker_input");
    }

    public String toJson() throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < tabSelectData.tabDatas.size(); i++) {
            StringBuilder sb = new StringBuilder();
            TabItem tabItem = tabSelectData.tabDatas.get(i);
            // Joins with commas and no trailing comma: ["a","b","c"] gives "a,b,c", and an empty
            // list gives an empty string. selectedItems must be non-null.
            for (int j = 0; j < tabItem.selectedItems.size(); j++) {
                if (j == tabItem.selectedItems.size() - 1) {
                    sb.append(tabItem.selectedItems.get(j));
                } else {
                    sb.append(tabItem.selectedItems.get(j) + ",");
                }
            }

            // Needs non-empty optionGroups and selectedItems. Example: a first group
            // ["one","two","three"], optionValues ["1","2","3"] and first selected item "two" give
            // index 1, so value becomes "2".
            if(tabItem.valueType == TabType.JSONOBJECT){
                final int index = findIndex(tabItem.optionGroups.get(0), tabItem.selectedItems.get(0));
                tabItem.value = tabItem.optionValues.get(index);
            }

            JSONObject object = new JSONObject();
            // resultStr carries the tab's defaultValue, not the joined selection; the selection
            // goes under "defaultselect".
            object.put("resultStr", tabSelectData.tabDatas.get(i).defaultValue);
            object.put("defaultselect", sb.toString());
            object.put("value", tabSelectData.tabDatas.get(i).value);
            array.put(object);
        }
        return JSONObject.valueToString(array);
    }

    /**
     * Linear search for the first exact match. An empty or null input, or no match at all, returns
     * 0, so the first option's value is used.
     */
    private int findIndex(List<String> options, String input) {
        for (int i = 0; i < options.size(); i++) {
            if (!TextUtils.isEmpty(input) && input.equals(options.get(i))) {
                return i;
            }
        }
        return 0;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

}
