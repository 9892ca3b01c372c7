/*
 * Static dispatcher that hands GET and POST requests to a network implementation injected by the
 * host. The start methods pass the matching method constant with the caller's maps and callback to
 * the stored bridge. When none is injected, they report an error to the callback at once, on the
 * calling thread, and write a debug log. injectNetImpl must therefore run before any request is
 * started.
 */
package com.dortefen.loginsdk.base.net;

import com.dortefen.loginsdk.base.log.SLog;

import java.util.Map;

public class NetBridge {
    private static final String TAG = "NetBridge";
    public static final String GET = "GET";
    public static final String POST = "POST";

    public @interface RequestType {

    }

    /**
     * Set only by injectNetImpl; a later call replaces the earlier implementation.
     */
    private static INetRequestBridge netRequestBridgeImpl;


    public static void injectNetImpl(INetRequestBridge bridgeImpl) {
        netRequestBridgeImpl = bridgeImpl;
    }

    public interface INetRequestBridge {
        void onRequest(@RequestType String requestType, String url, Map header, Map body, Map urlParams, IResponseCallBack responseCallBack);
    }

    /**
     * 开始Post请求
     * @param url
     * @param header
     * @param body
     * @param urlParams
     * @param responseCallBack
     */
    public static void startPostRequest(String url, Map header, Map body, Map urlParams, IResponseCallBack responseCallBack){
        if(netRequestBridgeImpl!=null){
            netRequestBridgeImpl.onRequest(POST,url, header, body, urlParams, responseCallBack);
        }else{
            // The callback must be non-null here, because it receives the "not injected" error
            // directly instead of a network result.
            responseCallBack.onError(new Exception("NetBridge未注入实现，不允许发起Post请求!"));
            SLog.d(TAG, "NetBridge未注入实现，不允许发起Post请求!");
        }
    }

    /**
     * 开始Get请求
     * @param url
     * @param header
     * @param body
     * @param urlParams
     * @param responseCallBack
     */
    public static void startGetRequest(String url, Map header, Map body, Map urlParams, IResponseCallBack responseCallBack){
        if(netRequestBridgeImpl!=null){
            // Same forwarding as the POST path, differing only in the GET constant passed to the
            // bridge.
            netRequestBridgeImpl.onRequest(GET,url, header, body, urlParams, responseCallBack);
        }else{
            responseCallBack.onError(new Exception("NetBridge未注入实现，不允许发起Post请求!"));
            SLog.d(TAG, "NetBridge未注入实现，不允许发起Post请求!");
        }
    }

    /**
     * The bridge implementation decides which thread these callbacks arrive on.
     */
    public interface IResponseCallBack {
        void onSuccess(String result);

        void onError(Exception e);
    }
}
