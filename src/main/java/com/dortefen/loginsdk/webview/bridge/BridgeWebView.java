/*
 * WebView base that enables JavaScript and installs a chrome client and an optional web view
 * client, both created through overridable factory methods during construction. Page requests can
 * arrive as a JavaScript prompt, whose message is handed to the LoginH5ProtocolHandler, or as
 * navigations and resource loads, whose URLs the subclass flags through isBridgeUrl.
 * setH5ProtocolHandler gives the same handler to both clients; destroy removes it from them and
 * marks the view destroyed.
 */
package com.dortefen.loginsdk.webview.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dortefen.loginsdk.external.LoginH5ProtocolHandler;

/**
 * WebView的之类，H5与Android原生之间的桥梁
 */
public abstract class BridgeWebView extends WebView {

    public static final String TAG = "BridgeWebView";

    protected BridgeChromeClient chromeClient;

    /**
     * Stays null unless a subclass overrides createWebViewClient.
     */
    protected BridgeWebViewClient webViewClient;

    /**
     * 是否已经销毁
     */
    private volatile boolean isDestroy;

    public BridgeWebView(Context context) {
        this(context, null);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both factory methods run inside this constructor, before any subclass constructor body, so
     * overrides cannot rely on fields that a subclass constructor sets.
     */
    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        enableJavaScript();
        initClients();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void enableJavaScript() {
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * A null client from either factory leaves the WebView's default client in place.
     */
    private void initClients() {
        chromeClient = createChromeClient();
        webViewClient = createWebViewClient();

        if (chromeClient != null) {
            setWebChromeClient(chromeClient);
        }
        if (webViewClient != null) {
            setWebViewClient(webViewClient);
        }
    }

    public BridgeChromeClient createChromeClient() {
        return new BridgeChromeClient();
    }

    /**
     * 设置H5协议Handler
     *
     * @param h5ProtocolHandler H5协议Handler
     */
    public void setH5ProtocolHandler(LoginH5ProtocolHandler h5ProtocolHandler) {
        // Passes the same handler to both clients; when there is no web view client, only
        // prompt-based requests reach the handler.
        if (chromeClient != null) {
            chromeClient.setH5ProtocolHandler(h5ProtocolHandler);
        }
        if (webViewClient != null) {
            webViewClient.setH5ProtocolHandler(h5ProtocolHandler);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The flag is set after super.destroy(); because it is volatile, isDestroyed sees the new
        // value from any thread.
        isDestroy = true;
        if (chromeClient != null) {
            chromeClient.onDestroy();
        }
        if (webViewClient != null) {
            webViewClient.onDestroy();
        }
    }

    public boolean isDestroyed() {
        return isDestroy;
    }

    /**
     * 给子类实现，要求子类返回WebViewClient
     *
     * @return 返回BridgeWebViewClient
     */
   public BridgeWebViewClient createWebViewClient() {
        // Returning null means no WebViewClient is installed, so isBridgeUrl never runs and
        // URL-based bridge requests are not intercepted.
        return null;
    }

    public static abstract class BridgeWebViewClient extends WebViewClient {
        protected LoginH5ProtocolHandler h5ProtocolHandler;

        public void setH5ProtocolHandler(LoginH5ProtocolHandler h5ProtocolHandler) {
            this.h5ProtocolHandler = h5ProtocolHandler;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The WebResourceRequest overload is used from API 21; below that, the String overload
            // handles the URL.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // API 21以下，使用shouldOverrideUrlLoading(WebView view, String url)
                return super.shouldOverrideUrlLoading(view, request);
            }

            String url = request.getUrl().toString();
            // Returning true stops the WebView from navigating to a bridge URL; all other URLs get
            // the default handling.
            if (isBridgeUrl(url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return isBridgeUrl(url) || super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // API 21以下，使用shouldInterceptRequest(WebView view, String url)
                return super.shouldInterceptRequest(view, request);
            }

            String url = request.getUrl().toString();
            // Returns null for bridge URLs, the same result as not intercepting them.
            if (isBridgeUrl(url)) {
                return null;
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (isBridgeUrl(url)) {
                return null;
            }
            return super.shouldInterceptRequest(view, url);
        }

        private void onDestroy(){
            if(h5ProtocolHandler != null){
                h5ProtocolHandler = null;
            }
        }

        /**
         * 由子类确定是否是H5的桥接Url
         *
         * @param url Url地址
         * @return 是否是H5的桥接Url
         */
        public abstract boolean isBridgeUrl(String url);

    }

    /**
     * Default chrome client that turns every JavaScript prompt into a bridge request.
     */
    public static class BridgeChromeClient extends WebChromeClient {

        protected LoginH5ProtocolHandler h5ProtocolHandler;

        public void setH5ProtocolHandler(LoginH5ProtocolHandler h5ProtocolHandler) {
            this.h5ProtocolHandler = h5ProtocolHandler;
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            if (h5ProtocolHandler != null) {
                h5ProtocolHandler.handleJsPromptHybridRequest(message);
            }
            // The prompt is always cancelled and true is returned, so no dialog appears and the
            // page's prompt() returns null; this happens even when no handler is set.
            result.cancel();
            return true;
        }

        private void onDestroy(){
            if(h5ProtocolHandler != null){
                h5ProtocolHandler = null;
            }
        }
    }

}
