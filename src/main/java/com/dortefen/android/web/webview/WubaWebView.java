/*
 * Hosts a web page inside a pull-to-refresh layout, with refresh and load-more turned off. The
 * layout holds a FrameLayout container with a SweetWebView, a hidden overlay that swallows
 * touches, and the loading and error views given to setLoadingViews, whose WebLoadingController
 * tracks the loading state. Load methods pass non-native URLs through UrlFormatter, record the
 * result as the web view's html url, and load it with the host's common params, unless rmHeader is
 * set. The installed WebViewClient drives the loading and error views through loadFailed and
 * showErrorOnReceiveError, and reports events to the WebPageLoadCallback and an optional
 * WebViewEventListener. Page scripts call in through JsObject, which parses a JSON action on the
 * bridge thread and posts the UI-thread work through mainHandler.
 */
package com.dortefen.android.web.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.parse.action.PageFinishActionDealer;
import com.dortefen.android.web.parse.action.PageReloadActionDealer;
import com.dortefen.android.web.parse.action.PageRetryActionDealer;
import com.dortefen.android.web.webview.internal.AppInfo;
import com.dortefen.android.web.webview.internal.BaseLoadingView;
import com.dortefen.android.web.webview.internal.LoadUrl;
import com.dortefen.android.web.webview.internal.SafeHandler;
import com.dortefen.android.web.webview.internal.SweetWebView;
import com.dortefen.android.web.webview.internal.UrlFormatter;
import com.dortefen.android.web.webview.internal.WebErrorView;
import com.dortefen.android.web.webview.internal.WebLoadingController;
import com.dortefen.android.web.webview.internal.WubaRuntimeException;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getCityDir, required by UrlFormatter.CityProvider, simply returns the callback's getCityDir2, so
 * the formatter created in init gets its city value from the host callback.
 */
public class WubaWebView extends SmartRefreshLayout implements UrlFormatter.CityProvider {

    /**
     * Host-side callbacks. If the Context given to the constructor implements this interface, it
     * is picked up as the listener automatically; setWebLoadPageListener replaces it.
     */
    public interface WebPageLoadCallback {

        void onWebPageLoadFinish();

        void onWebPageLoadStart();

        void onLoadingReset();

        void onReceiveError(int code, String desc);

        void onTrackUrl(String url);

        void onActionReceived(ActionBean actionBean);

        /**
         * Consulted only for actions other than page_finish, retry and reload. Returning null
         * makes JsObject report protocol error code 3.
         */
        ActionDealer createActionParser(String action);

        void onActionDispatched(ActionDealer actionDealer, ActionBean actionBean);

        /**
         * Codes sent by JsObject: 1 when the action key is missing or empty, 3 for an unsupported
         * action, 4 when the JSON or the action bean fails to parse, and 5 when handling the
         * action throws.
         */
        void onProtocolError(String action, int protocolErrorCode, String errMsg);

        // 重用H5落地页缓存, 通过此接口拿到落地页面的缓存
        WebResourceResponse loadHtmlCache(String url);

        /**
         * Returning true skips UrlFormatter.formatUrl in loadUrlInternal, loadDataInternal and
         * postUrl.
         */
        boolean isNativeUrl(String url);

        String getCityDir2();

        /**
         * The result is used three ways: as extra HTTP headers in loadUrlInternal, as form fields
         * in the postUrl body, and serialized to JSON by getCommonHeader.
         */
        Map<String, String> getCommonParams(String url);
    }

    private static final String TAG = "com.dortefen.android.web.webview.WubaWebView";

    /**
     * Same string as TAG; used for the info-level logs of page start, page finish and errors.
     */
    private static final String KEY_TAG = TAG;

    protected SweetWebView webView;

    private FrameLayout container;

    /**
     * Full-size overlay added after the web view, so it sits above it. While it is visible it
     * consumes every touch. Loading and error views added later in setLoadingViews sit above it.
     */
    private FrameLayout touchBlocker;

    private WebPageLoadCallback loadPageListener;

    private WebSettingsConfigurator webSetting;

    /**
     * Set by onReceivedError and cleared by loadUrlInternal, reloadPage and reloadWithLoading.
     * While it is true, onPageStarted returns early and onPageFinished neither reports a finish
     * nor hides the loading view.
     */
    private boolean loadFailed = false;

    /**
     * Remembered from the last loadUrlInternal or loadUrlLater, so that reload() repeats the same
     * loading choice.
     */
    private boolean showLoadingView;

    /**
     * Cleared by loadUrlSilently for a single load. onPageFinished sets it back to true unless the
     * client listener consumed the finish event.
     */
    private boolean showErrorOnReceiveError = true;
    /**
     * When true, onPageFinished does not schedule hideLoading, so the loading view stays up until
     * the host hides it.
     */
    private boolean showLoadingAlways = false;

    /**
     * Stays null until setLoadingViews is called. Until then, the guarded show and hide calls do
     * nothing.
     */
    private WebLoadingController loadingController;

    private UrlFormatter urlFormatter;

    private WebViewEventListener clientCallback;

    private TextView tipView;

    /**
     * Only stored and read back by its accessors; onPageFinished hides loading after a fixed 400
     * ms.
     */
    private long loadingHideDelayed = 0;

    /**
     * When true, loadUrlInternal loads without headers and postUrl leaves the common params out of
     * the POST body.
     */
    public void setRmHeader(boolean rmHeader) {
        this.rmHeader = rmHeader;
    }

    private boolean rmHeader = false;

    /**
     * Runs JS callbacks and action handling on the main thread. isFinished reports the host as
     * gone when there is no context or when the hosting Activity is finishing.
     */
    private SafeHandler mainHandler = new SafeHandler() {

        @Override
        public boolean isFinished() {
            if (getContext() == null) {
                return true;
            }
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                return activity.isFinishing();
            }
            return false;
        }

    };

    /**
     * Called by WebLoadingController when loading times out. If a retry was tapped while offline,
     * it shows the error view and clears that flag. Otherwise it treats the timeout as a finished
     * load: it shows the content and reports onWebPageLoadFinish.
     */
    private WebLoadingController.TimeoutCallback loadingCallback = new WebLoadingController.TimeoutCallback() {

        @Override
        public void onTimeout() {
            if (recycled || webView == null) {
                return;
            }

            if (retryPending) {
                loadingController.showError(null, null);
                retryPending = false;
            } else {
                loadingController.showNormal();
                loadPageListener.onWebPageLoadFinish();
            }
        }

    };

    /**
     * 在等待交互的时候拦截交互的事情
     */
    private boolean interceptWhileLoading = false;
    /**
     * Set only after the reflective onPause call succeeds, so onResume does nothing unless a pause
     * actually took effect.
     */
    private boolean paused = false;

    /**
     * One flag shared by every JsObject and any BaseWebChromeClient. When setJsBridgeEnable(false)
     * turns it off, jsCallMethod drops calls and getCommonHeader returns "{}".
     */
    private FlagStateFactory.FlagState jsAccess = FlagStateFactory.createFlagState();

    /**
     * Set by recycleInternal and cleared by prepareWebView. The timeout callback, the posted JS
     * callbacks and the JsObject entry points all check it and stop when it is set.
     */
    private boolean recycled;
    /**
     * Set when retry is tapped with no network. loadingCallback consumes it on the next timeout to
     * show the error view again.
     */
    private boolean retryPending;
    /**
     * Receives each WebResourceRequest from the request-based shouldInterceptRequest before the
     * cache or client lookup runs.
     */
    private IRequsetMonitor requestMonitor;
    private long beginLoadTime;

    public WubaWebView(Context context) {
        super(context);
        init(context);
    }

    public WubaWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The Context becomes the listener only if it implements the callback. urlFormatter is created
     * before the web view, and it receives this layout as its CityProvider.
     */
    private void init(Context context) {
        if (context instanceof WebPageLoadCallback) {
            this.loadPageListener = (WebPageLoadCallback) context;
        }

        urlFormatter = new UrlFormatter(getContext(), this);
        initWebView(context);
    }

    /**
     * Builds the view tree bottom-up: the container goes into this layout, then the web view, then
     * the touch blocker above it. The client is installed before the web view is attached.
     */
    private void initWebView(Context context) {
        container = new FrameLayout(context);
        addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webView = createWebView(context);
        // Hands any download URL to an ACTION_VIEW intent. Any exception, such as no app able to
        // open it, is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    webView.getContext().startActivity(intent);
                } catch (Exception e) {
                    Logger.INSTANCE.e(TAG, "", e);
                }
            }
        });
        AppInfo.init(context);

        // prepareWebView calls applyDefaults again, after recycleInternal has turned JavaScript
        // off.
        webSetting = new WebSettingsConfigurator(webView.getSettings());
        webSetting.applyDefaults();

        webSetting.setHighPriorityRendering();

        //关闭安全浏览功能
        webSetting.setSafeBrowsingEnabled(false);

        setupWebViewClient();

        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        touchBlocker = new FrameLayout(context);
        // Returning true consumes every event, so no touch reaches the web view while the blocker
        // is visible.
        touchBlocker.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }

        });
        touchBlocker.setVisibility(View.GONE);
        container.addView(touchBlocker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // With both off, the refresh layout acts as a plain container.
        setEnableRefresh(false);
        setEnableLoadMore(false);

        removeUnsafeJsInterfaces();

        disableAccessibilityOnApi17(context);
    }

    /**
     * Runs only on API 17, and only while accessibility is enabled. It reflectively calls
     * AccessibilityManager.setState(0); any failure, such as a missing method, is logged and
     * ignored.
     */
    private void disableAccessibilityOnApi17(Context context) {
        if (Build.VERSION.SDK_INT == 17) {
            try {
                AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (!am.isEnabled()) {
                    return;
                }
                Method method = am.getClass().getDeclaredMethod("setState", int.class);
                method.setAccessible(true);
                method.invoke(am, 0);
            } catch (Exception e) {
                Logger.INSTANCE.e(TAG, "disableAccessibility error", e);
            }
        }
    }

    /**
     * true:在等待交互结果的时候拦截交互,false不拦截
     */
    public void setInterceptWhileLoading(boolean interceptWhileLoading) {
        this.interceptWhileLoading = interceptWhileLoading;
    }

    public boolean isInterceptWhileLoading() {
        return interceptWhileLoading;
    }

    /**
     * Called by JsObject's main-thread runnable after the dealer's UI-thread step, so the host
     * sees each action after it has been handled.
     */
    public void dispatchAction(ActionDealer actionParser, ActionBean actionBean) {
        loadPageListener.onActionDispatched(actionParser, actionBean);
    }

    /**
     * The three built-in actions are resolved here before the host is asked. For example, "retry"
     * always yields a PageRetryActionDealer, and the host is never consulted for these names.
     */
    public ActionDealer createActionParser(String action) {
        if ("page_finish".equals(action)) {
            return new PageFinishActionDealer();
        } else if ("retry".equals(action)) {
            return new PageRetryActionDealer();
        } else if ("reload".equals(action)) {
            return new PageReloadActionDealer();
        }
        return loadPageListener.createActionParser(action);
    }

    public void reportProtocolError(String action, int protocolErrorCode, String errMsg) {
        Logger.INSTANCE.i("WebView", "check web action protocol err: " + errMsg);
        loadPageListener.onProtocolError(action, protocolErrorCode, errMsg);
    }

    /**
     * Posts to the main thread and builds "javascript:cb && cb(<quoted>)", so a missing function
     * is simply skipped. JSONObject.quote turns the data into a JS string literal: with
     * callbackName onDone and jsonData {"a":1}, the script is javascript:onDone &&
     * onDone("{\"a\":1}").
     */
    public void callbackJsWithData(final String jsonData, final String callbackName) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (recycled) {
                    return;
                }
                loadDirect("javascript:" + callbackName + " && " + callbackName + "(" + JSONObject.quote(jsonData) + ")");
            }

        });
    }

    /**
     * Same script format as callbackJsWithData. Both go through loadDirect, so they throw if no
     * load callback is set.
     */
    public void callbackJsWithResult(final String result, final String callbackName) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (recycled) {
                    return;
                }
                loadDirect("javascript:" + callbackName + " && " + callbackName + "(" + JSONObject.quote(result) + ")");
            }

        });
    }

    /**
     * Asks for common params with the same fixed URL string that getCommonHeader uses.
     */
    public Map<String, String> getLocalInfo() {
        return this.loadPageListener.getCommonParams("https://common.example");
    }

    /**
     * Uses reflection and swallows failures. If the invoke throws, paused stays true, so the next
     * onResume tries again.
     */
    public void onResume() {
        try {
            if (paused) {
                if (null != webView) {
                    webView.getClass().getMethod("onResume").invoke(webView);
                }
                paused = false;
            }
        } catch (Exception e) {
        }
    }

    /**
     * paused is set only when the reflective invoke returns normally.
     */
    public void onPause() {
        try {
            if (null != webView) {
                webView.getClass().getMethod("onPause").invoke(webView);
                paused = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called from initWebView and again from prepareWebView, because recycleInternal sets the
     * client to null.
     */
    private void setupWebViewClient() {
        webView.setWebViewClient(new WebViewClient() {

            private static final String TAG = "WebViewClient";

            // Without a client listener, returning false lets the WebView load the URL itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.INSTANCE.d(TAG, "shouldOverrideUrlLoading : " + url);
                if (clientCallback != null) {
                    return clientCallback.shouldOverrideUrlLoading(WubaWebView.this, url);
                }
                return false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (request != null && request.getUrl() != null) {
                    //监控web请求
                    if (requestMonitor != null) {
                        requestMonitor.requsetWebRes(request);
                    }
                    return shouldInterceptRequest(view, request.getUrl().toString());
                }
                return null;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                Logger.INSTANCE
                        .d(TAG, "shouldInterceptRequest : " + url + ", " + WubaWebView.this.webView.getHtmlUrl());
                WebResourceResponse response = null;
                if (WubaWebView.this.webView.getHtmlUrl().toString().equals(url)) {
                    Logger.INSTANCE.d(TAG,
                            "shouldInterceptRequest" + "**************************" + "Try to Read htmlCache");
                    response = loadPageListener.loadHtmlCache(url);
                    if (response == null) {
                        Logger.INSTANCE.d(TAG,
                                "shouldInterceptRequest" + "**************************" + "HtmlCache is Null");
                    }
                } else if (clientCallback != null) {
                    response = clientCallback.shouldInterceptRequest(WubaWebView.this, url);
                }

                if (response == null) {
                    return super.shouldInterceptRequest(webView, url);
                }
                return response;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.INSTANCE.d(TAG, "onPageStarted : " + url);
                String msg = "web_native onPageStarted," + url;
                Logger.INSTANCE.i(TAG, msg);

                if (loadFailed) {
                    return;
                }

                if (clientCallback != null && clientCallback.onPageStarted(WubaWebView.this, url, favicon)) {
                    // 由外层自行处理
                    return;
                }

                showLoadingMessage(null);
                setVisibility(View.VISIBLE);
                loadPageListener.onWebPageLoadStart();

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.INSTANCE
                        .d(TAG, "onPageFinished : " + url + ", " + getVisibility() + ", " + webView.getVisibility());
                String msg = "web_native onPageFinished url=" + url;
                Logger.INSTANCE.i(WubaWebView.KEY_TAG, msg);

                if (webView != null) {
                    WebBackForwardList list = webView.copyBackForwardList();
                    int size = list.getSize();
                    if (size < 1 && url.equals(webView.getHtmlUrl().toString())) {
                        Logger.INSTANCE.e(TAG, "onPageFinished : content can not be displayed !! url: " + url);
                        displayError("当前页面无法加载", null);
                        return;
                    }

                }

                if (clientCallback != null && clientCallback.onPageFinished(WubaWebView.this, url)) {
                    // 由外层自行处理
                    return;
                }
                // Re-arms error display, so the silent mode set by loadUrlSilently lasts for one
                // finished page only.
                showErrorOnReceiveError = true;
                if (!loadFailed) {
                    loadPageListener.onWebPageLoadFinish();
                    setVisibility(View.VISIBLE);
                    if (!showLoadingAlways) {
                        Logger.INSTANCE.d(TAG, "hide loading");
                        // Hides loading 400 ms later. hideLoading keeps any error view that is
                        // shown by then.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        }, 400);
                    }
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Logger.INSTANCE.d(TAG, "onLoadResource : " + url);
                if (clientCallback != null && clientCallback.onLoadResource(WubaWebView.this, url)) {
                    // 由外层自行处理
                    return;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.INSTANCE.d(TAG, "onReceivedError : " + failingUrl + ", " + errorCode + ", " + description);
                String msg = "web_native onReceivedError url=" + failingUrl + "errorCode=" + errorCode + "description="
                        + description;
                Logger.INSTANCE.i(WubaWebView.KEY_TAG, msg);

                loadFailed = true;
                webView.stopLoading();
                if (showErrorOnReceiveError) {
                    displayError(null, "" + errorCode);
                }

                loadPageListener.onReceiveError(errorCode, description);

                if (clientCallback != null) {
                    clientCallback.onReceivedError2(WubaWebView.this, errorCode, description, failingUrl);
                }
            }

        });

    }

    /**
     * Removes the interfaces named searchBoxJavaBridge_, accessibility and accessibilityTraversal.
     * Each group has its own try block, so a failure in the first does not skip the second.
     */
    private void removeUnsafeJsInterfaces() {
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "remove searchBoxJavaBridge_ error ", e);
        }

        try {
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "remove accessibility error ", e);
        }
    }

    private SweetWebView createWebView(Context context) {
        return new SweetWebView(context);
    }

    /**
     * Replaces any listener taken from the Context in init. It must be set before any load, or
     * checkLoadCallback throws.
     */
    public void setWebLoadPageListener(WebPageLoadCallback onWebLoadStatusListener) {
        loadPageListener = onWebLoadStatusListener;
    }

    public void setRequestMonitorListener(IRequsetMonitor requestMonitor) {
        this.requestMonitor = requestMonitor;
    }

    public void setWubaWebViewClient(WebViewEventListener clientCallback) {
        Logger.INSTANCE.d(TAG, "setWubaWebViewClient");
        this.clientCallback = clientCallback;
    }

    /**
     * A BaseWebChromeClient also receives the jsAccess flag, so it shares the enabled state with
     * JsObject.
     */
    public void setWebChromeClient(WebChromeClient webChromeClient) {
        Logger.INSTANCE.d(TAG, "setWebChromeClient");
        if (null != webView) {
            webView.setWebChromeClient(webChromeClient);

            if (webChromeClient instanceof BaseWebChromeClient) {
                ((BaseWebChromeClient) webChromeClient).setJsAccess(jsAccess);
            }
        }
    }

    /**
     * 设置loading view 和error view 一般出错的时候在页面中显示一个错误页面
     */
    public void setLoadingViews(BaseLoadingView loadingView, final WebErrorView errorView) {
        Logger.INSTANCE.d(TAG, "setWubaLoadingView");
        if (loadingView == null) {
            throw new WubaRuntimeException("WubaLoadingView mustn't be null");
        }

        if (errorView == null) {
            throw new WubaRuntimeException("WubaErrorView mustn't be null");
        }

        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }

        if (errorView.getVisibility() != View.GONE) {
            errorView.setVisibility(View.GONE);
        }

        // 设置重试按钮的点击监听
        errorView.getActionView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                WebErrorView.ClickCallback callback = errorView.getClickCallback();
                if (callback != null && callback.onClick(v)) {
                    return;
                }
                if (TextUtils.isEmpty(getUrl())) {
                    return;
                }
                try {
                    webView.clearView();
                } catch (Exception e) {
                }
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    if (TextUtils.isEmpty(getCurrentUrl())) {
                        reload();
                    } else {
                        reloadPage();
                    }
                } else {
                    retryPending = true;
                    loadingController.showLoadingDelayed();
                }
            }

        });

        if (loadingView.getView().getParent() == null) {
            Logger.INSTANCE.d(TAG, ">>>add progress view");
            container.addView(loadingView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (errorView.getView().getParent() == null) {
            Logger.INSTANCE.d(TAG, ">>>add error view");
            container.addView(errorView.getView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        loadingController = new WebLoadingController(loadingCallback, loadingView, errorView);
    }

    public WebSettingsConfigurator getWubaWebSetting() {
        return webSetting;
    }

    /**
     * 设置默认的JS接口名称
     */
    public void setDefaultJavascriptInterfaceName(String interfaceName) {
        // Each call registers a new JsObject under the given name. The bridge holds this view only
        // weakly.
        webView.addJavascriptInterface(new JsObject(WubaWebView.this, jsAccess), interfaceName);
    }

    /**
     * 判断页面是否加载失败
     */
    public boolean isLoadFailed() {
        // Once setLoadingViews has run, the controller's error state decides, and loadFailed is
        // ignored.
        if (loadingController != null) {
            return loadingController.isError();
        }
        return loadFailed;
    }

    /**
     * 返回当前是否处于loading显示状态，包含有error view
     */
    public boolean isLoadingShown() {
        // Includes a shown error view. Always false before setLoadingViews.
        if (loadingController != null) {
            return loadingController.isEnabled();
        }
        return false;
    }

    public LoadUrl getWubaUri() {
        return webView.getHtmlUrl();
    }

    /**
     * 拿到请求的URL
     */
    public String getUrl() {
        // Returns the URL this class last stored, already formatted. getCurrentUrl instead asks
        // the WebView, which can differ after in-page navigation or redirects.
        if (getWubaUri() == null) {
            return null;
        }
        return getWubaUri().toString();
    }

    /**
     * 返回WebView内部的URL
     */
    public String getCurrentUrl() {
        return webView.getUrl();
    }

    public SweetWebView getSweetWebView() {
        return webView;
    }

    /**
     * 设置等待框显示的文字
     */
    public void setLoadingMessage(String message) {
        if (loadingController != null) {
            loadingController.showWaiting(message);
        }
    }

    /**
     * 直接加载数据
     */
    public void loadDirect(String url) {
        // Sends the string as is: no formatting, no headers, no client override, and no loading
        // view.
        loadDirectWithFlag(url, false);
    }

    /**
     * The flag can only enable loading, never disable it. On API 19 and above, strings starting
     * with "javascript" are run with evaluateJavascript; everything else goes to loadUrl. An empty
     * URL shows the error view.
     */
    public void loadDirectWithFlag(String url, boolean showLoading) {
        checkLoadCallback();
        if (loadingController != null && showLoading) {
            loadingController.setEnabled(true);
        }
        if (TextUtils.isEmpty(url)) {
            showErrorView();
            return;
        }

        Logger.INSTANCE.d(TAG, "directLoad url = " + url);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.loadUrl(url);
            } else {
                if (url.startsWith("javascript")) {
                    webView.evaluateJavascript(url, null);
                } else {
                    webView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "", e);
        }
    }

    /**
     * Reloads the WebView's own current page without formatting or headers. Clearing loadFailed
     * lets the next page-start event show loading again.
     */
    public void reloadPage() {
        loadFailed = false;
        webView.reload();
    }

    public void reload() {
        // Repeats the full load path for getUrl, using the loading choice from the last load.
        reloadWithLoading(showLoadingView);
    }

    public void reloadWithLoading(boolean showLoading) {
        Logger.INSTANCE.d(TAG, "reload = " + showLoading + ", " + getUrl() + ", " + webView.getUrl());
        loadFailed = false;
        // Goes through loadUriChecked, so the client listener may override it and the URL passes
        // through the formatter again.
        loadUrlWithLoading(getUrl(), showLoading);
    }

    public void loadUrlSilently(String url) {
        // No loading view and no error view for this load. onPageFinished restores error display.
        showErrorOnReceiveError = false;
        loadUriChecked(new LoadUrl(url), false);
    }

    public void loadUrl(String url) {
        loadUriChecked(new LoadUrl(url), true);
    }

    public void loadWubaUri(LoadUrl uri) {
        loadUriChecked(uri, true);
    }

    /**
     * 延迟加载：先显示loading，给出url时再加载它
     */
    public void loadUrlLater(LoadUrl uri) {
        // Loading is enabled and shown even when uri is null, so the host can show the spinner
        // before it knows the URL.
        checkLoadCallback();
        showLoadingView = true;
        if (loadingController != null) {
            loadingController.setEnabled(true);
        }
        showLoadingMessage(null);
        if (uri != null) {
            loadUriChecked(uri, true);
        }
    }

    public void loadUrlWithLoading(String url, boolean showLoading) {
        loadUriChecked(new LoadUrl(url), showLoading);
    }

    /**
     * 加载指定URL
     */
    public void loadUrlInternal(LoadUrl uri, boolean showLoading) {
        // Step order matters: the failure flag is cleared, the callback checked, the loading state
        // set, and the URL validated and formatted. The html url is stored before loadUrl so
        // shouldInterceptRequest can match the main document against the cache. pageUp(true)
        // scrolls back to the top.
        loadFailed = false;
        checkLoadCallback();
        showLoadingView = showLoading;
        if (loadingController != null) {
            loadingController.setEnabled(showLoading);
        }

        // An empty URL shows the error view and loads nothing.
        if (TextUtils.isEmpty(uri.toString())) {
            showErrorView();
            return;
        }
        showLoadingMessage(null);

        if (!loadPageListener.isNativeUrl(uri.toString())) {
            uri = urlFormatter.formatUrl(uri);
        }
        Logger.INSTANCE.d(TAG, "loadUrl url=" + uri.toString() + ", showLoadingView = " + showLoadingView);
        String msg = "web_native loadUrl url=" + uri + " showLoadingView=" + showLoadingView;
        Logger.INSTANCE.i(KEY_TAG, msg);

        webView.setHtmlUrl(uri);
        webView.pageUp(true);

        try {
            // With rmHeader set, no common params are sent.
            if (rmHeader) {
                webView.loadUrl(uri.toString());
            } else
                webView.loadUrl(uri.toString(), loadPageListener.getCommonParams(uri.toString()));
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "", e);
        }
    }

    /**
     * The client listener gets the first chance. If it returns true, nothing loads and the loading
     * state is left untouched.
     */
    public void loadUriChecked(LoadUrl uri, boolean showLoadingView) {
        if (shouldOverrideByClient(uri)) {
            return;
        }
        loadUrlInternal(uri, showLoadingView);
    }

    private boolean shouldOverrideByClient(LoadUrl uri) {
        if (clientCallback != null) {
            return clientCallback.shouldOverrideUrlLoading(this, uri.toString());
        }
        return false;
    }

    public void setJsBridgeEnable(boolean enable) {
        if (jsAccess != null) {
            jsAccess.setEnabled(enable);
        }
    }

    public void loadData(LoadUrl base, String data, String mimeType, String encoding) {
        loadDataInternal(base, data, mimeType, encoding, true);
    }

    public void loadDataString(String base, String data, String mimeType, String encoding) {
        loadDataInternal(new LoadUrl(base), data, mimeType, encoding, true);
    }

    /**
     * Needs a base URL with an authority, otherwise it shows the error view. Non-native bases are
     * formatted and stored as the html url like a normal load, and the data is loaded with that
     * base and no history URL.
     */
    public void loadDataInternal(LoadUrl base, String data, String mimeType, String encoding, boolean showLoading) {
        checkLoadCallback();
        if (loadingController != null) {
            loadingController.setEnabled(showLoading);
        }
        if (TextUtils.isEmpty(base.getAuthority())) {
            showErrorView();
            return;
        }

        showLoadingMessage(null);

        if (!loadPageListener.isNativeUrl(base.toString())) {
            base = urlFormatter.formatUrl(base);
        }
        webView.setHtmlUrl(base);
        webView.pageUp(true);

        webView.loadDataWithBaseURL(base.toString(), data, mimeType, encoding, null);
    }

    public void postUrl(LoadUrl uri, boolean showLoadingView) {
        if (shouldOverrideByClient(uri)) {
            return;
        }
        checkLoadCallback();
        if (loadingController != null) {
            loadingController.setEnabled(showLoadingView);
        }

        if (TextUtils.isEmpty(uri.getAuthority())) {
            showErrorView();
            return;
        }

        showLoadingMessage(null);

        if (!loadPageListener.isNativeUrl(uri.toString())) {
            uri = urlFormatter.formatUrl(uri);
        }
        webView.setHtmlUrl(uri);
        webView.pageUp(true);

        try {

            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            String path = uri.getPath();
            String postUrl = scheme + "://" + authority + path;

            StringBuilder params = new StringBuilder();
            if (!rmHeader)
                for (Map.Entry<String, String> entry : loadPageListener.getCommonParams(postUrl).entrySet()) {
                    params.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }

            params.append(uri.getQuery());

            webView.postUrl(postUrl, EncodingUtils.getBytes(params.toString(), "BASE64"));

        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "", e);
        }
    }

    public void goBack() {
        Logger.INSTANCE.d(TAG, "goBack");
        webView.goBack();
    }

    public void stopLoading() {
        Logger.INSTANCE.d(TAG, "stopLoading");
        if (null != webView) {
            webView.stopLoading();
        }
    }

    /**
     * 在WebView destroy的时候用这个来释放内存
     */
    public void destory() {
        try {
            // 适配KK之前的版本
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                webView.clearCache(false);
            }
            webView.freeMemory();
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "", e);
        }
    }

    /**
     * 是否可以返回上一页
     */
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean isRecycled() {
        return recycled;
    }

    /**
     * Idempotent. It stops loading, recycles the controller, detaches both clients so no further
     * events arrive, and turns JavaScript off.
     */
    private void recycleInternal() {
        if (recycled) {
            return;
        }
        recycled = true;
        stopLoading();
        if (null != loadingController) {
            loadingController.recycle();
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.clearCache(true);
        }
    }

    /**
     * Makes a recycled view usable again (the undoing of recycle); a fresh view is left as it is.
     */
    public void prepareWebView() {
        if (!recycled) {
            return;
        }
        // Only the WebViewClient is reinstalled. The WebChromeClient stays null until
        // setWebChromeClient is called again.
        recycled = false;
        webSetting.applyDefaults();
        setupWebViewClient();
    }

    /**
     * 页面处于不可见状态，回收view所占用的资源
     */

    public void recycle() {
        Logger.INSTANCE.d(TAG, "recycle");
        recycleInternal();
    }

    /**
     * Recycles, detaches the WebView from its parent (the container) and destroys it. Any
     * throwable from the destroy step is ignored.
     */
    public void destroyWebView() {
        Logger.INSTANCE.d(TAG, "recycle");
        recycleInternal();
        final ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        try {
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable e) {

        }
    }

    /**
     * h5 加载数据完成，取消超时时间
     */
    public void resetLoading() {
        // Disables the controller's timeout, so loadingCallback will not fire for the current
        // load.
        if (loadingController != null) {
            loadingController.disableTimeout();
        }
    }

    /**
     * 设置loading的超时时间
     *
     * @param ms 超时的毫秒数
     */
    public void setRequestTimeoutMs(long ms) {
        if (loadingController != null) {
            loadingController.setRequestTimeoutMs(ms);
        }
    }

    /**
     * 设置页面跳转模式，详情参考{@link com.dortefen.android.web.webview.internal.UrlFormatter.BROWSE_MODE}
     */
    public void setBrowseMode(UrlFormatter.BROWSE_MODE browseMode) {
        urlFormatter.setBrowseMode(browseMode);
    }

    public void setSlideMode(UrlFormatter.SLIDE_MODE slideMode) {
        urlFormatter.setSlideMode(slideMode);
    }

    public void setLoadingHideDelayed(long loadingHideDelayed) {
        this.loadingHideDelayed = loadingHideDelayed;
    }

    public long getLoadingHideDelayed() {
        return this.loadingHideDelayed;
    }

    /**
     * 显示加载状态
     */
    public void showLoading() {
        showLoadingMessage(null);
    }

    /**
     * 显示加载状态,自定义文字
     */
    public void showLoadingMessage(String message) {
        Logger.INSTANCE.d(TAG, "showLoadingView 0: " + message);
        // Called at the start of every load path. It does nothing until setLoadingViews has
        // supplied a controller.
        if (loadingController == null) {
            return;
        }
        Logger.INSTANCE.d(TAG, "showLoadingView 1: " + message);
        loadingController.showLoading(message);
    }

    /**
     * 显示错误页面
     */
    public void showErrorView() {
        displayError(null, null);
    }

    /**
     * 显示出错页面
     *
     * @param message   错误信息
     * @param errorCode 错误码
     */
    public void displayError(String message, String errorCode) {
        if (loadingController != null) {
            loadingController.showError(message, errorCode);
        }
    }

    /**
     * 隐藏加载页面
     */
    public void hideLoading() {
        if (loadingController != null) {
            // An error view stays up; only a non-error state switches back to the content.
            if (!loadingController.isError()) {
                loadingController.showNormal();
            }
        }
    }

    public void addOverlayView(View view) {
        // Added last, so it draws above the web view, the touch blocker and the loading and error
        // views.
        container.addView(view);
    }

    public void removeOverlayView(View view) {
        container.removeView(view);
    }

    private void checkLoadCallback() {
        // Every load entry point calls this, so loads throw until a callback exists.
        if (loadPageListener == null) {
            throw new WubaRuntimeException("You must set the WebPageLoadCallBack");
        }
    }

    /**
     * 获取WebView的纵向滚动位置
     */
    public int getWubaWebViewScrollY() {
        return webView.getScrollY();
    }

    public boolean pageUp(boolean top) {
        return webView.pageUp(top);
    }

    public boolean pageDown(boolean bottom) {
        return webView.pageDown(bottom);
    }

    public void disableVerticalScrollBar() {
        webView.setVerticalScrollBarEnabled(false);
    }

    public void clearHistory() {
        webView.clearHistory();
    }

    public void setUrl(String url) {
        webView.setHtmlUrl(new LoadUrl(url));
    }

    public void setErrorType(int errorType) {
        // Passes the value to the controller's setProgress.
        loadingController.setProgress(errorType);
    }

    public int getContentHeight() {
        return webView.getContentHeight();
    }

    public float getScale() {
        return webView.getScale();
    }

    /**
     * Overridden to change only the inner web view. The layout, the container and its overlays
     * keep their own visibility, including for the calls made in onPageStarted and onPageFinished.
     */
    @Override
    public void setVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    @Override
    public String getCityDir() {
        return loadPageListener.getCityDir2();
    }

    public void setShowErrorOnReceiveError(boolean showErrorOnReceiveError) {
        this.showErrorOnReceiveError = showErrorOnReceiveError;
    }

    public void setShowLoadingAlways(boolean showLoadingAlways) {
        this.showLoadingAlways = showLoadingAlways;
    }

    public void setOverlayVisible(boolean visible) {
        // The flag is inverted: visible=true hides the blocker so touches reach the page, and
        // false shows it so every touch is swallowed.
        if (visible) {
            touchBlocker.setVisibility(View.GONE);
        } else {
            touchBlocker.setVisibility(View.VISIBLE);
        }
    }

    public long getBeginLoadTime() {
        return beginLoadTime;
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public void setPageCallback(WebViewListener callback) {
        webView.addListener(callback);
    }

    protected static class JsObject {

        private static final String TAG = "JsObject";

        private WeakReference<WubaWebView> mRef;

        private FlagStateFactory.FlagState mAccess;

        public JsObject(WubaWebView host, FlagStateFactory.FlagState access) {
            mRef = new WeakReference<WubaWebView>(host);
            mAccess = access;
        }

        @JavascriptInterface
        public void jsCallMethod(String json) {
            if (mAccess != null && !mAccess.isEnabled()) {
                Logger.INSTANCE.e(TAG, "url is not trusted");
                return;
            }
            if (mRef == null || mRef.get() == null || mRef.get().recycled) {
                return;
            }
            if (TextUtils.isEmpty(json)) {
                return;
            }

            Logger.INSTANCE.d(TAG, "jsCallMethod : " + json);
            // 从json中解析得出 action／ actionBean／actionHandler etc...
            final JSONObject jsonObject;

            final String action;
            try {
                jsonObject = new JSONObject(json);
                // A JSON body such as {"x":1} without an action key gets error code 1 with an
                // empty action name.
                if (!jsonObject.has("action")) {
                    mRef.get().reportProtocolError("", 1, "protocal has not action key");
                    return;
                }

                action = jsonObject.getString("action");
                if (TextUtils.isEmpty(action)) {
                    mRef.get().reportProtocolError("", 1, "the value of 'action' is null");
                    return;
                }


            } catch (JSONException e) {
                e.printStackTrace();
                mRef.get().reportProtocolError("", 4,
                        "err occured when parse action protocol:" + e.getMessage());
                return;
            }

            final ActionDealer dealer = mRef.get().createActionParser(action);

            if (null == dealer) {
                //H5端传递过来的ACTION无效
                mRef.get().reportProtocolError(action, 3,
                        "the 【" + action + "】 action is not supported in current fragment");
                return;
            }
            final ActionBean actionBean;
            // 解析出actionBean
            try {
                // Parsing runs on the bridge thread. A null bean counts as a parse error (code 4).
                actionBean = dealer.parserInBackground(action, jsonObject);

                if (actionBean != null) {
                    if (!TextUtils.isEmpty(actionBean.help())) {
                        Logger.INSTANCE.i("action帮助文档：", actionBean.help());
                    }
                } else {
                    mRef.get().reportProtocolError(action, 4,
                            "【" + action + "】 action protocol parser err");
                    return;
                }


            } catch (Exception e) {
                e.printStackTrace();
                mRef.get().reportProtocolError(action, 4,
                        "【" + action + "】 action protocol\u3000parser err:" + e.getMessage());
                return;
            }

            try {
                // A failure here is reported with code 5, but processing still continues to the
                // UI-thread step.
                dealer.dealActionBeforeDistrubute(actionBean, mRef.get());
            } catch (Exception e) {
                mRef.get().reportProtocolError(actionBean.getAction(), 5,
                        "【" + actionBean.getAction() + "】 action protocol deal exception:" + e.getMessage());
            }

            mRef.get().mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Checked again because the host may have been recycled or collected before
                    // the runnable ran.
                    if (null == mRef || mRef.get() == null || mRef.get().recycled) {
                        return;
                    }
                    Logger.INSTANCE.d(TAG, "**************Post To Main Thread : " + actionBean.getAction());
                    try {
                        dealer.dealActionInUIThread(actionBean, mRef.get(), mRef.get().loadPageListener);
                        mRef.get().dispatchAction(dealer, actionBean);
                    } catch (Exception e) {
                        mRef.get().reportProtocolError(action, 5,
                                "【" + action + "】 action protocol deal exception:" + e.getMessage());
                    }
                }
            });

        }

        /**
         * @return 注意! 这个方法会被同步调用
         */
        @JavascriptInterface
        public String getCommonHeader() {
            if (mRef == null || mRef.get() == null || mRef.get().recycled) {
                return "";
            }
            if (mAccess != null && !mAccess.isEnabled()) {
                Logger.INSTANCE.e(TAG, "url is not trusted");
                return "{}";
            }

            Logger.INSTANCE.d(TAG, "getCommonHeader");
            try {

                Map<String, String> params = mRef.get().loadPageListener.getCommonParams("https://common.example");
                JSONObject json = new JSONObject(params);
                return json.toString();
            } catch (Throwable e) {
            }
            return "";
        }

        @JavascriptInterface
        public void postTrack(String url) {
            if (mRef == null || mRef.get() == null || mRef.get().recycled || url == null) {
                return;
            }
            try {
                if ((url.startsWith("http://") || url.startsWith("https://")) && mRef.get().loadPageListener != null) {
                    mRef.get().loadPageListener.onTrackUrl(url);
                }
            } catch (Exception e) {
                Logger.INSTANCE.e("WebView", "postTrack() is null", e);
            }
        }

    }

}
