/*
 * Closes the hosting activity when a web page asks, handing an event name and result data back to
 * the screen that started it. dealActionInUIThread passes the CommonPopBean to finishWithResult.
 * finishWithResult builds the result Intent with buildResultData, sets RESULT_OK and finishes the
 * activity.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPopBean;
import com.dortefen.hybrid.parse.PopParser;

public class PopPageAction extends WebActionHandler {

    /**
     * These extra keys are public so the screen that receives the result can read the data and the
     * event name from the Intent.
     */
    public static final String KEY_RESULT_DATA = "ResultData";
    public static final String KEY_EMIT_EVENT = "EmitEvent";

    public PopPageAction(HybridPageHost delegate) {
        super(delegate);
    }

    @SuppressWarnings("rawtypes")
    public Class getActionParserClass(String actionType) {
        return PopParser.class;
    }

    @SuppressWarnings("deprecation")
	@Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        CommonPopBean popBean = (CommonPopBean)actionBean;
        finishWithResult(popBean, webView, webPageLoadCallback);
    }

    public void finishWithResult(CommonPopBean popBean, WubaWebView webView,
                                 WubaWebView.WebPageLoadCallback callback) throws Exception {
        Fragment fragment = fragment();
        Activity activity = fragment == null ? null : fragment.getActivity();
        // With no fragment or no attached activity the request is ignored and nothing is finished.
        if (activity == null) {
            return;
        }
        String eventName = popBean.getDeviceEventName();
        String resultData = popBean.getResult();
        Intent intent = buildResultData(eventName, resultData);
        // The result is set before finish() so that it is delivered along with RESULT_OK.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private Intent buildResultData(String eventName, String resultData) {
        Intent intent = new Intent();
        intent.putExtra(KEY_EMIT_EVENT, eventName);
        intent.putExtra(KEY_RESULT_DATA, resultData);
        return intent;
    }
}
