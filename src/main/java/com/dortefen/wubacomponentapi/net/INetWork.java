/*
 * Declares a network contract offering plain requests, uploads and downloads, each as a blocking
 * call and as an RxJava Observable taking the same header and parameter maps.
 */
package com.dortefen.wubacomponentapi.net;

import java.io.File;
import java.util.Map;

import rx.Observable;

/**
 * Description  见名称会用
 *
 */
public interface INetWork {

    /**
     * Only GET and POST can be chosen; the upload calls take no Method at all.
     */
    enum Method {
        GET,
        POST
    }

    String requestSync(String url, Method method, Map<String, String> header, Map<String, String> params);

    String uploadSync(String url, Map<String, String> header, Map<String, String> params, String filedName, String fileSrc, File file);

    File downloadSync(String url, Method method, String fileSrc, Map<String, String> header, Map<String, String> params);

    Observable<String> request(String url, Method method, Map<String, String> header, Map<String, String> params);

    Observable<String> upload(String url, Map<String, String> header, Map<String, String> params, String filedName, String fileSrc, File file);

    Observable<File> download(String url, Method method, String fileSrc, Map<String, String> header, Map<String, String> params);
}
