/*
 * Carries the "custom_reload" action with an optional code string. help returns a usage note,
 * written in Chinese, which says the code has no use and may be omitted or left empty.
 */
package com.dortefen.town.supportor.hybrid.ctrls;

import com.dortefen.android.web.parse.ActionBean;

public class CustomReloadWebPageBean extends ActionBean {

    private static final long serialVersionUID = 1L;

    private String code;

    public CustomReloadWebPageBean() {
        super("custom_reload");
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "重新加载\n{\"action\":\"reload\",\"code\":\"\"}\n【code】：没有用,可不传，可为空";
    }
}
