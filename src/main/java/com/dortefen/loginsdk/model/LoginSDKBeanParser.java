/*
 * Builds the LoginSDKBean handed to callers: it copies the request's operate code and the request
 * itself, then the passport answer's code, message and user fields. The cancelled variant reuses
 * this with no answer and then sets code -2 and the given message.
 */
package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.external.Request;

/**
 * Turns passport answers into the LoginSDKBean given to callbacks.
 */
public class LoginSDKBeanParser {
    public static final int CODE_CANCELLED = -2;

    public static LoginSDKBean getLoginSDKBean(PassportCommonBean passport, Request request) {
        LoginSDKBean bean = new LoginSDKBean();
        // Without a request, requestType stays 0 and request stays null.
        if (request != null) {
            bean.setRequestType(request.getOperate());
            bean.setRequest(request);
        }
        // Without an answer, the code stays at the int default 0 and every user field stays null.
        if (passport != null) {
            bean.setCode(passport.getCode());
            bean.setMsg(passport.getMsg());
            bean.setUserId(passport.getUserId());
            bean.setUserName(passport.getUserName());
            bean.setNickName(passport.getNickName());
            bean.setHeadUrl(passport.getHeadUrl());
            bean.setMobile(passport.getMobile());
            bean.setPpu(passport.getPpu());
            bean.setGender(passport.getGender());
        }
        return bean;
    }

    public static LoginSDKBean getLoginSDKBeanAsLoginCancelled(String msg, Request request) {
        LoginSDKBean bean = getLoginSDKBean(null, request);
        bean.setCode(CODE_CANCELLED);
        bean.setMsg(msg);
        return bean;
    }
}
