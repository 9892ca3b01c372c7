/*
 * Opens a native number range dialog for a web page and sends the chosen range back through a
 * JavaScript callback. dealActionInUIThread passes the parsed DataRangeBean to showDialog.
 * showDialog stores the web view and bean in fields and shows one DataRangeDialog, created on
 * first use and wired to the listener field. The listener reads those fields when the dialog later
 * confirms or closes, so the latest request shown is the one answered. The rangeChanged flag is
 * reset on each show, so the dismissal that follows a confirmation does not send a second, cleared
 * result.
 */
package com.dortefen.android.hybrid.action.datarange;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数值范围输入框
 */
public class DataRangeAction extends WebActionHandler {

    private Context context;
    private WubaWebView webView;
    private DataRangeBean rangeBean;
    private boolean rangeChanged;
    private DataRangeDialog dialog;
    /**
     * Both callbacks build a JSON object and run callback(json) in the page: state "0" with data
     * {min, max} for a confirmed range, or state "1" alone for a close without confirming.
     */
    public DataRangeDialog.OnRangeListener listener = new DataRangeDialog.OnRangeListener() {

        @Override
        public void onRangeSelected(String candidate1, String candidate2) {
            // Set before the null checks, so the dismissal that comes right after this selection
            // is suppressed even when no result could be sent.
            rangeChanged = true;

            if (webView == null || rangeBean == null) {
                return;
            }

            JSONObject result = new JSONObject();
            try {
                result.put("state", "0");

                JSONObject data = new JSONObject();
                data.put("min", candidate1);
                data.put("max", candidate2);
                result.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // With callback "cb" and values "5" and "10", this loads
            // javascript:cb({"state":"0","data":{"min":"5","max":"10"}}).
            webView.loadDirect("javascript:" + rangeBean.callback + "(" + result.toString() + ")");
        }

        @Override
        public void onRangeCleared() {
            // Returns early once a selection was sent during the current showing, so state "1" is
            // reported only when the dialog closed without a confirmed range.
            if (webView == null || rangeBean == null || rangeChanged) {
                return;
            }

            JSONObject result = new JSONObject();
            try {
                result.put("state", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            webView.loadDirect("javascript:" + rangeBean.callback + "(" + result.toString() + ")");
        }
    };

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        // The cast relies on getActionParserClass returning DataRangeParser, which builds
        // DataRangeBean objects.
        DataRangeBean rangeBean = (DataRangeBean) actionBean;
        showDialog(rangeBean, wubaWebView, webPageLoadCallback);
    }

    public DataRangeAction(HybridPageHost host) {
        super(host);
        // The context is read once from the host fragment's activity and later used to build the
        // dialog.
        this.context = host.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String actionName) {
        // Every action name handled here is parsed by DataRangeParser.
        return DataRangeParser.class;
    }

    public void showDialog(DataRangeBean rangeBean, WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        // A null bean is ignored, and the previous web view and bean stay in place.
        if (rangeBean == null) {
            return;
        }
        this.webView = wubaWebView;
        this.rangeBean = rangeBean;
        // Each request replaces the fields the listener reads; the dialog itself is built only
        // once and then reused.
        this.rangeChanged = false;
        if (dialog == null) {
            dialog = new DataRangeDialog(this.context, this.listener);
        }
        dialog.show(this.rangeBean);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data,
            WubaWebView wubaWebView) {
        return false;
    }
}
