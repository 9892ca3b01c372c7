/*
 * Turns the JSON config block of the hybrid protocol into a WebPageConfig. Through the opt
 * getters, missing string keys become empty strings and missing boolean keys false, except
 * contain_status_bar, which defaults to true. Malformed JSON throws JSONException and empty input
 * returns null. The settings object is read into WebPageOptions only when present, and logParam
 * entries are copied as strings into a map that is set even when the block is absent.
 */
package com.dortefen.android.hybrid;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.dortefen.android.hybrid.util.JsonParser2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析Hybrid协议中的Config标签
 *
 */
class PageConfigParser extends JsonParser2<WebPageConfig> {
    @Override
    public WebPageConfig parse(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Throws JSONException for text that is not a JSON object.
        JSONObject jsonObj = new JSONObject(json);
        WebPageConfig config = new WebPageConfig();

        config.setUrl(jsonObj.optString("url"));
        config.setTitle(jsonObj.optString("title"));
        config.setCateName(jsonObj.optString("list_name"));
        config.setCateId(jsonObj.optString("categoryid"));
        config.setSourceTag(jsonObj.optString("loadingtype"));
        //是否关闭activity
        config.setFinish(jsonObj.optBoolean("isfinish"));
        config.setBackToRoot(jsonObj.optBoolean("backtoroot"));
        config.setDomainTips(jsonObj.optString("domainTips"));

        config.setBackProtocol(jsonObj.optString("backprotocal"));
        config.setSupportPullRefresh(jsonObj.optBoolean("pullRefresh"));

        config.setSaveStep(jsonObj.optBoolean("save_step"));

        config.setRmHeader(jsonObj.optBoolean("rmHeader"));

        config.setNoTitle(jsonObj.optBoolean("disableScreenshot"));

        JSONObject controlObj = jsonObj.optJSONObject("settings");

        if (controlObj != null) {
            WebPageConfig.WebPageOptions options = new WebPageConfig.WebPageOptions();
            options.setShowTitleBar(controlObj.optBoolean("hide_title_panel"));
            // Defaults to true when the key is absent, unlike the other booleans.
            options.setShowBackButton(controlObj.optBoolean("contain_status_bar", true));
            options.setTitleText(controlObj.optString("status_bar_mode"));
            options.setSubtitleText(controlObj.optString("status_bar_color"));
            options.setShowCloseButton(controlObj.optBoolean("use_default_status_bar"));
            config.setExtraOptions(options);
        }

        // Set on the config before filling, so the config always carries a map, empty when
        // logParam is missing.
        HashMap<String, String> logParamMap = new HashMap<String, String>();
        config.setLogParamMap(logParamMap);
        JSONObject logParamObj = jsonObj.optJSONObject("logParam");
        if (logParamObj != null) {
            Iterator<String> keys = logParamObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString converts non-string values such as numbers to their string form.
                logParamMap.put(key, logParamObj.optString(key));
            }
        }

        return config;

    }
}
