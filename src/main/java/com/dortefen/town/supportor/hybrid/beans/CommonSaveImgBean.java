/*
 * Holds a parsed "save_img" action, made up of the image URL to download and the JavaScript
 * callback name. SaveImgParser fills both fields, and SaveImgCtrl reads them and logs the bean
 * through toString.
 */
package com.dortefen.town.supportor.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

public class CommonSaveImgBean extends ActionBean {
    private String imageUrl;
    private String callback;

    public CommonSaveImgBean() {
        super("save_img");
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCallback() {
        return callback;
    }

    public String getImageUrl() {
        return imageUrl;
    }


    /**
     * Both fields are printed as they are, so a null field shows as the text null.
     */
    @Override
    public String toString() {
        return "CommonSaveImgBean{" +
                "callback='" + callback + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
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
