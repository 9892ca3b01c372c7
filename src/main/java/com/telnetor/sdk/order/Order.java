package com.telnetor.sdk.order;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An order to pay: the pay server's parameters (merid, orderid, orderMoney, ...) by name.
 */
public class Order implements Serializable {
    private final Map<String, String> parameters = new LinkedHashMap<>();

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    /** Null when the parameter is not set. */
    public String getParameter(String key) {
        return parameters.get(key);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return "Order" + parameters;
    }
}
