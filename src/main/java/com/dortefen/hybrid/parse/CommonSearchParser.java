/*
 * Maps the init_search web action's JSON into a CommonSearchBean. parseWebjson delegates to
 * parseCommonSearch, which copies the list name, category name and id, placeholder and default
 * value as plain strings.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.beans.CommonSearchBean;

import org.json.JSONObject;

public class CommonSearchParser extends WebActionParser {
    public static final String ACTION = "init_search";
    private static final String listNameKey = "list_name";
    private static final String cateKey = "cate";
    private static final String cateIdKey = "cate_id";

    private static final String defaultValueKey = "default_value";
    private static final String placeholderKey = "placeholder";

    @Override
    public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
        return parseCommonSearch(josnObject);
    }

    /**
     * 公共搜索解析
     */
    public CommonSearchBean parseCommonSearch(JSONObject josnObject)
            throws Exception {
        // A null payload yields a null bean rather than an empty one, so callers of parseWebjson
        // must handle null.
        if (josnObject == null)
            return null;

        CommonSearchBean bean = new CommonSearchBean();

        // Every field is read with optString, so a missing key becomes an empty string and no key
        // is required; cate fills the category name and cate_id fills the id.
        bean.setListName(josnObject.optString(listNameKey));
        bean.setCateName(josnObject.optString(cateKey));
        String cateIdValue = josnObject.optString(cateIdKey);
        bean.setCateId(cateIdValue);
        bean.setPlaceHolder(josnObject.optString(placeholderKey));
        bean.setDefaultValue(josnObject.optString(defaultValueKey));
        return bean;
    }

}
