/*
 * Registry of HeaderCookieInjector instances keyed by domain, used to add cookies and headers for
 * a page URL. Both applyInjectors and collectParams split the URL's host with splitHostDomains and
 * call the injector registered for each level, from the shortest parent domain to the full host.
 * applyInjectors builds up cookies in one map and syncs it through CookieUtil for each matching
 * domain. collectParams adds headers on top of HybridManager's common params.
 */
package com.dortefen.android.hybrid;

import android.content.Context;
import android.net.Uri;

import com.dortefen.android.hybrid.util.CookieUtil;
import com.dortefen.android.hybrid.util.HybridException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HybridHeaderCookieInjector {

    private HashMap<String, HeaderCookieInjector> injectors;

    private HybridHeaderCookieInjector() {
        injectors = new HashMap<String, HeaderCookieInjector>();
    }

    public static HybridHeaderCookieInjector getInstance() {
        return HeaderCookieHolder.INSTANCE;
    }

    /**
     * Names must be unique. Registering the same name twice throws HybridException and keeps the
     * first injector.
     */
    public void registerInjector(String name, HeaderCookieInjector injector) {
        if (injectors.containsKey(name)) {
            throw new HybridException("HybridHeaderCookieInjector", name);
        }
        injectors.put(name, injector);
    }

    public HeaderCookieInjector getInjector(String name) {
        return injectors.get(name);
    }

    /**
     * 使用注入器添加cookie
     */
    void applyInjectors(Context context, String url) {
        // One map is shared across all levels, so cookies added for a parent domain are synced
        // again with each more specific matching level. Sync errors are ignored.
        Map<String, String> cookies = new HashMap<String, String>();
        // 参数为当前URL的cookies
        String host = Uri.parse(url).getHost();
        // The URL must parse to a host; a null host makes splitHostDomains throw.
        ArrayList<String> hostDomains = splitHostDomains(host);
        for (int i = 0; i < hostDomains.size(); i++) {
            String part = hostDomains.get(i);
            HeaderCookieInjector injector = HybridHeaderCookieInjector.getInstance().getInjector(part);
            if (injector != null) {
                injector.addCookies(context, cookies);

                try {
                    CookieUtil.syncCookies(context, part, cookies);
                } catch (Exception e) {
                }
            }
        }
    }

    Map<String, String> collectParams(Context context, String url) {

        // When getCommonParams returns a map, headers are added to that same map object rather
        // than a copy; a null result falls back to a new empty map.
        Map<String, String> map = HybridManager.getInstance().getCommonParams(context.getApplicationContext(), url);
        Map<String, String> param = null;
        if (map == null) {
            param = new HashMap<String, String>();
        } else {
            param = map;
        }
        // 按当前URL的各级域名注入header
        String host = Uri.parse(url).getHost();
        ArrayList<String> hostDomains = splitHostDomains(host);
        for (int i = 0; i < hostDomains.size(); i++) {
            String part = hostDomains.get(i);
            HeaderCookieInjector injector = HybridHeaderCookieInjector.getInstance().getInjector(part);
            if (injector != null) {
                // Injectors run from parent domain to full host, so when a more specific one
                // writes the same key, it is applied last.
                injector.addHeaders(context,param);
            }
        }
        return param;
    }

    // 从两级域名开始依次列出各级父域名，最后为完整 host
    static ArrayList<String> splitHostDomains(String host) {
        ArrayList<String> hostDomains = new ArrayList<String>();
        String[] parts = host.split("\\.");
        int len = parts.length;
        // Trace for "a.b.example.com": index starts just left of the last dot at 10, and the loop
        // runs len - 2 = 2 times, finding the dots at 3 and then 1. That gives "example.com", then
        // "b.example.com", then the full host. A host with one or two labels, such as "localhost",
        // yields only itself.
        int index = host.lastIndexOf(".") - 1;
        for (int i = 0; i < len - 2; i++) {
            index = host.lastIndexOf(".", index);
            hostDomains.add(host.substring(index + 1));
            index--;
        }
        hostDomains.add(host);
        return hostDomains;
    }

    private static class HeaderCookieHolder {
        public static HybridHeaderCookieInjector INSTANCE = new HybridHeaderCookieInjector();
    }

}
