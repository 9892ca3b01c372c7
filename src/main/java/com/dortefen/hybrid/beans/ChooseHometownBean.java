/*
 * Holds the city_picker request in plain public fields, with the action name supplied by the
 * caller. check returns null whatever the fields hold.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * city_picker: hometown picker with its default value.
 */
public class ChooseHometownBean extends ActionBean {
    public String callback;
    public boolean isNew;
    public String hometownId;
    public String hometownName;

    public ChooseHometownBean(String action) {
        super(action);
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
