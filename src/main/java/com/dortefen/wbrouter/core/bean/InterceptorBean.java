/*
 * A serializable holder that pairs a trade-line name with a flag saying whether interception is
 * turned on for it.
 */
package com.dortefen.wbrouter.core.bean;

import java.io.Serializable;

public class InterceptorBean implements Serializable {
    private static final long serialVersionUID = -8871698884685685063L;
    private String tradeline;
    private boolean interceptEnabled;

    public String getTradeline() {
        return tradeline;
    }

    public void setTradeline(String tradeline) {
        this.tradeline = tradeline;
    }

    public boolean isInterceptEnabled() {
        return interceptEnabled;
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }
}
