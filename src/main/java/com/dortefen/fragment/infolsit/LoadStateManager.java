/*
 * Tracks the stages of loading a page from cached data and answers, for the current stage, whether
 * the native cache may be read, fetched over HTTP, refreshed, or read from JS. A caller checks the
 * can* queries, loads, then calls advanceState with whether a cache was found. UNSTART moves to
 * FIRST_CACHE or FIRST_REMOTE, FIRST_CACHE moves to REFRESH, and every other step lands in OTHER.
 * Stopping, disabling the cache or entering JS mode overrides the stage: the next advance jumps to
 * OTHER, and the queries return false, except that in JS mode a JS cache read follows
 * allowJsCache.
 */
package com.dortefen.fragment.infolsit;

import com.dortefen.htmlcache.HtmlCacheManager;

public class LoadStateManager {

    // 标识页面缓存加载的过程
    enum LOAD_STATE {
        // 初始状态
        UNSTART,
        // 首次加载读取缓存
        FIRST_CACHE,
        // 首次加载直接展示远程数据
        FIRST_REMOTE,
        // 展示缓存后刷新
        REFRESH,
        // 其它状态
        OTHER;

        /**
         * True only before the first advance and right after a cache hit, so plain cache reads are
         * limited to the first two loads of the flow.
         */
        boolean canReadCache() {
            return this == UNSTART || this == FIRST_CACHE;
        }

        boolean getCacheByHttp() {
            return this == FIRST_CACHE;
        }

        boolean getCacheByJS() {
            // Once the first load went to remote data, or the flow has moved past its early
            // stages, reading the cache through JS is the allowed path.
            return this == FIRST_REMOTE || this == OTHER;
        }

        boolean refresh() {
            return this == REFRESH;
        }
    }

    // 标识加载流程中的实时状态
    private LOAD_STATE loadState = LOAD_STATE.UNSTART;
    // 是否需要更新
    private final boolean updateRequired;
    // 是否允许对JS加载过程使用缓存
    private final boolean allowJsCache;
    // 是否禁用缓存
    private boolean disableCache;
    // 是否处于JS模式
    private boolean jsMode;
    // 缓存加载是否已被中断
    private boolean stopped;

    public LoadStateManager(boolean updateRequired, boolean allowJsCache, boolean disableCache) {
        this.updateRequired = updateRequired;
        this.allowJsCache = allowJsCache;
        this.disableCache = disableCache;
    }

    /**
     * 是否需要更新
     */
    public boolean needUpdate() {
        return updateRequired;
    }

    /**
     * 当前请求是否可以走缓存
     */
    public boolean canReadCache() {
        if (stopped || disableCache || jsMode) {
            return false;
        }
        return loadState.canReadCache();
    }

    /**
     * 是否能通过http方式加载缓存数据
     */
    public boolean canReadHttpCache() {
        // Every condition must hold. For example, a cache hit on the first load with
        // updateRequired false gives false here even with the network up.
        return HtmlCacheManager.isNetworkAvailable() && !stopped && !disableCache && !jsMode && updateRequired && loadState.getCacheByHttp();
    }

    /**
     * 是否允许刷新数据
     */
    public boolean canRefresh() {
        if (stopped || disableCache || jsMode) {
            return false;
        }
        return loadState.refresh();
    }

    /**
     * 是否可以通过JS读取native缓存
     */
    public boolean canReadJsCache() {
        if (!HtmlCacheManager.isNetworkAvailable() || stopped || disableCache) {
            return false;
        }

        // In JS mode the constructor flag alone decides, whatever the stage; otherwise only
        // FIRST_REMOTE and OTHER allow it.
        return jsMode ? allowJsCache : loadState.getCacheByJS();
    }

    /**
     * 是否处于JS模式
     */
    public boolean isJsMode() {
        return jsMode ? true : false;
    }

    /**
     * 更新状态
     *
     * @param hasCache 当前是否有可用缓存
     */
    public void advanceState(boolean hasCache) {
        // Any override flag sends the state straight to OTHER, so clearing jsMode later does not
        // bring the flow back to its early stages.
        if (disableCache || stopped || jsMode) {
            loadState = LOAD_STATE.OTHER;
            return;
        }

        switch (loadState) {
            case UNSTART:
                if (hasCache) {
                    loadState = LOAD_STATE.FIRST_CACHE;
                } else {
                    loadState = LOAD_STATE.FIRST_REMOTE;
                }
                break;
            case FIRST_CACHE:
                loadState = LOAD_STATE.REFRESH;
                break;
            // REFRESH, FIRST_REMOTE and OTHER all advance to OTHER, which no call leaves again.
            default:
                loadState = LOAD_STATE.OTHER;
        }
    }

    public boolean isJsCacheAllowed() {
        return allowJsCache;
    }

    /**
     * 提前结束加载缓存的过程
     */
    public void stop() {
        // Nothing resets this flag, so every cache query keeps returning false for the rest of
        // this instance's life.
        stopped = true;
    }

    public void setJsMode(boolean jsMode) {
        this.jsMode = jsMode;
    }

    /**
     * 获取是否是JS模式
     */
    public boolean getJsMode() {
        return jsMode;
    }

    /**
     * 缓存是否已经关闭
     */
    public boolean isCacheDisabled() {
        return disableCache;
    }

    /**
     * 页面是否已经中断缓存加载
     */
    public boolean isStopped() {
        return stopped;
    }

    @Override
    public String toString() {
        return loadState.toString();
    }
}
