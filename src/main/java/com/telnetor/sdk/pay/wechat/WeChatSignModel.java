package com.telnetor.sdk.pay.wechat;

import java.io.Serializable;

/**
 * The pay server's signed WeChat pay request.
 */
public class WeChatSignModel implements Serializable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
