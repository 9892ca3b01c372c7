/*
 * Shows a native single-choice picker for a web page and reports the outcome back to it. Parsed
 * SelectorData arrives on the UI thread and is stored with the web view. It is then passed to one
 * SelectorDialog, created on first use and reused afterwards. The dialog's listener turns a
 * selection, a cancel or a plain dismissal into a JSON object and calls the page's JavaScript
 * callback named in the data. The dismissed flag is reset on each show and keeps a dismissal that
 * follows a select or cancel from calling back a second time.
 */
package com.dortefen.android.hybrid.action.selector;

import android.content.Context;
import android.content.Intent;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorAction extends WebActionHandler {
    private Context context;
    private SelectorData data;
    /**
     * Set by onSelect and onCancel; because the dialog dismisses itself after either one,
     * onDismiss checks this flag so it sends no second callback.
     */
    private boolean dismissed;
    private SelectorDialog dialog;
    private WubaWebView webView;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) {
        showSelector((SelectorData) actionBean, wubaWebView, webPageLoadCallback);
    }

    public SelectorAction(HybridPageHost host) {
        super(host);
        this.context = host.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return SelectorActionParser.class;
    }

    public SelectorDialog.SelectorListener listener = new SelectorDialog.SelectorListener() {
        @Override
        public void onSelect(SelectorItem item) {
            SelectorAction.this.dismissed = true;
            if (SelectorAction.this.webView != null && SelectorAction.this.data != null) {
                JSONObject json = new JSONObject();
                try {
                    // A null item yields state 1, the same code that onDismiss sends.
                    if (item != null) {
                        json.put("state", "0");
                        // The item's source JSON is sent as it is when present; only otherwise are
                        // id, txt and value rebuilt from the item's fields.
                        JSONObject dataJson = item.raw;
                        if (dataJson == null) {
                            dataJson = new JSONObject();
                            dataJson.put("id", item.id);
                            dataJson.put("txt", item.label);
                            dataJson.put("value", item.value);
                        }
                        json.put("data", dataJson);
                    } else {
                        json.put("state", "1");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // For example, with callback cb and an item whose raw object is
                // {"id":"3","txt":"A"}, this loads
                // javascript:cb({"state":"0","data":{"id":"3","txt":"A"}}).
                SelectorAction.this.webView.loadDirect("javascript:" + SelectorAction.this.data.callback + "(" + json.toString() + ")");
            }
        }

        @Override
        public void onCancel() {
            SelectorAction.this.dismissed = true;
            if (SelectorAction.this.webView != null && SelectorAction.this.data != null) {
                JSONObject json = new JSONObject();
                try {
                    json.put("state", "2");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                SelectorAction.this.webView.loadDirect("javascript:" + SelectorAction.this.data.callback + "(" + json.toString() + ")");
            }
        }

        @Override
        public void onDismiss() {
            // Reached for every dismissal, including the one after a button press; only a
            // dismissal with no earlier select or cancel, such as an outside tap when that is
            // allowed, reports state 1.
            if (SelectorAction.this.webView != null && SelectorAction.this.data != null && !SelectorAction.this.dismissed) {
                JSONObject json = new JSONObject();
                try {
                    json.put("state", "1");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                SelectorAction.this.webView.loadDirect("javascript:" + SelectorAction.this.data.callback + "(" + json.toString() + ")");
            }
        }
    };

    public void showSelector(SelectorData data, WubaWebView webView, WubaWebView.WebPageLoadCallback callbackListener) {
        if (data != null) {
            this.webView = webView;
            this.data = data;
            // Cleared before showing so this new dialog session can report its own dismissal.
            this.dismissed = false;
            if (this.dialog == null) {
                this.dialog = new SelectorDialog(this.context, this.listener);
            }
            this.dialog.show(this.data);
        }
    }

    /**
     * Returns false for every request, whatever the result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        return false;
    }
}
