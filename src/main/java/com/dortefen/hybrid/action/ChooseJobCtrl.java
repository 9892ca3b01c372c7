/*
 * Lets a web page pick a job through a native picker screen and returns the choice to the page's
 * JavaScript callback. chooseJob stores the request bean, preselects the current value from an
 * "id|name" string, and starts the picker for a result. onActivityResult handles only
 * JOB_REQUEST_CODE. It sends {"state":"0","data":{"profession":"id|name"}} on success, or
 * {"state":"1"} in every other case. jobBean must have been set by chooseJob before the result
 * arrives, because its callback name is used in both replies.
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
import com.dortefen.hybrid.beans.ChooseJobBean;
import com.dortefen.hybrid.parse.ChooseJobParser;

import org.json.JSONObject;

/**
 * desc:职位选择
 */

public class ChooseJobCtrl extends WebActionHandler {

    /**
     * Tags the picker's result so that onActivityResult can tell it apart from other screens'
     * results.
     */
    public static final int JOB_REQUEST_CODE = 505;
    private ChooseJobBean jobBean;
    private static final String TAG = "b";

    public ChooseJobCtrl(HybridPageHost ctrlContext) {
        super(ctrlContext);
    }

    @Override
    public void dealActionInUIThread(ActionBean action, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        chooseJob((ChooseJobBean) action, webView, pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String action) {
        return ChooseJobParser.class;
    }

    public void chooseJob(final ChooseJobBean bean, WubaWebView webView, WebPageLoadCallback pageLoadCallback) throws Exception {
        Fragment fragment = fragment();
        FragmentActivity activity = fragment == null ? null : fragment.getActivity();
        // With no bean or no host activity, no picker opens and no callback is sent.
        if (bean == null || activity == null) return;
        jobBean = bean;
        Intent intent = new Intent();
        intent.setClassName(activity, "com.dortefen.activity.personal.choose.PersonalChooseJobActivity");
        if (!TextUtils.isEmpty(bean.profession)) {
            // The pipe is escaped because split takes a regex. For example, "12|Cook" yields jobId
            // "12" and jobName "Cook". A value with no pipe gives one element, so no preselection
            // is passed, and any pieces after the second are ignored.
            String[] jobStrs = bean.profession.split("\\|");
            if (jobStrs != null && jobStrs.length > 1) {
                intent.putExtra("jobId", jobStrs[0]);
                intent.putExtra("jobName", jobStrs[1]);
            }
        }
        // Started through the fragment, so the result comes back with JOB_REQUEST_CODE.
        fragment.startActivityForResult(intent, JOB_REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != JOB_REQUEST_CODE) return false; // results of other ctrls' screens reach every ctrl
        JSONObject json = new JSONObject();
        // Success needs RESULT_OK, a data Intent, and both jobName and jobId being non-empty.
        if (requestCode == JOB_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            String name = data.getStringExtra("jobName");
            String id = data.getStringExtra("jobId");
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)) {
                // Rebuilds the same "id|name" format that chooseJob reads. For example, id "12"
                // and name "Cook" give "12|Cook".
                StringBuffer profession = new StringBuffer().append(id).append("|").append(name);
                try {
                    json.put("state", "0");
                    JSONObject valueJson = new JSONObject();
                    valueJson.put("profession", profession.toString());
                    json.put("data", valueJson);
                    // The page receives, for example,
                    // callback({"state":"0","data":{"profession":"12|Cook"}}). Returning true
                    // marks the result as consumed.
                    webView.loadDirect("javascript:" + jobBean.callback + "(" + json.toString() + ")");
                    return true;
                } catch (Exception e) {
                    LOGGER.d(TAG, "ChooseJobCtrl onActivityResult error", e);
                }
            }
        }
        // Cancellation, missing data, an empty extra, or an exception while building the success
        // reply all end here with state "1".
        try {
            json.put("state", "1");
            webView.loadDirect("javascript:" + jobBean.callback + "(" + json.toString() + ")");
        } catch (Exception e) {
            LOGGER.d(TAG, "ChooseJobCtrl onActivityResult error", e);
        }
        // Returns false even though a failure reply has already been sent to the page.
        return false;
    }
}
