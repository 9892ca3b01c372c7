/*
 * Carries a "wechat_pay" request: a PayReq from the WeChat open SDK plus a callback name, both
 * public fields set directly.
 */
package com.dortefen.frame.parse.beans;

import com.dortefen.android.web.parse.ActionBean;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 协议"wechat_pay"的参数
 */
public class WXPayBean extends ActionBean {

    private static final long serialVersionUID = 1L;
    public static final String ACTION = "wechat_pay";
    /**
     * Transient, so Java serialization skips it and a deserialized copy has payReq null.
     */
    public transient PayReq payReq;
    public String callback;

    public WXPayBean() {
        super(ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return "{\"action\":\"" + ACTION + "\",\"payReq\":\"\",\"callback\":\"\"}";
    }
}
