package com.dortefen.android.web.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.logging.Logger;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ActionDispatcher implements ActionHandler{
    private static final String TAG = "ActionDispatcher";

    private static final String paramsKey = "params";
    private static final String errCallbackKey = "errcallback";
    /**
     * Matches a script identifier optionally followed by dot-separated identifiers: "app.onError"
     * matches, while "f();x" does not, because parentheses and ';' fall outside the character
     * classes.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * Held weakly so the dispatcher does not keep the view alive; once the view is collected,
     * incoming actions are dropped.
     */
    private WeakReference<WubaWebView> mRef;
    private WubaWebView.WebPageLoadCallback actionResolver;

    public ActionDispatcher(WubaWebView view, WubaWebView.WebPageLoadCallback actionResolver) {
        this.mRef = new WeakReference<>(view);
        this.actionResolver = actionResolver;
    }

    @Override
    public void handleAction(String url) {
        if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
            return;
        }

        Logger.INSTANCE.d(TAG, "receive action:" + url);
        // Any URL outside the native channel scheme is ignored without logging an error.
        if (!NativeChannelUtils.isNativeChannelUrl(url)) {
            return;
        }

        final Uri uri = Uri.parse(url);
        final String action = uri.getAuthority();
        // Null when the query has no params; the JSON parse below then fails and is reported as a
        // format error.
        String params = uri.getQueryParameter(paramsKey);
        // 错误回调函数
        String errcallback = uri.getQueryParameter(errCallbackKey);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // A null dealer means the action is unsupported; this is only logged, and the page's error
        // callback is not called.
        final ActionDealer actionDealer = actionResolver.createActionParser(action);

        if (actionDealer == null) {
            Logger.INSTANCE.e(TAG, "not support this action type: " + action);
            return;
        }

        JSONObject paramsJson;
        try {
            Logger.INSTANCE.d(TAG, "params:" + params);
            paramsJson = new JSONObject(params);
        } catch (Exception e) {
            reportError(action, errcallback, "action params format error ", e);
            return;
        }

        ActionBean actionBean;
        try {
            actionBean = actionDealer.parserInBackground(action, paramsJson);
        } catch (Exception e) {
            reportError(action, errcallback, "【" + action + "】 action protocol parser err: ", e);
            return;
        }

        // A dealer returning null is treated as a parse failure and is reported without an
        // exception.
        if (actionBean == null) {
            reportError(action, errcallback, "【" + action + "】 action protocol parser err", null);
            return;
        }

        try {
            actionDealer.dealActionBeforeDistrubute(actionBean, mRef.get());
        } catch (Exception e) {
            reportError(action, errcallback, "【" + action + "】 action protocol deal exception: ", e);
            return;
        }

        // errcallback is not final, so it is copied here for use inside the anonymous Runnable.
        final ActionBean finalActionBean = actionBean;
        final String finalErrcallback = errcallback;
        // Posting runs the handling on the view's thread; the view may be recycled before the
        // Runnable runs, which is why the check is repeated inside it.
        mRef.get().post(new Runnable() {
            @Override
            public void run() {
                if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
                    return;
                }
                try {
                    actionDealer.dealActionInUIThread(finalActionBean, mRef.get(), actionResolver);
                    // The dealer's own handling runs before the view dispatches the bean; an
                    // exception from either is reported as a deal exception.
                    mRef.get().dispatchAction(actionDealer, finalActionBean);
                } catch (Exception e) {
                    reportError(action, finalErrcallback, "【" + action + "】 action protocol deal exception: ", e);
                }
            }
        });
    }

    /**
     * Logs at once and posts the page callback, whose message becomes "message-->cause" when an
     * exception is given.
     */
    private void reportError(final String action, final String errCallback, final String message, final Exception e) {
        // 打印错误日志
        Logger.INSTANCE.e(TAG, message, e);

        // 回调
        mRef.get().post(new Runnable() {
            @Override
            public void run() {
                if (mRef == null || mRef.get() == null || mRef.get().isRecycled()) {
                    return;
                }
                // Only plain names can be placed into the javascript: URL; for any other name the
                // error is only logged.
                if (!isCallbackName(errCallback)) {
                    return;
                }
                String msg = message;
                if (e != null) {
                    msg = message + "-->" + e.getMessage();
                }
                // Builds "javascript:cb && cb(url, action, msg)", so the call is skipped when cb
                // evaluates falsy; the current page URL, the action name and the message are each
                // passed as quoted script strings.
                mRef.get().loadDirect(String.format("javascript:%s && %s(%s, %s, %s)", errCallback, errCallback,
                        jsString(mRef.get().getUrl()), jsString(action), jsString(msg)));
            }
        });

    }

    /**
     * Whether the page's callback is a plain (dotted) script name, so it can be put into a javascript: URL.
     */
    public static boolean isCallbackName(String name) {
        return name != null && CALLBACK_NAME.matcher(name).matches();
    }

    private static String jsString(String s) {
        return JSONObject.quote(s).replace("%", "\\u0025");
    }
}
