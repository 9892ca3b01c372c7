/*
 * Holds the save reply's state and msg as two text properties; state is a string here, unlike the
 * boolean state of FavDelBean.
 */
package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/** The answer to saving a favourite. */
public class FavSaveBean implements BaseType {
    private String state;
    private String msg;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
