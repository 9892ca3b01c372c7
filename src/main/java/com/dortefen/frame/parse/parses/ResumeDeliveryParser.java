/*
 * Reads the "job_dialog" action into a ResumeDeliveryBean: a show flag, a callback and a list of
 * ResumeBean entries built from the resumes array.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ResumeBean;
import com.dortefen.frame.parse.beans.ResumeDeliveryBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 协议"job_dialog"的解析
 */
public class ResumeDeliveryParser extends WebActionParser<ResumeDeliveryBean> {

    public static final String ACTION = "job_dialog";

    @Override
    public ResumeDeliveryBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ResumeDeliveryBean bean = new ResumeDeliveryBean();
        // show defaults to false and callback to null when the keys are missing.
        bean.setShowDialog(json.optBoolean("show"));
        bean.setCallback(json.optString("callback", null));
        JSONArray array = json.optJSONArray("resumes");
        // Without a resumes array the list is never set, while an empty array sets an empty list.
        if (array != null) {
            List<ResumeBean> resumes = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped, so [{"id":"7"},5] yields one resume;
                // its missing name becomes "" and isdefault becomes false.
                if (item == null) {
                    continue;
                }
                ResumeBean resume = new ResumeBean();
                resume.setId(item.optString("id"));
                resume.setName(item.optString("name"));
                resume.setDefault(item.optBoolean("isdefault"));
                resumes.add(resume);
            }
            bean.setResumes(resumes);
        }
        return bean;
    }
}
