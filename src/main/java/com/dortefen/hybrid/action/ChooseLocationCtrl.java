/*
 * Lets a web page pick an area through a native picker screen and returns the choice to the page's
 * JavaScript callback. chooseLocation stores the request bean, passes the current id and name as a
 * preselection, and starts the picker for a result. onActivityResult handles only
 * LOCATION_REQUEST_CODE. It maps the picker's "cityId" and "city" extras to locationId and
 * locationName under state "0", or sends state "1" otherwise. locationBean must have been set by
 * chooseLocation before the result arrives.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.beans.ChooseLocationBean;
import com.dortefen.hybrid.parse.ChooseLocationParser;

import org.json.JSONObject;

/**
 * desc:地区选择
 */

public class ChooseLocationCtrl extends WebActionHandler {

    /**
     * Tags this picker's result so that onActivityResult can recognise it.
     */
    public static final int LOCATION_REQUEST_CODE = 504;
    private ChooseLocationBean locationBean;
    private static final String TAG = "c";

    public ChooseLocationCtrl(HybridPageHost ctrlContext) {
        super(ctrlContext);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        chooseLocation((ChooseLocationBean) action, webView, pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChooseLocationParser.class;
    }

    public void chooseLocation(final ChooseLocationBean bean, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // With no bean or no host activity, no picker opens and the page gets no callback.
        if (bean == null || activity == null) return;
        locationBean = bean;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dortefen.activity.personal.choose.PersonalChooseAreaActivity");
        // A preselection is passed only when both id and name are non-empty; one value alone is
        // dropped.
        if (!TextUtils.isEmpty(bean.locationId) && !TextUtils.isEmpty(bean.locationName)) {
            intent.putExtra("locationId", bean.locationId);
            intent.putExtra("locationName", bean.locationName);
        }
        // Started through the fragment, so the result returns with LOCATION_REQUEST_CODE.
        fragment.startActivityForResult(intent, LOCATION_REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != LOCATION_REQUEST_CODE) return false; // results of other ctrls' screens reach every ctrl
        JSONObject json = new JSONObject();
        // Success needs RESULT_OK, a data Intent, and both picker extras being non-empty.
        if (requestCode == LOCATION_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns "cityId" and "city", which are renamed to the page's locationId
            // and locationName fields.
            String locationId = data.getStringExtra("cityId");
            String locationName = data.getStringExtra("city");
            if (!TextUtils.isEmpty(locationId) && !TextUtils.isEmpty(locationName)) {
                try {
                    json.put("state", "0");
                    JSONObject valueJson = new JSONObject();
                    valueJson.put("locationId", locationId);
                    valueJson.put("locationName", locationName);
                    json.put("data", valueJson);
                    // The page receives, for example,
                    // callback({"state":"0","data":{"locationId":"1","locationName":"X"}}).
                    // Returning true marks the result as consumed.
                    webView.loadDirect("javascript:" + locationBean.callback + "(" + json.toString() + ")");
                    return true;
                } catch (Exception e) {
                    LOGGER.d(TAG, "ChooseLocationCtrl onActivityResult error", e);
                }
            }
        }
        // Cancellation, missing or empty extras, or an exception while building the success reply
        // all lead to state "1".
        try {
            json.put("state", "1");
            webView.loadDirect("javascript:" + locationBean.callback + "(" + json.toString() + ")");
        } catch (Exception e) {
            LOGGER.d(TAG, "ChooseLocationCtrl onActivityResult error", e);
        }
        // Returns false even after the failure reply has been sent.
        return false;
    }
}
