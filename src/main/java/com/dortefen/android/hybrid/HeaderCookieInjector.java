/*
 * Per-domain callback that fills the maps it is given with cookies or headers;
 * HybridHeaderCookieInjector calls it for each matching domain level of a page URL.
 */
package com.dortefen.android.hybrid;

import android.content.Context;

import java.util.Map;

public interface HeaderCookieInjector {
    /**
     * 添加cookies
     */
    void addCookies(Context context, Map<String, String> cookies);

    /**
     * 添加header信息
     */
    void addHeaders(Context context, Map<String, String> headers);
}
