/*
 * Reports the status bar height to the page by calling its named callback with a JSON string that
 * holds the height in dp and in pixels.
 */
package com.dortefen.android.hybrid.action.height;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.DensityUtil;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class HeightAction extends ActionDealer {

    @Override
    public Class getActionParserClass(String type) {
        return HeightActionParser.class;
    }

    private Fragment fragment;

    public HeightAction(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws JSONException {
        sendHeight((HeightBean) actionBean, webView, callback);
    }

    public void sendHeight(HeightBean heightBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws JSONException {
        // Once the fragment has no Activity, the method returns without calling back, so the page
        // gets no reply.
        if(fragment.getActivity() == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        int statusBarHeight = DensityUtil.getStatusBarHeight(fragment.getActivity());
        jsonObject.put("height", String.valueOf(DensityUtil.pxToDp(fragment.getActivity(), statusBarHeight)));
        jsonObject.put("heightpx", String.valueOf(statusBarHeight));
        // Both values are stored as strings and the JSON sits inside single quotes. With values 24
        // and 72 and a callback named cb, the page runs
        // javascript:cb('{"height":"24","heightpx":"72"}').
        webView.loadDirect(String.format("javascript:%s('%s')", heightBean.callback, jsonObject.toString()));
    }
}
