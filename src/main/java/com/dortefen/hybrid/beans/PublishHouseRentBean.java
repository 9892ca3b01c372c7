/*
 * Carries the parameters of the "publish_houseRent" action: a list of string pairs, a callback, a
 * jump action, suggestion text and money, and a default value and type id. Every field is stored
 * and returned unchanged, with no parsing or cross-checks between them.
 */
package com.dortefen.hybrid.beans;

import android.util.Pair;

import com.dortefen.android.web.parse.ActionBean;

import java.util.ArrayList;

public class PublishHouseRentBean extends ActionBean {
    public PublishHouseRentBean() {
        super("publish_houseRent");
    }

    /**
     * Each entry is an Android Pair of two strings. Pair fields are final, so entries are replaced
     * rather than edited. The list itself is shared with whoever passed it in.
     */
    private ArrayList<Pair<String, String>> list;
    private String callback;
    private String jumpAction;
    private String suggestText;
    private String defaultValue;
    /**
     * Kept separate from defaultValue. The bean does not tie the two together or check either
     * against the list.
     */
    private String defaultTypeId;
    /**
     * Held as a String, not a number, so no parsing or rounding happens here. setSuggestMoney
     * names its parameter price but stores it in this field.
     */
    private String suggestMoney;

    public String getSuggestText() {
        return suggestText;
    }

    public void setSuggestText(String suggestText) {
        this.suggestText = suggestText;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getDefaultTypeId() {
        return defaultTypeId;
    }

    public void setDefaultTypeId(String defaultTypeId) {
        this.defaultTypeId = defaultTypeId;
    }

    public String getSuggestMoney() {
        return suggestMoney;
    }

    public void setSuggestMoney(String price) {
        this.suggestMoney = price;
    }

    public String getJumpAction() {
        return jumpAction;
    }

    public void setJumpAction(String jumpAction) {
        this.jumpAction = jumpAction;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public ArrayList<Pair<String, String>> getList() {
        return list;
    }

    public void setList(ArrayList<Pair<String, String>> list) {
        this.list = list;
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
