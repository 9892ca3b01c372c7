/*
 * Holds the share request: callback, preCallback and one ShareInfoBean per channel. The list
 * starts empty rather than null, so callers can add to it straight away.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.walle.ext.share.model.ShareInfoBean;
import java.util.ArrayList;

/**
 * share: one ShareInfoBean per configured channel.
 */
public class CommonShareBean extends ActionBean {
    public String callback;
    public String preCallback;
    public ArrayList<ShareInfoBean> list = new ArrayList<>();

    public CommonShareBean() {
        super("share");
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
