package com.telnetor.sdk.order;

import java.io.Serializable;

/**
 * A pay way of the cashier: payId "wechat", "alipay" or "cash", its name and whether it can be chosen.
 */
public class WayToPayModel implements Serializable {
    public String id;
    public String payId;
    public String name;
    public String tag;
    public boolean enable = true;

    public WayToPayModel(String id, String payId, String name) {
        this.id = id;
        this.payId = payId;
        this.name = name;
    }
}
