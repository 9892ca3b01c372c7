/*
 * Copies the share payload for the info_share action into a ShareInfoBean, one key per setter.
 * Every key is read only when present, so missing keys leave the bean's defaults rather than empty
 * strings. All values are taken as strings except capture_native_panels, which is a boolean. A
 * null payload returns null.
 */
package com.dortefen.frame.parse.parses;

import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.frame.parse.beans.ShareInfoBean;
import org.json.JSONObject;

/**
 * 协议"share"的解析
 */
public class ShareParser extends WebActionParser<ShareInfoBean> {

    public static final String ACTION = "info_share";

    @Override
    public ShareInfoBean parseWebjson(JSONObject json) throws Exception {
        if (json == null) {
            return null;
        }
        ShareInfoBean bean = new ShareInfoBean();
        if (json.has("type")) {
            bean.setType(json.optString("type"));
        }
        if (json.has("callback")) {
            bean.setCallback(json.optString("callback"));
        }
        if (json.has("title")) {
            bean.setTitle(json.optString("title"));
        }
        // url and localUrl are distinct keys and land in separate fields.
        if (json.has("url")) {
            bean.setUrl(json.optString("url"));
        }
        if (json.has("picurl")) {
            bean.setPicUrl(json.optString("picurl"));
        }
        if (json.has("placeholder")) {
            bean.setPlaceholder(json.optString("placeholder"));
        }
        // content and shareContent are read separately, and neither falls back to the other.
        if (json.has("content")) {
            bean.setContent(json.optString("content"));
        }
        if (json.has("shareto")) {
            bean.setShareto(json.optString("shareto"));
        }
        if (json.has("extshareto")) {
            bean.setExtshareto(json.optString("extshareto"));
        }
        if (json.has("pagetype")) {
            bean.setPagetype(json.optString("pagetype"));
        }
        if (json.has("localUrl")) {
            bean.setLocalUrl(json.optString("localUrl"));
        }
        // sidDict and attrs are kept as strings, so a JSON object sent here is stored as its JSON
        // text.
        if (json.has("sidDict")) {
            bean.setSidDict(json.optString("sidDict"));
        }
        if (json.has("attrs")) {
            bean.setAttrs(json.optString("attrs"));
        }
        // withShareTicket is held as a string, so a JSON true becomes "true".
        if (json.has("withShareTicket")) {
            bean.setWithShareTicket(json.optString("withShareTicket"));
        }
        if (json.has("wxAppid")) {
            bean.setWxAppid(json.optString("wxAppid"));
        }
        if (json.has("capture_type")) {
            bean.setCapture_type(json.optString("capture_type"));
        }
        if (json.has("capture_native_panels")) {
            // optBoolean also accepts the strings "true" and "false" in any case; any other value
            // gives false.
            bean.setCapture_native_panels(json.optBoolean("capture_native_panels"));
        }
        // dataURL is read with a capital URL, unlike thumburl and picurl, and keys are
        // case-sensitive.
        if (json.has("dataURL")) {
            bean.setDataURL(json.optString("dataURL"));
        }
        if (json.has("thumburl")) {
            bean.setThumburl(json.optString("thumburl"));
        }
        if (json.has("shareContent")) {
            bean.setShareContent(json.optString("shareContent"));
        }
        if (json.has("shareType")) {
            bean.setShareType(json.optString("shareType"));
        }
        // The wxMiniPro keys are each copied on their own, so a payload may carry some without the
        // others.
        if (json.has("wxMiniProId")) {
            bean.setWxMiniProId(json.optString("wxMiniProId"));
        }
        if (json.has("wxMiniProPath")) {
            bean.setWxMiniProPath(json.optString("wxMiniProPath"));
        }
        if (json.has("wxMiniProPic")) {
            bean.setWxMiniProPic(json.optString("wxMiniProPic"));
        }
        // jumpProtocol and jumpJsonProtocol are separate keys, each copied as plain text.
        if (json.has("jumpProtocol")) {
            bean.setJumpProtocol(json.optString("jumpProtocol"));
        }
        if (json.has("fullPath")) {
            bean.setFullPath(json.optString("fullPath"));
        }
        if (json.has("jumpJsonProtocol")) {
            bean.setJumpJsonProtocol(json.optString("jumpJsonProtocol"));
        }
        if (json.has("wxMiniProVersionType")) {
            bean.setWxMiniProVersionType(json.optString("wxMiniProVersionType"));
        }
        return bean;
    }
}
