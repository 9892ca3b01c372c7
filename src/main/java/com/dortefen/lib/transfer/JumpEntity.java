/*
 * Holds one router jump target as its parts (tradeline, pagetype, params JSON, login and finish
 * switches, and ordered extra query parameters) and builds the jump URI from them. The setters
 * return this so a target can be built in a chain. The carried protocol is stored but never
 * written into the URI.
 */
package com.dortefen.lib.transfer;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A jump target in the router's form: {scheme}://jump/{tradeline}/{pagetype}?params={json}, plus
 * the login/finish switches and common parameters.
 */
public class JumpEntity {
    public static final String SCHEME = "wbmain";
    public static final String AUTHORITY = "jump";

    private String tradeline;
    private String pagetype;
    private String params;
    private boolean login;
    private boolean finish;
    private String protocol;
    /**
     * LinkedHashMap keeps the insertion order, so the extra parameters appear in the URI in the
     * order they were put.
     */
    private final Map<String, String> commonParams = new LinkedHashMap<>();

    public String getTradeline() {
        return tradeline;
    }

    public JumpEntity setTradeline(String tradeline) {
        this.tradeline = tradeline;
        return this;
    }

    public String getPagetype() {
        return pagetype;
    }

    public JumpEntity setPagetype(String pagetype) {
        this.pagetype = pagetype;
        return this;
    }

    /** The page's parameters as JSON text. */
    public String getParams() {
        return params;
    }

    public JumpEntity setParams(String params) {
        this.params = params;
        return this;
    }

    public boolean isLogin() {
        return login;
    }

    public JumpEntity setLogin(boolean login) {
        this.login = login;
        return this;
    }

    public boolean isFinish() {
        return finish;
    }

    public JumpEntity setFinish(boolean finish) {
        this.finish = finish;
        return this;
    }

    /** The original protocol this jump carries; it stays out of the jump URI. */
    public String getProtocol() {
        return protocol;
    }

    public JumpEntity setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    /**
     * A null key is ignored. Putting the same key again replaces its value and keeps its first
     * position.
     */
    public JumpEntity putCommonParam(String key, String value) {
        if (key != null) {
            commonParams.put(key, value);
        }
        return this;
    }

    public Map<String, String> getCommonParams() {
        return commonParams;
    }

    public Uri toJumpUri() {
        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY)
                .appendPath(TextUtils.isEmpty(tradeline) ? "core" : tradeline) // unset: core, as for the old protocol
                .appendPath(pagetype == null ? "" : pagetype);
        if (!TextUtils.isEmpty(params)) {
            builder.appendQueryParameter("params", params);
        }
        if (login) {
            builder.appendQueryParameter("login", "true");
        }
        if (finish) {
            builder.appendQueryParameter("finish", "true");
        }
        for (Map.Entry<String, String> e : commonParams.entrySet()) {
            // A null value is written as an empty value, so the key still appears.
            builder.appendQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        return builder.build();
    }

    @Override
    public String toString() {
        // Builds a fresh URI on every call.
        return toJumpUri().toString();
    }
}
