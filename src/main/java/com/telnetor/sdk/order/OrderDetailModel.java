package com.telnetor.sdk.order;

import java.io.Serializable;

/**
 * One line of an order's details: label and value.
 */
public class OrderDetailModel implements Serializable {
    public String mKey;
    public String mValue;

    public OrderDetailModel(String key, String value) {
        mKey = key;
        mValue = value;
    }
}
