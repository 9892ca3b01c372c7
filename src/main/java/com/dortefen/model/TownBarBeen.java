package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

/** The town bar answer: code, count and message. */
public class TownBarBeen implements BaseType {
    public int code;
    public int data;
    public String msg;
}
