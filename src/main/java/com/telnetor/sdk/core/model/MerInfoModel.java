package com.telnetor.sdk.core.model;

import java.io.Serializable;

/**
 * The merchant of an order.
 */
public class MerInfoModel implements Serializable {
    public String merId;
    public String merName;
}
