/*
 * Collects the fields of a weblog action: category, action type, page type, a positional parameter
 * array and an ordered map of custom parameters. Each setter stores its value, and only the map
 * setter copies its input; check accepts any state.
 */
package com.dortefen.hybrid.beans;

import com.dortefen.android.web.parse.ActionBean;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * weblog: an action log written for the page.
 */
public class CommonWebLogBean extends ActionBean {
    private String cate;
    private String actionType;
    private String pageType;
    /**
     * The array is kept by reference: setParams stores the caller's array and getParams returns
     * that same array, so element changes on either side are seen by the other.
     */
    private String[] params;

    public CommonWebLogBean() {
        super("weblog");
    }

    public String getCate() {
        return cate;
    }

    public void setCate(String cate) {
        this.cate = cate;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String[] getParams() {
        return params;
    }

    public void setParams(String[] params) {
        this.params = params;
    }

    private LinkedHashMap<String, String> customerParamsMap;

    public LinkedHashMap<String, String> getCustomerParamsMap() {
        return customerParamsMap;
    }

    public void setCustomerParamsMap(Map<String, String> customerParamsMap) {
        // The map is copied into a LinkedHashMap that keeps the source's iteration order, and a
        // null map stays null. A TreeMap holding b then a is copied in the order a, b, and later
        // changes to the source map do not reach this bean.
        this.customerParamsMap = customerParamsMap == null ? null : new LinkedHashMap<>(customerParamsMap);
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
