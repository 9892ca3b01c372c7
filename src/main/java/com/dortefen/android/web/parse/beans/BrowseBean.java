/*
 * Parameter holder for the browse action, made of many independent string fields plus an int id
 * and a long key, each with a plain getter and setter. No field is validated: check reports no
 * error whatever is set, and defaults are null for the strings and 0 for id and key. The help
 * template shows only type, infoid, title and url, with detail given as a sample type value.
 */
package com.dortefen.android.web.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"browse"的参数，也是浏览、筛选、拨号记录表中的一行
 */
public class BrowseBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "browse";
    /**
     * Stays 0 until setId is called; nothing in this class assigns it otherwise.
     */
    private int id;
    /**
     * Held as the raw string; no time format is parsed or checked here.
     */
    private String updatetime;
    private String categoryName;
    private String localname;
    /**
     * A long, so it can hold values beyond the int range that id is limited to.
     */
    private long key;
    private String title;
    private String url;
    private String showsift;
    private String metaAction;
    private String recentData;
    private String infoid;
    private String phoneNumber;
    private String sms;
    private String ispic;
    private String sourceType;
    private String extraData;
    private String saveType;
    private String picUrl;
    private String leftKeyword;
    private String rightKeyword;
    private String telNumber;
    private String telLen;
    private String username;
    private String type;

    /**
     * The accessors below do no trimming, copying or validation; null and empty strings are stored
     * exactly as passed.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getLocalname() {
        return localname;
    }

    public void setLocalname(String localname) {
        this.localname = localname;
    }

    public long getKey() {
        return key;
    }

    public void setKey(long key) {
        this.key = key;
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

    public String getShowsift() {
        return showsift;
    }

    public void setShowsift(String showsift) {
        this.showsift = showsift;
    }

    public String getMetaAction() {
        return metaAction;
    }

    public void setMetaAction(String metaAction) {
        this.metaAction = metaAction;
    }

    public String getRecentData() {
        return recentData;
    }

    public void setRecentData(String recentData) {
        this.recentData = recentData;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSms() {
        return sms;
    }

    public void setSms(String sms) {
        this.sms = sms;
    }

    public String getIspic() {
        return ispic;
    }

    public void setIspic(String ispic) {
        this.ispic = ispic;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getSaveType() {
        return saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getLeftKeyword() {
        return leftKeyword;
    }

    public void setLeftKeyword(String leftKeyword) {
        this.leftKeyword = leftKeyword;
    }

    public String getRightKeyword() {
        return rightKeyword;
    }

    public void setRightKeyword(String rightKeyword) {
        this.rightKeyword = rightKeyword;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public void setTelNumber(String telNumber) {
        this.telNumber = telNumber;
    }

    public String getTelLen() {
        return telLen;
    }

    public void setTelLen(String telLen) {
        this.telLen = telLen;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Passes ACTION, browse, up to ActionBean; the fields are filled in afterwards through the
     * setters.
     */
    public BrowseBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        // Returns null for every combination of fields, including an empty bean.
        return null;
    }

    @Override
    public String help() {
        // The template is a literal with browse written out instead of built from ACTION, so
        // changing ACTION leaves it as is.
        return "{\"action\":\"browse\",\"type\":\"detail\",\"infoid\":\"\",\"title\":\"\",\"url\":\"\"}";
    }
}
