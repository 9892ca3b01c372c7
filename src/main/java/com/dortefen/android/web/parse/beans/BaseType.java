package com.dortefen.android.web.parse.beans;

/**
 * 标记由协议json解析出的数据类型
 */
public interface BaseType {
}
