/*
 * Carries the request for the tel_binded_state action: the callback name, a type, a raw json
 * string and an autoBack flag. check() returns null, so no field is required.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

public class ThirdBindedBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    private String type;
    private String callback;
    private String json;
    private boolean autoBack;

    public ThirdBindedBean() {
        // Registers the bean under tel_binded_state, the same name shown in help().
        super("tel_binded_state");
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
    
    public boolean getAutoBack() {
        return autoBack;
    }

    public void setAutoBack(boolean autoBack) {
        this.autoBack = autoBack;
    }

    @Override
    protected WebActionErr check() {
    
        // Nothing is validated here; a request without a callback still passes.
        return null;
    }

    @Override
    public String help() {
        return "手机绑定状态\n{\"action\":\"tel_binded_state\",callback:\"\"}\n" 
                        + " 【callback】：回调的js方法名；我们默认传递手机绑定状态（0：已绑定    1：未绑定）";
    }

}
