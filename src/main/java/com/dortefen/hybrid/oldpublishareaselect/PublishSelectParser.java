/*
 * Turns the JSON of a web "selectdata" action into a PublishSelectActionBean. Top-level fields are
 * read directly, while the select options sit in a nested data object. Options are parsed
 * recursively through parseOptions and parseOption, and each keeps its unrecognised keys in an
 * other-params map. When addIndex is set, every top-level option gets a letter index and the list
 * is sorted by that index and then by text. Copies of hot options are then placed at the front
 * under "#".
 */
package com.dortefen.hybrid.oldpublishareaselect;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.utils.PinyinConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishSelectParser extends WebActionParser {
    public static final String ACTION = "selectdata";

    @Override
    public ActionBean parseWebjson(JSONObject object) throws Exception {
        return parseSelectBean(object);
    }

    public PublishSelectActionBean parseSelectBean(JSONObject json) throws Exception {
        // A null object yields null rather than an empty bean.
        if (json == null) {
            return null;
        }
        PublishSelectActionBean actionBean = new PublishSelectActionBean();
        // Each field is copied only when its key is present, so absent keys leave the bean's
        // defaults.
        if (json.has("type")) {
            actionBean.setType(json.getString("type"));
        }
        if (json.has("callback")) {
            actionBean.setCallback(json.getString("callback"));
        }
        if (json.has("msg")) {
            actionBean.setMsg(json.getString("msg"));
        }
        // data is a string containing JSON and is parsed a second time. When it is absent or
        // empty, only type, callback and msg are set.
        if (json.has("data") && !TextUtils.isEmpty(json.getString("data"))) {
            JSONObject data = new JSONObject(json.getString("data"));
            if (data.has("paramname")) {
                actionBean.setParamname(data.getString("paramname"));
            }
            if (data.has("title")) {
                actionBean.setTitle(data.getString("title"));
            }
            if (data.has("text")) {
                actionBean.setText(data.getString("text"));
            }
            if (data.has("valueid")) {
                actionBean.setValueId(data.getString("valueid"));
            }
            if (data.has("addIndex")) {
                actionBean.setAddPinyinIndex(data.getBoolean("addIndex"));
            }
            if (data.has("option")) {
                actionBean.setDatas(parseOptions(data.getJSONArray("option")));
            }
            // Indexing applies only to the top-level options, not to their nested children.
            if (actionBean.isAddPinyinIndex() && actionBean.getDatas() != null) {
                PinyinConverter pinyinConverter = new PinyinConverter();
                List<PublishSelectBean> datas = actionBean.getDatas();
                List<PublishSelectBean> hots = new ArrayList<PublishSelectBean>();
                PublishSelectBean publishSelectBean;
                for (PublishSelectBean bean : datas) {
                    publishSelectBean
                            = bean;
                    // The index comes from zimu when it is non-empty, otherwise from the pinyin of
                    // the text, and is reduced by StringUtils.getAlpha. parseOption stores "" for
                    // a missing zimu, which sends it down the text path.
                    publishSelectBean.setPinyin(StringUtils.getAlpha(TextUtils.isEmpty(publishSelectBean.getZimu()) ? pinyinConverter.toPinyin(publishSelectBean.getText()) : publishSelectBean.getZimu()));
                    // hot items get an extra copy under the "#" index
                    if (bean.isHot()) {
                        bean = new PublishSelectBean();
                        // The copy is taken after the original's index is set and is then
                        // relabelled "#", so the original keeps its letter index in the sorted
                        // list.
                        bean.copy(publishSelectBean);
                        bean.setPinyin("#");
                        hots.add(bean);
                    }
                }
                // Collections.sort is stable, so sorting by text and then by pinyin leaves items
                // ordered by pinyin with ties in text order. For example, (B,"Bx"), (A,"Ac"),
                // (A,"Ab") become (A,"Ab"), (A,"Ac"), (B,"Bx").
                Collections.sort(datas, new Comparator<PublishSelectBean>() {

                    @Override
                    public int compare(PublishSelectBean o1, PublishSelectBean o2) {
                        String s1 = o1.getText();
                        String s2 = o2.getText();
                        if (s1 == null) {
                            return -1;
                        }
                        return s1.compareTo(s2);
                    }
                });
                Collections.sort(datas, new Comparator<PublishSelectBean>() {

                    @Override
                    public int compare(PublishSelectBean o1, PublishSelectBean o2) {
                        String s1 = o1.getPinyin();
                        String s2 = o2.getPinyin();
                        if (s1 == null) {
                            return -1;
                        }
                        return s1.compareTo(s2);
                    }
                });
                // Hot copies go in front in their input order, so each hot option appears twice:
                // once under "#" and once under its own letter.
                datas.addAll(0, hots);
            }
        }
        return actionBean;
    }


    private List<PublishSelectBean> parseOptions(JSONArray array) throws JSONException {
        // Returns null, not an empty list, for a missing or empty array, so datas and children may
        // be null.
        if (array == null || array.length() == 0) {
            return null;
        }
        List<PublishSelectBean> options = new ArrayList<PublishSelectBean>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            // An element that is not a JSON object throws and fails the whole parse.
            JSONObject object = array.getJSONObject(i);
            options.add(parseOption(object));
        }
        return options;
    }

    private PublishSelectBean parseOption(JSONObject json) throws JSONException {
        PublishSelectBean bean = new PublishSelectBean();
        if (json.has("paramname")) {
            bean.setParamname(json.getString("paramname"));
        }
        if (json.has("title")) {
            bean.setTitle(json.getString("title"));
        }
        if (json.has("text")) {
            bean.setText(json.getString("text"));
        }
        if (json.has("value")) {
            bean.setValue(json.getString("value"));
        }
        if (json.has("isparent")) {
            bean.setParent(json.getBoolean("isparent"));
        }
        if (json.has("paramid")) {
            bean.setParamId(json.getString("paramid"));
        }
        if (json.has("isHot")) {
            bean.setHot(json.getBoolean("isHot"));
        }
        bean.setZimu(json.optString("zimu"));
        if (json.has("valueid")) {
            bean.setValueId(json.getString("valueid"));
        }
        if (json.has("option")) {
            bean.setChildren(parseOptions(json.getJSONArray("option")));
        }
        // Every key read above is excluded, so only extra keys are kept:
        // {"text":"A","value":"1","color":"red"} gives {"color":"red"}.
        bean.setOtherParams(collectOtherParams(json, "paramname", "title", "text", "value", "isparent", "paramid", "isHot", "zimu", "valueid", "option"));
        return bean;
    }

    private Map collectOtherParams(JSONObject json, String... except) {
        Map otherParams = new HashMap();
        List<String> keys = Arrays.asList(except);
        Iterator iterator = json.keys();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (keys.contains(key)) {
                continue;
            }
            Object opt = json.opt(key);
            if (opt != null) {
                otherParams.put(key, opt);
            }
        }
        return otherParams;
    }
}
