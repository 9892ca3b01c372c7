/*
 * Holds the data of the "imcardpage" action, which carries card information for display on an IM
 * page. check() accepts any values.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class IMCardPageBean extends ActionBean {
    private static final long serialVersionUID = 1L;

    /**
     * Card data that the server passes through unchanged, in JSON form according to the help text.
     */
    private String pageData;
    private String json;

    public IMCardPageBean() {
        super("imcardpage");
    }

    public String getPageData() {
        return pageData;
    }

    public void setPageData(String pageData) {
        this.pageData = pageData;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "IM页卡片信息展示数据\n"
                + "{\"action\":\"imcardpage\",pagedata:\"\"}\n"
                + " 【pagedata】：服务器透传的卡片信息，格式为JSON";
    }

}
