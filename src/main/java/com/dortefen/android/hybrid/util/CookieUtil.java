/*
 * Writes key-value pairs as cookies into the WebView cookie store for one URL: syncCookies drops
 * empty input, setCookies turns each pair into a cookie string with buildCookie and flushes them
 * with one sync, and every cookie gets an expiry thirty days after the moment it is built.
 */
package com.dortefen.android.hybrid.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dortefen.android.hybrid.HybridLog;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;

public class CookieUtil {

    /**
     * 同步cookie到webview
     *
     * @param context Context
     * @param url webview 加载的url
     * @param cookieMap 需要添加的cookie键值对
     */
    public static void syncCookies(Context context, String url, Map<String, String> cookieMap) {
        //参数检查
        if (TextUtils.isEmpty(url) || cookieMap == null || cookieMap.size() == 0) {
            // Nothing is written for an empty URL or for a null or empty map.
            return;
        }
        setCookies(context, url, cookieMap);
    }

    private static void setCookies(Context context, String url, Map<String, String> cookieMap) {

        Iterator<Map.Entry<String, String>> iterator = cookieMap.entrySet().iterator();
        // The sync manager is created before any cookie is set and synced once after the loop, so
        // all pairs are flushed together.
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context.getApplicationContext());
        CookieManager cookieManager = CookieManager.getInstance();
        while (iterator.hasNext()) {
            Map.Entry<String, String> next = iterator.next();
            String key = next.getKey();
            String value = next.getValue();
            // The URL is the cookie address and its host is the domain attribute. For key "a" and value
            // "1" this gives: a="1"; domain=<host>;path="/";expires="<date>".
            String host = Uri.parse(url).getHost();
            // When the URL has no host, the whole URL string is used as the domain.
            cookieManager.setCookie(url, buildCookie(key, value, TextUtils.isEmpty(host) ? url : host));
        }
        cookieSyncManager.sync();
    }

    private static String buildCookie(String name, String value, String domain) {
        StringBuilder cookieBuilder = new StringBuilder();
        cookieBuilder.append(name)
                .append("=\"")
                .append(value)
                .append("\"; domain=" + domain)
                .append(";path=\"/\";")
                .append("expires=\"").append(getExpireString())
                .append("\"");
        return cookieBuilder.toString();
    }


    private static String getExpireString() {

        Calendar canlendar = Calendar.getInstance();
        // Expiry is 30 days after the moment of the call, formatted as a GMT string and logged.
        canlendar.add(Calendar.DAY_OF_YEAR, 30);
        String expire = canlendar.getTime().toGMTString();
        HybridLog.debug("CookiesUtil", "getExpireString: expire=" + expire);
        return expire;
    }
}
