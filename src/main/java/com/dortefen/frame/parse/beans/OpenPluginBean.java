/*
 * Carries maincls, package, params and downurl for "open_plugin". The package value is stored in a
 * field named packageName because package is a Java keyword, while the accessors getPackage and
 * setPackage and the help sample keep the key "package". check returns null for any values.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 协议"open_plugin"的参数
 */
public class OpenPluginBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "open_plugin";
    private String maincls;
    private String packageName;
    /**
     * Held as one string; this bean neither splits nor parses it.
     */
    private String params;
    private String downurl;

    public OpenPluginBean() {
        super(ACTION);
    }

    public String getMaincls() {
        return maincls;
    }

    public void setMaincls(String maincls) {
        this.maincls = maincls;
    }

    public String getPackage() {
        return packageName;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getDownurl() {
        return downurl;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"maincls\":\"\",\"package\":\"\",\"params\":\"\",\"downurl\":\"\"}";
    }
}
