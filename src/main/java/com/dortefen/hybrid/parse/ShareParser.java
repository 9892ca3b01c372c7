/*
 * Converts the share web action into a CommonShareBean. The top-level callback and preCallback
 * names are read first. Each element of the config array then becomes a ShareInfoBean that
 * describes one share target: its URL, picture, text, capture options, mini-program fields and
 * resolved data URL. The entries are appended to bean.list in array order. A null payload or a
 * missing config array makes parseShare return null, so callers of parseWebjson see null in both
 * cases.
 */
package com.dortefen.hybrid.parse;

import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.walle.ext.share.model.ShareInfoBean;
import com.dortefen.hybrid.beans.CommonShareBean;
import com.dortefen.utils.LocalUrlResolver;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareParser extends WebActionParser {

    public static final String ACTION = "share";

    public static final String KEY_URL = "url";
    public static final String imgUrlKey = "img_url";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_TITLE = "title";
    public static final String KEY_CALLBACK = "callback";
    public static final String placeholderKey = "placeholder";
    public static final String configKey = "config";
    public static final String preCallbackKey = "preCallback";
    public static final String shareToKey = "shareto";
    public static final String jumpProtocolKey = "jumpprotocol";
    public static final String attrsKey = "attrs";
    public static final String dataUrlKey = "data_url";
    public static final String thumbUrlKey = "thumburl";

    public static final String captureNativePanelsKey = "capture_native_panels";
    public static final String captureTypeKey = "capture_type";
    public static final String KEY_TYPE = "type";
    public static final String KEY_FULL_PATH = "fullPath";

    public static final String userNameKey = "userName";
    public static final String wxAppIdKey = "wxAppid";
    public static final String pathKey = "path";
    public static final String wxMiniProPicKey = "wxminipropic";
    public static final String withShareTicketKey = "withShareTicket";
    public static final String wxMiniProVersionTypeKey = "wxMiniProVersionType";

    @Override
    public ActionBean parseWebjson(JSONObject josnObject) throws Exception {
        return parseShare(josnObject);
    }

    public CommonShareBean parseShare(JSONObject josnObject) throws Exception {
        if (josnObject == null)
            return null;
        CommonShareBean bean = new CommonShareBean();
        // The top-level callback is kept in a local because it goes onto the outer bean and is
        // also copied into every ShareInfoBean below.
        String callback = josnObject.optString(KEY_CALLBACK);
        bean.callback = callback;
        bean.preCallback = josnObject.optString(preCallbackKey);

        // preCallback is logged at debug level before the config array is checked, so it is logged
        // even when the parse then returns null.
        LOGGER.d("SharePreReceiver", "preCallback:" + bean.preCallback);

        // optJSONArray returns null when config is absent or not an array. In that case the
        // callbacks just read are dropped and null is returned, not a bean with an empty list.
        JSONArray configarrays = josnObject.optJSONArray(configKey);
        if (configarrays == null) {
            return null;
        } else {
            int length = configarrays.length();
            for (int i = 0; i < length; i++) {
                // getJSONObject throws JSONException for a non-object element, which aborts the
                // whole parse and discards the entries already built.
                JSONObject configjsonobject = configarrays.getJSONObject(i);
                ShareInfoBean configbean = new ShareInfoBean();
                configbean.setShareto(configjsonobject
                        .optString(shareToKey));
                configbean.setPicUrl(configjsonobject
                        .optString(imgUrlKey));
                configbean.setUrl(configjsonobject
                        .optString(KEY_URL));
                configbean.setAttrs(configjsonobject
                        .optString(attrsKey));
                configbean.setWxAppid(configjsonobject
                        .optString(wxAppIdKey));
                configbean.setTitle(configjsonobject
                        .optString(KEY_TITLE));
                configbean.setContent(configjsonobject
                        .optString(KEY_CONTENT));


                configbean.setCapture_type(configjsonobject
                        .optString(captureTypeKey));
                // capture_native_panels is false when absent, because optBoolean defaults to
                // false.
                configbean.setCapture_native_panels(configjsonobject
                        .optBoolean(captureNativePanelsKey));
                configbean.setFullPath(configjsonobject.optString(
                        KEY_FULL_PATH));
                configbean.setJumpProtocol(configjsonobject.optString(
                        jumpProtocolKey));

                // The type imgshare is renamed to imageshare. Any other value passes through
                // unchanged, including the empty string that a missing key gives.
                String type = configjsonobject.optString(KEY_TYPE);
                if ("imgshare".equals(type)) {
                    configbean.setType("imageshare");
                } else {
                    configbean.setType(type);
                }


                // data_url is handled only when non-empty; an empty or missing value leaves both
                // the data URL and the local URL unset.
                String data_url = configjsonobject
                        .optString(dataUrlKey);
                if (!TextUtils.isEmpty(data_url)) {
                    // 非 http(s) 地址需转换后再使用
                    if (!data_url.startsWith("http://")
                            && !data_url.startsWith("https://")) {
                        data_url = LocalUrlResolver.getInstance().resolve(data_url);
                    }
                    // The same value, resolved or not, is stored as both the data URL and the
                    // local URL.
                    configbean.setDataURL(data_url);
                    configbean.setLocalUrl(data_url);
                }
                configbean.setThumburl(configjsonobject
                        .optString(thumbUrlKey));
                configbean.setPlaceholder(configjsonobject
                        .optString(placeholderKey));
                // Each entry carries the outer callback; config elements cannot supply their own.
                configbean.setCallback(callback);


                // The userName key fills the mini-program id. These mini-program fields are read
                // for every entry, and absent keys become empty strings.
                configbean.setWxMiniProId(configjsonobject.optString(userNameKey));
                configbean.setWxMiniProPath(configjsonobject.optString(pathKey));
                configbean.setWxMiniProPic(configjsonobject.optString(wxMiniProPicKey));
                configbean.setWxMiniProVersionType(configjsonobject.optString(wxMiniProVersionTypeKey));
                configbean.setWithShareTicket(configjsonobject.optString(withShareTicketKey));

                // Entries are appended in the order of the config array, so index i of bean.list
                // matches config element i.
                bean.list.add(configbean);
            }
        }
        return bean;
    }
}
