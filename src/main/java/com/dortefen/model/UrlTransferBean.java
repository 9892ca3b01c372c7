package com.dortefen.model;

import com.dortefen.commons.entity.BaseType;

import java.util.Map;

/** The server's URL rewrite map (old prefix to new). */
public class UrlTransferBean implements BaseType {
    public Map<String, String> result;
}
