/*
 * Holds the parameters of the web action "check_location_setting": a location string and a
 * callback name.
 */
package com.dortefen.android.hybrid.action.location;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"check_location_setting"的参数
 */
public class LocationAction extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "check_location_setting";
    public String location;
    public String callback;

    public LocationAction() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        // check never returns an error here, whatever either field holds.
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"location\":\"\",\"callback\":\"\"}";
    }
}
