/*
 * Carries the "islogin" action. Native code answers it by calling the JavaScript function named in
 * callback, whose single argument the help text gives as {state:true}. check() rejects the action
 * whenever judgeValueLegal finds the callback name unacceptable.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 验证是否登录的action，web主动发起
 */
public class LoginInfoBean extends ActionBean {
    private static final long serialVersionUID = 1L;
    public static final String ACTION = "islogin";
    // 回调函数
    private String callback;

    public LoginInfoBean() {
        super(ACTION);
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    @Override
    protected WebActionErr check() {
        WebActionErr error = judgeValueLegal("callback", callback);    
        if (error != null) {
            return error;
        }
        return null;
    }
    
    @Override
    public String help() {
        return "第三方验证登录action 【5.7版新增】\n"
                + "{\"action\":\"islogin\",\"callback\":\"\"}\n"
                + "【callback】动态传入方法名。native回调JS方法。callback有一个参数{state:true}。必传，不能为空";
    }
}
