/*
 * Holds the fields of the web "remind" action: post id, title, user id, address, category info and
 * a merchant flag, each behind a getter and setter. check returns null for any values, and help
 * returns a sample action in JSON that lists the expected keys.
 */
package com.dortefen.im.client.entity;

import com.dortefen.android.web.parse.ActionBean;

/** Web action "remind": remind the user of a merchant's post. */
public class IMRemindActionBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    public static final String ACTION = "remind";

    private String infoid;
    private String title;
    private String uid;
    private String url;
    private String cateinfo;
    /**
     * An int, not a boolean; isBiz() returns it unchanged, and setBiz stores it unchanged.
     */
    private int isBiz;

    public IMRemindActionBean() {
        super(ACTION);
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCateinfo() {
        return cateinfo;
    }

    public void setCateinfo(String cateinfo) {
        this.cateinfo = cateinfo;
    }

    /** 1 for a merchant's post. */
    public int isBiz() {
        return isBiz;
    }

    public void setBiz(int isBiz) {
        this.isBiz = isBiz;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        // Every text field in the sample is empty; only isbiz carries a value, 1.
        return "{\"action\":\"" + ACTION + "\",\"infoid\":\"\",\"title\":\"\",\"uid\":\"\",\"url\":\"\",\"cateinfo\":\"\",\"isbiz\":1}";
    }
}
