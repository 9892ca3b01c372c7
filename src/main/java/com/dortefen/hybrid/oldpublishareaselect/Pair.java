package com.dortefen.hybrid.oldpublishareaselect;

import com.dortefen.commons.entity.BaseType;

import java.util.HashMap;

/**
 * The parsed area answer: "ver", "arealist" and "subway" by key, plus the server's switch flag
 * ("valve").
 */
public class Pair extends HashMap<String, Object> implements BaseType {
    private String switchFlag;

    public String getSwitchFlag() {
        return switchFlag;
    }

    public void setSwitchFlag(String switchFlag) {
        this.switchFlag = switchFlag;
    }
}
