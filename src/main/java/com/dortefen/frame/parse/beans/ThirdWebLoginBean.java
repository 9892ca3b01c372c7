/*
 * Carries a third_login request from a web page: the third-party account type or types, the
 * callback name, a raw json string and the all field. check() requires type and leaves every other
 * field optional.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * webview登录bean
 *
 */
public class ThirdWebLoginBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    private String type;// 需要登录的第三方账号（qq，微信，微博）
    private String callback;// 回调的js方法名
    private String json;
    private String all;//是单个登录还是多种登录  

    public ThirdWebLoginBean() {
        super("third_login");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
    
    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
    
    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    @Override
    protected WebActionErr check() {
        WebActionErr err;
        // type is the only required field; a non-null result from judgeValueLegal is returned as
        // the validation error.
        err = judgeValueLegal("type", type);
        if (err != null)
            return err;

        // Reaching this point means type passed, so callback, json and all may be absent.
        return null;
    }

    @Override
    public String help() {
        return "请求登录\n{\"action\":\"third_login\", type:\"QQ,WEIXIN,SINA\", callback:\"\"}\n" 
                        + "【type】:需要登录的第三方账号（qq，微信，微博），可以多登录\n "
                        + "【callback】：回调的js方法名；我们默认传递是否登录成功参数（0：成功    1：失败 支持只有一种绑定type），可为空\n";
    }

}
