/*
 * Holds the callback name parsed from an "islogin" action and validates it before the handler
 * runs.
 */
package com.dortefen.android.hybrid.action.r;

import com.dortefen.android.web.parse.ActionBean;

/**
 * 判断是否登录Bean
 *
 * 【isLogin】判断是否登录 和 action属性相对应
 * {"action":"islogin","callback":""}
 * 【callback】动态传入方法名
 */
public class IsLoginBean extends ActionBean {
    /**
     * isLogin对应的有一个参数{@link IsLoginBean#callback}
     */
    private String callback;

    public IsLoginBean() {
        // Registers "islogin" as this bean's action name with the base bean.
        super("islogin");
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    /**判断各参数是否合法*/
    @Override
    protected WebActionErr check() {
        // The result of judgeValueLegal for callback is returned as is, and null means the bean
        // passed.
        WebActionErr webActionErr = null;
        webActionErr = judgeValueLegal("callback", callback);
        if (webActionErr != null) {
            return webActionErr;
        }
        return null;
    }

    /**获取action文档*/
    @Override
    public String help() {
        // Help text shown for this action, describing the JSON shape and the callback parameter.
        return "第三方验证登录action 【5.7版新增】\n" +
                "{\"action\":\"islogin\",\"callback\":\"\"}\n" +
                "【callback】动态传入方法名。native回调JS方法。callback有一个参数{state:true}。必传，不能为空";
    }
}
