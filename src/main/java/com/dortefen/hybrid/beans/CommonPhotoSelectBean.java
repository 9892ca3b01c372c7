package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * photo_selector: operation (read_cover/upload) or picker type, with its raw params JSON.
 */
public class CommonPhotoSelectBean extends ActionBean {
    public String operation;
    public String type;
    public String params;

    public CommonPhotoSelectBean() {
        super("photo_selector");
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
