/*
 * Unchecked exception whose message gives where, a colon, then the quoted name.
 */
package com.dortefen.android.hybrid.util;

/**
 * Hybrid容器配置错误（重复或保留的名称等）
 */
public class HybridException extends RuntimeException {

    public HybridException(String where, String name) {
        super(where + ": illegal or duplicate name \"" + name + "\"");
    }
}
