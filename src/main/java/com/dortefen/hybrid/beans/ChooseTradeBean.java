/*
 * Plain holder for the info_industry_picker request: the default industry in business plus the
 * callback, with check returning null whatever they hold.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * info_industry_picker: default industry and the callback.
 */
public class ChooseTradeBean extends ActionBean {
    public String business;
    public String callback;

    public ChooseTradeBean() {
        super("info_industry_picker");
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
