/*
 * Turns publish_mutiSelect JSON into a PublishNestedBean, and its data and defaultSelectedCate
 * arrays into trees of PublishDefaultCateBean through the recursive cates helper. Children get
 * their parent's id unless they name their own parentId.
 */
package com.dortefen.hybrid.parse;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.hybrid.jobpublish.PublishDefaultCateBean;
import com.dortefen.hybrid.jobpublish.PublishNestedBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses publish_mutiSelect into a PublishNestedBean (keys as its field names); each category of
 * data and defaultSelectedCate is {id, text, parentId, ext, isParent, sublist}.
 */
public class PublishNestedParser extends WebActionParser {
    public static final String ACTION = "publish_mutiSelect";

    @Override
    public ActionBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        PublishNestedBean bean = new PublishNestedBean();
        bean.title = json.optString("title");
        bean.callback = json.optString("callback");
        bean.type = json.optString("type");
        bean.callbackCity = json.optString("callbackCity");
        // Missing selectedCount or searchState become 0, but autoOpenStatus falls back to the
        // bean's initial value.
        bean.selectedCount = json.optInt("selectedCount");
        bean.searchState = json.optInt("searchState");
        bean.autoOpenStatus = json.optInt("autoOpenStatus", bean.autoOpenStatus);
        // data is null, not empty, when the key is missing.
        bean.data = cates(json.optJSONArray("data"), null);
        List<PublishDefaultCateBean> selected = cates(json.optJSONArray("defaultSelectedCate"), null);
        // defaultSelectedCate is only replaced when the key is present, so the bean's initial
        // value survives otherwise.
        if (selected != null) {
            bean.defaultSelectedCate = selected;
        }
        return bean;
    }

    /**
     * Recurses once per nesting level; a null array ends a branch with null. Top-level calls pass
     * null as parentId.
     */
    private static List<PublishDefaultCateBean> cates(JSONArray array, String parentId) {
        if (array == null) {
            return null;
        }
        List<PublishDefaultCateBean> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Non-object entries are dropped.
            if (item == null) {
                continue;
            }
            // An explicit parentId wins; otherwise the enclosing item's id is used. For
            // [{"id":"1","sublist":[{"id":"11"}]}] the child 11 gets parentId "1", and the top
            // item gets null.
            PublishDefaultCateBean cate = new PublishDefaultCateBean(item.optString("parentId", parentId));
            cate.id = item.optString("id");
            cate.text = item.optString("text");
            cate.ext = item.optString("ext");
            // isParent is false when missing; selected is never read from JSON and stays false.
            cate.isParent = item.optBoolean("isParent");
            cate.sublist = cates(item.optJSONArray("sublist"), cate.id);
            list.add(cate);
        }
        return list;
    }
}
