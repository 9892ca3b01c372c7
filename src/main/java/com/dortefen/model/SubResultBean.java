package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/** The answer to a subscription submit. */
public class SubResultBean implements BaseType {
    public String status;
    public String code;
    public String msg;
    public String action;
}
