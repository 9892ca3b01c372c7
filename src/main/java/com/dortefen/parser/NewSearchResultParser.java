/*
 * Parses a search result reply into a NewSearchResultBean. Empty input gives null; otherwise a
 * bean is returned, filled only if a top-level result key exists. Summary fields and the category
 * list come from result.getListInfo, while the shuffling item and web params are read from the top
 * level, and then only when result exists. Each optional key is checked with has() before a strict
 * getter, so missing keys leave fields untouched but a present key of the wrong type throws.
 */
package com.dortefen.parser;

import android.text.TextUtils;

import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.model.NewSearchResultBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchResultParser extends AbstractParser<NewSearchResultBean> {

    private static final String KEY_KEYWORD = "key";
    private static final String KEY_TOTAL_NUMBER = "totalNumber";
    private static final String KEY_HAS_SWITCH = "hasSwitch";
    private static final String KEY_SWITCH_URL = "switchURL";
    private static final String KEY_SECOND_CATE_URL = "secondCateURL";
    private static final String KEY_CATE_LIST = "cateList";
    private static final String KEY_CATE_NAME = "cateName";
    private static final String KEY_COUNT = "count";
    private static final String KEY_URL = "url";
    private static final String KEY_TRANSFER = "transfer";
    private static final String KEY_SHUFFLING = "shuffling";
    private static final String KEY_WEB_PARAMS = "webParams";
    private static final String KEY_SHOW_NUM = "shownum";
    private static final String KEY_CLASS_POLICY = "classpolicy";
    private static final String KEY_EC_KEYWORD = "ecKeyword";
    private static final String KEY_EC_LEVEL = "ecLevel";

    @Override
    public NewSearchResultBean parse(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return null;
        NewSearchResultBean bean = new NewSearchResultBean();
        JSONObject jsonObject = new JSONObject(json);
        // Without a result key the bean comes back with no fields set, even if shuffling or
        // webParams are present.
        if (jsonObject.has("result")) {
            JSONObject resultObj = jsonObject.getJSONObject("result");
            // getListInfo is required once result exists; getJSONObject throws if it is absent.
            JSONObject getListInfo = resultObj.getJSONObject("getListInfo");
            if (getListInfo.has(KEY_TOTAL_NUMBER)) {
                // totalNumber must be numeric, else getInt throws and the whole parse fails.
                bean.setTotalNum(getListInfo.getInt(KEY_TOTAL_NUMBER));
            }
            if (getListInfo.has(KEY_KEYWORD)) {
                bean.setKey(getListInfo.getString(KEY_KEYWORD));
            }
            if (getListInfo.has(KEY_HAS_SWITCH)) {
                bean.setHasSwitch(getListInfo.getString(KEY_HAS_SWITCH));
            }
            if (getListInfo.has(KEY_SWITCH_URL)) {
                bean.setSwitchUrl(getListInfo.getString(KEY_SWITCH_URL));
            }
            if (getListInfo.has(KEY_SECOND_CATE_URL)) {
                // The secondCateURL text is stored through setHitJumpJson as given.
                bean.setHitJumpJson(getListInfo.getString(KEY_SECOND_CATE_URL));
            }
            if (getListInfo.has(KEY_EC_KEYWORD)) {
                bean.setEcKeyword(getListInfo.getString(KEY_EC_KEYWORD));
            }
            if (getListInfo.has(KEY_EC_LEVEL)) {
                // ecLevel is read with getInt, which throws on a non-numeric value.
                bean.setEcLevel(getListInfo.getInt(KEY_EC_LEVEL));
            }
            if (getListInfo.has(KEY_CATE_LIST)) {
                // The list is set only when cateList exists; otherwise the bean's list is left as
                // constructed.
                ArrayList<NewSearchResultBean.SearchResultItemBean> list = new ArrayList<>();
                JSONArray cateArray = getListInfo.getJSONArray(KEY_CATE_LIST);
                int len = cateArray.length();
                for (int i = 0; i < len; i++) {
                    // Category entries keep array order, and each field is set only if present;
                    // e.g. {"cateName":"Phones","count":3} yields name Phones, count 3, and no URL
                    // or jump JSON.
                    JSONObject item = cateArray.getJSONObject(i);
                    NewSearchResultBean.SearchResultItemBean itemBean = new NewSearchResultBean.SearchResultItemBean();
                    if (item.has(KEY_CATE_NAME)) {
                        itemBean.setCateName(item.getString(KEY_CATE_NAME));
                    }
                    if (item.has(KEY_COUNT)) {
                        itemBean.setCount(item.getInt(KEY_COUNT));
                    }
                    if (item.has(KEY_URL)) {
                        itemBean.setCateUrl(item.getString(KEY_URL));
                    }
                    if (item.has(KEY_TRANSFER)) {
                        // transfer is kept as raw text through setJumpJson.
                        itemBean.setJumpJson(item.getString(KEY_TRANSFER));
                    }
                    list.add(itemBean);
                }
                bean.setList(list);
            }
            // shuffling sits at the top level beside result, not inside getListInfo, and fills the
            // same four fields as a category entry.
            if (jsonObject.has(KEY_SHUFFLING)) {
                JSONObject shuffling = jsonObject.getJSONObject(KEY_SHUFFLING);
                NewSearchResultBean.SearchResultItemBean itemBean = new NewSearchResultBean.SearchResultItemBean();
                if (shuffling.has(KEY_CATE_NAME)) {
                    itemBean.setCateName(shuffling.getString(KEY_CATE_NAME));
                }
                if (shuffling.has(KEY_COUNT)) {
                    itemBean.setCount(shuffling.getInt(KEY_COUNT));
                }
                if (shuffling.has(KEY_URL)) {
                    itemBean.setCateUrl(shuffling.getString(KEY_URL));
                }
                if (shuffling.has(KEY_TRANSFER)) {
                    itemBean.setJumpJson(shuffling.getString(KEY_TRANSFER));
                }
                bean.setShuffling(itemBean);
            }
            // webParams also sits at the top level; its two fields are written straight onto the
            // WebParams object.
            if (jsonObject.has(KEY_WEB_PARAMS)) {
                JSONObject webParams = jsonObject.getJSONObject(KEY_WEB_PARAMS);
                NewSearchResultBean.WebParams webParamsBean = new NewSearchResultBean.WebParams();
                if (webParams.has(KEY_SHOW_NUM)) {
                    // shownum must be numeric, else getInt throws.
                    webParamsBean.shownum = webParams.getInt(KEY_SHOW_NUM);
                }
                if (webParams.has(KEY_CLASS_POLICY)) {
                    webParamsBean.classpolicy = webParams.getString(KEY_CLASS_POLICY);
                }
                bean.setWebParams(webParamsBean);
            }
        }
        return bean;
    }

}
