package com.dortefen.share.activity;

/**
 * An IM contact offered as a share target.
 */
public class IMContactsBean extends BaseType {
    private static final long serialVersionUID = 1L;
    public String uid;
    public String uname;
    public String avatar;
    public int avatarId;
    public int userSource;
}
