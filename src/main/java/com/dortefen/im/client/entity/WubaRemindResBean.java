/*
 * Plain holder for a reminder: uid and toid as long numbers, plus the post id, title, address and
 * category info as text, each read and written through its getter and setter. It has no logic of
 * its own.
 */
package com.dortefen.im.client.entity;

/** A reminder to keep: who, whose post, and where it is. */
public class WubaRemindResBean {
    /**
     * uid is a long here, while IMRemindActionBean keeps uid as a String, so filling one from the
     * other needs a number conversion.
     */
    private long uid;
    private long toid;
    private String postid;
    private String title;
    private String url;
    private String cateinfo;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getToid() {
        return toid;
    }

    public void setToid(long toid) {
        this.toid = toid;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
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

    public String getCateinfo() {
        return cateinfo;
    }

    public void setCateinfo(String cateinfo) {
        this.cateinfo = cateinfo;
    }
}
