/*
 * Carries a weblog tracking request from a web page. It holds the raw trackinfo payload together
 * with separately stored fields such as action type, page type, category, area, source, request
 * url and the cache and preload logging switches. check() enforces only two rules: trackinfo must
 * pass judgeValueLegal, and forcesend is checked against the strings false, true and empty. All
 * other fields are kept without validation.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * web端通知native埋点的bean
 */
public class WebLogBean extends ActionBean {

    private static final long serialVersionUID = 1L;

    // weblog {"action":"weblog","trackinfo":{"actiontype":"loadtime","pagetype":"list","source":"beiww2","cate":"ershoufang","area":"bjesf","params":800,}
    // ,"request":"","forcesend":"true"}
    // forcesend:是否强制立即发送
    // request:页面访问的url
    private String trackinfo;
    private String cacheNeedLog;// 缓存是否需要log
    private String preloadNeedLog;// 预渲染时是否需要log
    private String actiontype;
    private String pagetype;
    private String requesturl;
    private String cate;
    private String area;
    private String forcesend;
    private String source;

    public WebLogBean() {
        super("weblog");
    }

    public String getTrackinfo() {
        return trackinfo;
    }

    public void setTrackinfo(String trackinfo) {
        this.trackinfo = trackinfo;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public String getRequesturl() {
        return requesturl;
    }

    public void setRequesturl(String requesturl) {
        this.requesturl = requesturl;
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getForcesend() {
        return forcesend;
    }

    public void setForcesend(String forcesend) {
        this.forcesend = forcesend;
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCacheNeedLog() {
        return cacheNeedLog;
    }

    public void setCacheNeedLog(String cacheNeedLog) {
        this.cacheNeedLog = cacheNeedLog;
    }
    
    public String getPreloadNeedLog() {
        return preloadNeedLog;
    }

    public void setPreloadNeedLog(String preloadNeedLog) {
        this.preloadNeedLog = preloadNeedLog;
    }

    @Override
    protected WebActionErr check() {
        WebActionErr err;
        // trackinfo is checked first, so a request that fails on both fields reports only the
        // trackinfo error.
        err = judgeValueLegal("trackinfo", trackinfo);
        if (err != null)
            return err;
        // forcesend is checked against exactly the strings false, true and empty; the value is
        // held as a String, not a boolean.
        err = judgeValueLegal("forcesend", forcesend, "false", "true", "");
        if (err != null)
            return err;
        // The remaining fields, such as cate, area or source, are never checked.
        return null;
    }

    @Override
    public String help() {
        return "web端通知native埋点action\n"
                + "{\"action\":\"weblog\",\"trackinfo\":{\"actiontype\":\"\",\"pagetype\":\"\",\"source\":\"\",\"cate\":\"\",\"area\":\"\",\"params\":[xx]},\"request\":\"\",\"forcesend\":\"true\"}\n"
                + "forcesend:是否强制立即发送\n" + "request:页面访问的url";
    }

}
