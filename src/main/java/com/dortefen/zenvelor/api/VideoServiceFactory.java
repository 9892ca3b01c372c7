/*
 * Supplies callers with a new network-backed VideoServiceImpl on every call.
 */
package com.dortefen.zenvelor.api;

/**
 * desc : 视频相关数据服务工厂类
 */
public class VideoServiceFactory {

    public static VideoService create() {
        return new VideoServiceImpl();
    }
}
