/*
 * Fallback network implementation in which every download, request and upload method, whether
 * synchronous or Observable-based, ignores its arguments and returns null.
 * WubaShareInitializer.getNetWork creates it when no INetWork has been set, so callers that reach
 * it get null instead of a file, a response body or an error.
 */
package com.dortefen.share.api;

import com.dortefen.wubacomponentapi.net.INetWork;

import java.io.File;
import java.util.Map;

import rx.Observable;

final class DefaultNetWork implements INetWork {

    public DefaultNetWork() {
    }

    /**
     * The null return leaves nothing to subscribe to, so a caller gets no emission, completion or
     * error from this download.
     */
    @Override
    public Observable<File> download(String url, Method method, String savePath, Map<String, String> params, Map<String, String> headers) {
        // noop
        return null;
    }

    @Override
    public File downloadSync(String url, Method method, String savePath, Map<String, String> params, Map<String, String> headers) {
        // noop
        return null;
    }

    @Override
    public Observable<String> request(String url, Method method, Map<String, String> params, Map<String, String> headers) {
        // noop
        return null;
    }

    @Override
    public String requestSync(String url, Method method, Map<String, String> params, Map<String, String> headers) {
        // noop
        return null;
    }

    @Override
    public Observable<String> upload(String url, Map<String, String> params, Map<String, String> headers, String fileKey, String fileName, File file) {
        // noop
        return null;
    }

    @Override
    public String uploadSync(String url, Map<String, String> params, Map<String, String> headers, String fileKey, String fileName, File file) {
        // noop
        return null;
    }
}
