/*
 * Holds one share request as a mutable bean. Most fields are private with one getter and one
 * setter each, while five are public and used directly. Gson maps fields by their own names, so
 * each field name, with its case and underscores, is the JSON key. For example, capture_type and
 * QQMiniProId stay exactly as written. Being Serializable also lets the bean travel in intents and
 * bundles.
 */
package com.dortefen.share.api;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One share request as the share sheet gets it (read from JSON with Gson): what to share, where to,
 * the JS callback, and the mini-program and capture options.
 */
public class ShareInfoBean implements Serializable {
    /**
     * Kept fixed so serialized beans stay readable as long as fields are only added; changing it
     * makes older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These five have no accessors, so callers read and set them directly; Gson still fills them
     * by name like the private fields.
     */
    public String infoId;
    public String cateid;
    public String rootCateId;
    public String shareContent;
    public String shareType;

    /**
     * ShareUtils sets this to "imageshare" after a screen capture, together with localUrl.
     */
    private String type;
    private String callback;
    private String title;
    private String url;
    private String picUrl;
    private String placeholder;
    private String content;
    private String shareto;
    private String extshareto;
    private String pagetype;
    /**
     * ShareUtils' capture helpers store the absolute path of the cached JPEG here. With a web
     * capture, every request in the list gets the same path.
     */
    private String localUrl;
    /**
     * May be null. ShareUtils.getTaskID returns "" both for a null map and for a missing "taskid"
     * key.
     */
    private HashMap<String, String> params;
    private String sidDict;
    private String attrs;
    private String dataURL;
    private String thumburl;
    private String fullPath;
    /**
     * Renaming this field, or any other, changes its JSON key, and JSON from the page would no
     * longer fill it.
     */
    private String capture_type;
    /**
     * Primitive booleans read as false when the JSON leaves them out, unlike the String fields,
     * which stay null.
     */
    private boolean capture_native_panels;
    private String wxMiniProId;
    private String wxMiniProPath;
    private String wxMiniProPic;
    private String wxMiniProVersionType;
    private String QQMiniProId;
    private String QQMiniProPath;
    private String QQMiniProType;
    private String jumpProtocol;
    private String jumpJsonProtocol;
    private String normalShare;
    private String specialShare;
    private String businessLine;
    private boolean activityMode;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareto() {
        return shareto;
    }

    public void setShareto(String shareto) {
        this.shareto = shareto;
    }

    public String getExtshareto() {
        return extshareto;
    }

    public void setExtshareto(String extshareto) {
        this.extshareto = extshareto;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    /**
     * Returns the live map with no copy, so changing what comes back changes this request.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public String getSidDict() {
        return sidDict;
    }

    public void setSidDict(String sidDict) {
        this.sidDict = sidDict;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public String getDataURL() {
        return dataURL;
    }

    public void setDataURL(String dataURL) {
        this.dataURL = dataURL;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public String getCapture_type() {
        return capture_type;
    }

    public void setCapture_type(String capture_type) {
        this.capture_type = capture_type;
    }

    public boolean isCapture_native_panels() {
        return capture_native_panels;
    }

    public void setCapture_native_panels(boolean capture_native_panels) {
        this.capture_native_panels = capture_native_panels;
    }

    public String getWxMiniProId() {
        return wxMiniProId;
    }

    public void setWxMiniProId(String wxMiniProId) {
        this.wxMiniProId = wxMiniProId;
    }

    public String getWxMiniProPath() {
        return wxMiniProPath;
    }

    public void setWxMiniProPath(String wxMiniProPath) {
        this.wxMiniProPath = wxMiniProPath;
    }

    public String getWxMiniProPic() {
        return wxMiniProPic;
    }

    public void setWxMiniProPic(String wxMiniProPic) {
        this.wxMiniProPic = wxMiniProPic;
    }

    public String getWxMiniProVersionType() {
        return wxMiniProVersionType;
    }

    public void setWxMiniProVersionType(String wxMiniProVersionType) {
        this.wxMiniProVersionType = wxMiniProVersionType;
    }

    public String getQQMiniProId() {
        return QQMiniProId;
    }

    public void setQQMiniProId(String QQMiniProId) {
        this.QQMiniProId = QQMiniProId;
    }

    public String getQQMiniProPath() {
        return QQMiniProPath;
    }

    public void setQQMiniProPath(String QQMiniProPath) {
        this.QQMiniProPath = QQMiniProPath;
    }

    public String getQQMiniProType() {
        return QQMiniProType;
    }

    public void setQQMiniProType(String QQMiniProType) {
        this.QQMiniProType = QQMiniProType;
    }

    public String getJumpProtocol() {
        return jumpProtocol;
    }

    public void setJumpProtocol(String jumpProtocol) {
        this.jumpProtocol = jumpProtocol;
    }

    public String getJumpJsonProtocol() {
        return jumpJsonProtocol;
    }

    public void setJumpJsonProtocol(String jumpJsonProtocol) {
        this.jumpJsonProtocol = jumpJsonProtocol;
    }

    public String getNormalShare() {
        return normalShare;
    }

    public void setNormalShare(String normalShare) {
        this.normalShare = normalShare;
    }

    public String getSpecialShare() {
        return specialShare;
    }

    public void setSpecialShare(String specialShare) {
        this.specialShare = specialShare;
    }

    public String getBusinessLine() {
        return businessLine;
    }

    public void setBusinessLine(String businessLine) {
        this.businessLine = businessLine;
    }

    /**
     * Gson reads fields, not accessors, so this getter's name does not affect JSON reading or
     * writing.
     */
    public boolean getActivityMode() {
        return activityMode;
    }

    public void setActivityMode(boolean activityMode) {
        this.activityMode = activityMode;
    }

    /**
     * Prints only five fields, leaving out content, pictures, params and mini-program data. A null
     * field prints as "null", as string concatenation does.
     */
    @Override
    public String toString() {
        return "ShareInfoBean{type=" + type + ", title=" + title + ", url=" + url + ", shareto=" + shareto + ", callback=" + callback + "}";
    }
}
