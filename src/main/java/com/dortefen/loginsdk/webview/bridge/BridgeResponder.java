/*
 * Base class that sends bridge results back into the page by calling the request's JavaScript
 * callback. respond and respondError are the entry points. respond does nothing once the activity
 * is finishing or the web view is gone; otherwise it adds a version and the request's tranParams
 * to the JSON and runs the script on the main thread, posting it there through TaskExecutor when
 * called from another thread. The web view reference is the only shared state: getActivity,
 * isFinish and executeJs all read it, and onDestroy clears it, after which nothing more is sent.
 */
package com.dortefen.loginsdk.webview.bridge;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.dortefen.loginsdk.activity.IWebPageAction;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.task.TaskExecutor;

import org.json.JSONObject;

/**
 * H5协议链接的请求、响应
 */
public abstract class BridgeResponder {

    /**
     * Filled as callbackName(json), with the JSON text inserted directly as the script argument.
     * For example, callback "cb" with {"code":0} gives javascript:cb({"code":0});
     */
    private static final String CALLBACK_SCRIPT_FORMAT = "javascript:%s(%s);";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAILURE = -1;

    private WebView mWebView;

    /**
     * Set through setPageAction and not read in this class.
     */
    protected IWebPageAction pageAction;

    public BridgeResponder(WebView webView) {
        this.mWebView = webView;
    }

    public void setPageAction(IWebPageAction action) {
        this.pageAction = action;
    }


    /**
     * Wraps the code and message into {"code":..,"msg":..} and passes it through respond, so
     * errors get the same version, tranParams and thread handling as successes.
     */
    public void respondError(WNBridgeRequest request, int errorCode, String message) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", errorCode);
            obj.put("msg", message);
            respond(request, obj.toString());
        } catch (Exception e) {
            LOGGER.d(BridgeWebView.TAG, "callBackH5 exception", e);
        }
    }

    public void respond(WNBridgeRequest request, String data) {
        if (isFinish() || request == null) {
            return;
        }
        // WebView methods must be called on the main thread, so callers on any other thread are
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executeJs(request, addOtherParams(request, data));
        } else {
            TaskExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On the posted path the web view may be cleared before this runs; executeJs
                    // checks for that again.
                    executeJs(request, addOtherParams(request, data));
                }
            });
        }
    }

    /**
     * If data is not a JSON object, for example a bare string or an array, parsing fails and the
     * data is returned untouched, without version or tranParams.
     */
    private String addOtherParams(WNBridgeRequest request, String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            dataJson.put("version", "2.3.3.3");
            // tranParams, as sent by the page in its request, is echoed back unchanged.
            if (!TextUtils.isEmpty(request.tranParams)) {
                dataJson.put("tranParams", request.tranParams);
            }
            return dataJson.toString();
        } catch (Exception e) {
            LOGGER.d(BridgeWebView.TAG, "addOtherParams2RespJson Exception ", e);
            return data;
        }
    }

    private void executeJs(WNBridgeRequest request, String data) {
        // With no callback name nothing is run, so the page gets no reply.
        if (request == null || getWebView() == null || TextUtils.isEmpty(request.jsCallback)) {
            return;
        }
        try {
            String script = String.format(CALLBACK_SCRIPT_FORMAT, request.jsCallback, data);
            LOGGER.d("LoginH5ProtocolHandler", "execute callback h5 js : " + script);
            // evaluateJavascript exists from API 19; older versions fall back to loading the
            // javascript: URL.
            if ((Build.VERSION.SDK_INT >= 19)) {
                getWebView().evaluateJavascript(script, null);
            } else {
                getWebView().loadUrl(script);
            }
        } catch (Exception e) {
            LOGGER.d(BridgeWebView.TAG, "call h5 js exception", e);
        }
    }

    /**
     * 获取activity
     *
     * @return 对应的activity
     */
    @Nullable
    public Activity getActivity() {
        if (getWebView() != null && getWebView().getContext() instanceof Activity) {
            return (Activity) getWebView().getContext();
        }
        return null;
    }

    /**
     * 结束当前的activity
     */
    public void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            onDestroy();
            activity.finish();
        }
    }

    /**
     * Activity是否已经结束了？
     *
     * @return 是否已经Finish
     */
    public boolean isFinish() {
        // With an Activity context, the activity's finishing state decides; otherwise the view
        // counts as finished only once onDestroy has cleared it.
        Activity activity = getActivity();
        if (activity != null) {
            return activity.isFinishing();
        }
        return getWebView() == null;
    }

    /**
     * Clears only this reference; the WebView itself is not destroyed here.
     */
    public void onDestroy() {
        if (mWebView != null) {
            mWebView = null;
        }
    }

    public WebView getWebView() {
        return mWebView;
    }
}
