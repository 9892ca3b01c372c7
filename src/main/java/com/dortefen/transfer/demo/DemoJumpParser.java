/*
 * Builds a tree of DemoJumpBean from JSON in which each object may carry a "list" array of child
 * objects of the same shape. parseList calls itself on every element, so the nesting depth of the
 * result follows the JSON.
 */
package com.dortefen.transfer.demo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoJumpParser {
    private static final String NAME_KEY = "name";
    private static final String LIST_KEY = "list";
    private static final String NEW_PROTOCOL_KEY = "newProtocol";
    private static final String NEW_PARAMS_KEY = "newParams";
    private static final String OLD_PROTOCOL_KEY = "oldProtocol";


    public DemoJumpParser() {

    }

    public ArrayList<DemoJumpBean> parseList(JSONObject json) throws JSONException {
        // A null object and a missing "list" key both give null, not an empty list, which is how
        // leaf beans end up with a null subList.
        if (json == null) return null;

        JSONArray listArray = json.optJSONArray(LIST_KEY);
        if (listArray == null) return null;

        ArrayList<DemoJumpBean> beanList = new ArrayList<DemoJumpBean>();
        int size = listArray.length();
        for (int i = 0; i < size; i++) {
            // getJSONObject throws JSONException if an element is not an object, which aborts the
            // whole parse.
            JSONObject obj = listArray.getJSONObject(i);
            DemoJumpBean bean = new DemoJumpBean();
            // optString returns "" for missing keys, so the string fields are never null.
            bean.setName(obj.optString(NAME_KEY));
            bean.setNewProtocol(obj.optString(NEW_PROTOCOL_KEY));
            bean.setNewParams(obj.optString(NEW_PARAMS_KEY));
            bean.setOldProtocol(obj.optString(OLD_PROTOCOL_KEY));
            ArrayList<DemoJumpBean> subList = parseList(obj);
            bean.setSubList(subList);
            beanList.add(bean);
        }
        return beanList;
    }

}
