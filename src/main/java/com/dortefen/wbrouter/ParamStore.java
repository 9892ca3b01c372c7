/*
 * Keeps two route parameters, needLogin and source, as strings. put matches the key exactly and
 * ignores any other key, a repeated key overwrites the earlier value, and the setters bypass put.
 */
package com.dortefen.wbrouter;

import com.dortefen.wbrouter.meta.ParamSink;

public class ParamStore implements ParamSink {

    private String needLogin;
    private String source;

    @Override
    public void put(String key, String value) {
        if ("needLogin".equals(key)) {
            needLogin = value;
        } else if ("source".equals(key)) {
            source = value;
        }
    }

    public String getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(String needLogin) {
        this.needLogin = needLogin;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
