/*
 * Shows a native rent input dialog for the web page and returns the result to the page's
 * JavaScript callback. The dialog and its result callback are built on the first action that finds
 * a live activity, and are reused after that. Each action stores its bean in latestBean and binds
 * it to the dialog, so the result goes to the callback named by the newest action. If the fragment
 * or activity is missing before the dialog exists, the action is dropped.
 */
package com.dortefen.hybrid.action;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.PublishHouseRentBean;
import com.dortefen.hybrid.parse.PublishHouseRentParser;
import com.dortefen.hybrid.publish.inputdialog.BaseInputDialog;
import com.dortefen.hybrid.publish.inputdialog.HouseRentInputDialog;
import com.dortefen.hybrid.publish.inputdialog.result.InputResultBean;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishHouseRentCtrl extends WebActionHandler {
    /**
     * Read when a result arrives rather than when the callback is built.
     */
    private PublishHouseRentBean latestBean;

    private HouseRentInputDialog rentDialog;

    public PublishHouseRentCtrl(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        PublishHouseRentBean bean = (PublishHouseRentBean) actionBean;
        showHouseRentDialog(bean, wubaWebView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return PublishHouseRentParser.class;
    }

    public void showHouseRentDialog(final PublishHouseRentBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        latestBean = bean; // the listener below is built once, on the first call
        if (rentDialog == null) {
            Fragment mFragment = fragment();
            FragmentActivity mActivity = (mFragment == null ? null : mFragment.getActivity());
            // Returning leaves rentDialog null, so a later action tries to build it again.
            if (mActivity == null) {
                return;
            }
            rentDialog = new HouseRentInputDialog(mActivity);
            rentDialog.setResultCallback(new BaseInputDialog.ResultCallback<InputResultBean>() {
                @Override
                public void onResult(InputResultBean resultBean) {
                    JSONObject obj = new JSONObject();
                    String jsonStr = "";
                    try {
                        obj.put("text", resultBean.getTypeName());
                        obj.put("value", resultBean.getTypeId());
                        // If a put fails, jsonStr stays empty.
                        jsonStr = obj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The callback is invoked only if its name is truthy in the page. Value and
                    // state are escaped into single quotes and the JSON is passed raw. For
                    // example: javascript:onRent && onRent('3000',{"text":"A","value":"1"},'s').
                    String js = String.format("javascript:%s && %s('%s',%s,'%s')", latestBean.getCallback(), latestBean.getCallback(), JsStrings.escape(resultBean.getValue()), jsonStr, JsStrings.escape(resultBean.getState()));
                    // Loads into the web view from the first call, which this callback captured.
                    webView.loadDirect(js);
                }
            });
        }
        // Every action, including the first, binds its bean to the dialog.
        rentDialog.bindHouseRent(bean);
    }
}
