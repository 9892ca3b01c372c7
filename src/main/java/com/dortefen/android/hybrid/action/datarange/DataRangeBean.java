/*
 * Holds one parsed range request: the page title, the tap-outside flag, the flag passed to the
 * keyboard's alternate layout, the min and max field rules, the validators checked on confirm, and
 * the callback name.
 */
package com.dortefen.android.hybrid.action.datarange;

import com.dortefen.android.web.parse.ActionBean;

import java.util.List;

public class DataRangeBean extends ActionBean {

    public String title;
    boolean dismissOnTapOutside = true;
    boolean showDot = false;
    RangeItem minRule;
    RangeItem maxRule;
    List<RangeValidator> validators;
    public String callback;

    DataRangeBean() {
        super(DataRangeParser.actionName);
    }

    @Override
    public String help() {
        return null;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }
}
