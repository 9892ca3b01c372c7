/*
 * Carries the parsed settings of a numeric input dialog: its list of fields, which field starts
 * selected, and each field's limits and messages. InputDialog reads the items and writes each
 * typed value into resultStr. toResultJson then turns the results back into JSON for the page.
 */
package com.dortefen.android.hybrid.action.input;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InputBean extends ActionBean {
    private String title;
    private String subtitle;
    /**
     * InputDialog uses scale as the index of the field selected when the dialog opens, so it must
     * lie within the item list.
     */
    private int scale;
    private String hint;
    private List<InputItem> items;
    private String name;
    private String unit;

    public InputBean() {
        super("haw_input");
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public List<InputItem> getItems() {
        return items;
    }

    public void setItems(List<InputItem> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public static class InputItem {
        public String title;
        public String titleColor;
        public String format;
        public String defaultText;
        public String label;
        public String unit;
        public String description;
        public String resultStr;
        /**
         * maxLength and minLength bound the digit count before any decimal point, and maxDecimals
         * bounds the digits after it. A maxDecimals of 0 means whole numbers only, with the
         * keyboard's normal layout.
         */
        public int maxLength = 3;
        public int minLength = 1;
        public String errorText;
        public String errorColor;
        public int maxDecimals;
    }

    /**
     * 返回结构:
     * <pre>
     *     [{unit:'元/次', resultStr:'111'}, {unit:'元/次', resultStr:'222'}]
     * </pre>
     */
    public String toResultJson() throws JSONException {
        //[{unit:'元/次', resultStr:'111'}, {unit:'元/次', resultStr:'222'}]
        JSONArray array = new JSONArray();
        // Builds one object per item, in list order. org.json drops a key that is put with a null
        // value, so an item whose resultStr is null gets no resultStr key.
        for (int i = 0; i < items.size(); i++) {
            JSONObject item = new JSONObject();
            item.put("resultStr", items.get(i).resultStr);
            item.put("unit", items.get(i).unit);
            array.put(item);
        }
        return array.toString();
    }
}
