/*
 * Plain holder for the info_area_picker request: the default area's id and name plus the callback,
 * with check returning null for any content.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * info_area_picker: default area and the callback.
 */
public class ChooseLocationBean extends ActionBean {
    public String locationId;
    public String locationName;
    public String callback;

    public ChooseLocationBean() {
        super("info_area_picker");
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
