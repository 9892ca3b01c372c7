package com.telnetor.sdk.core.model;

import java.io.Serializable;

/**
 * A paid order as the pay server reports it, for the success page.
 */
public class OrderModel implements Serializable {
    public String orderId;
    public String orderMoney;
    public String payMoney;
    public String payTime;
}
