/*
 * Plain holder for the check_location_setting request, carrying only the callback name in a public
 * field; check returns null whatever it holds.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * check_location_setting: callback that receives the location state.
 */
public class CommonLocationSettingBean extends ActionBean {
    public String callback;

    public CommonLocationSettingBean() {
        super("check_location_setting");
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
