package com.dortefen.wbrouter.meta;

/**
 * WBRouter 参数接收者
 */
public interface ParamSink {

    /**
     * 设置参数
     */
    void put(String key, String value);
}
