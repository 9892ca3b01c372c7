package com.dortefen.zenvelor.model;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Record page settings from the caller's JSON: kind ("noSegment" / "segment"), segment labels and
 * seconds per segment, title, rule link, log path and source, and the preview's rotate button.
 */
public class RecordConfigBean implements Serializable {
    public String recordType;
    public List<String> segments = new ArrayList<>();
    public int segmentTime;
    public String recordTitle;
    public String ruleAction;
    public String full_path;
    public String source;
    public boolean hideRotateButton;

    /** Null for empty or malformed JSON. */
    public static RecordConfigBean parser(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            RecordConfigBean bean = new RecordConfigBean();
            bean.recordType = o.optString("recordType");
            JSONArray array = o.optJSONArray("segments");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    bean.segments.add(array.optString(i));
                }
            }
            bean.segmentTime = o.optInt("segmentTime", 20);
            bean.recordTitle = o.optString("recordTitle");
            bean.ruleAction = o.optString("ruleAction");
            bean.full_path = o.optString("full_path");
            bean.source = o.optString("source");
            bean.hideRotateButton = o.optBoolean("hideRotateButton");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }
}
