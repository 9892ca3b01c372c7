/*
 * Holds the save_images request: an array of image urls, which stays null until set, and the
 * callback name. check returns null.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * save_images: image urls to save and the callback.
 */
public class CommonSaveImageBean extends ActionBean {
    public String[] images;
    public String callback;

    public CommonSaveImageBean() {
        super("save_images");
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
