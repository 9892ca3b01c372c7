/*
 * Holds a process-wide pair of HttpProxyCacheServer instances behind a lazily created singleton.
 * The default server handles proxy URLs, cache checks, cache listeners and preloading. The second
 * server is built with caching off and live mode on, and only getLiveProxyUrl uses it. Every other
 * method forwards to the default server unchanged.
 */
package com.dortefen.zenvelor.cache;

import android.content.Context;

import com.zenvelor.videocache.CacheListener;
import com.zenvelor.videocache.HttpProxyCacheServer;

/**
 * 视频代理服务管理器
 */
public class ProxyCacheManager {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ProxyCacheManager instance;
    private HttpProxyCacheServer proxyServer;
    private HttpProxyCacheServer liveProxyServer;

    private ProxyCacheManager(Context context) {
        // Both servers take the application context, so the singleton does not keep the Activity
        // that was passed in.
        proxyServer = new HttpProxyCacheServer(context.getApplicationContext());
        liveProxyServer = new HttpProxyCacheServer
                .Builder(context.getApplicationContext())
                .needCache(false)
                .live(true)
                .build();
    }

    public static ProxyCacheManager getInstance(Context context) {
        // Only the first call's context is used; once the instance exists, later contexts are
        // ignored.
        if (instance == null) {
            synchronized (ProxyCacheManager.class) {
                if (instance == null) {
                    instance = new ProxyCacheManager(context);
                }
            }
        }

        return instance;
    }

    public boolean isCached(String s) {
        return proxyServer.isCached(s);
    }

    public void shutdown(String videoPlayKey) {
        proxyServer.shutdown(videoPlayKey);
    }

    public String getProxyUrl(String videoPlayKey) {
        return proxyServer.getProxyUrl(videoPlayKey);
    }

    public void registerCacheListener(CacheListener cacheListener, String s) {
        proxyServer.registerCacheListener(cacheListener, s);
    }

    public void unregisterCacheListener(CacheListener cacheListener) {
        proxyServer.unregisterCacheListener(cacheListener);
    }

    public String getProxyUrl(String s, boolean b) {
        return proxyServer.getProxyUrl(s, b);
    }

    public String getLiveProxyUrl(String url) {
        // Live URLs go through the server built with needCache(false), not through the caching
        // server.
        return liveProxyServer.getProxyUrl(url);
    }

    public void setPreloadConfig(float waterNum, long sizeNum) {
        proxyServer.setPreloadConfig(waterNum, sizeNum);
    }

    public void addPreloadUrl(String url) {
        proxyServer.addPreloadUrl(url);
    }

    public void removePreloadUrl(String url) {
        proxyServer.removePreloadUrl(url);
    }

    public void removeALLPreload() {
        proxyServer.removeALLPreload();
    }
}
