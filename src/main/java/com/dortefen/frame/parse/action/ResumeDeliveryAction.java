/*
 * Opens resume selection for a page request and answers the page's callback with the chosen id.
 * One ResumeDeliveryHelper is created on first use and kept. Its listener reads the web view and
 * callback fields at the moment a resume is picked.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.fragment.ResumeDeliveryHelper;
import com.dortefen.frame.parse.beans.ResumeDeliveryBean;
import com.dortefen.frame.parse.parses.ResumeDeliveryParser;

import org.json.JSONObject;

/**
 * 协议"job_dialog"：弹出简历选择框，选中后把简历id回调给页面
 */
public class ResumeDeliveryAction extends ActionDealer<ResumeDeliveryBean> {

    private final Context mContext;
    private ResumeDeliveryHelper mHelper;
    private WubaWebView mWebView;
    private String mCallback;

    public ResumeDeliveryAction(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String action) {
        return ResumeDeliveryParser.class;
    }

    @Override
    public void dealActionInUIThread(ResumeDeliveryBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // Both fields are overwritten on each call, so a selection answers the page and callback
        // of the most recent request.
        mWebView = webView;
        mCallback = bean.getCallback();
        if (mHelper == null) {
            mHelper = new ResumeDeliveryHelper(mContext, new ResumeDeliveryHelper.ResumeDeliveryListener() {
                @Override
                public void onResumeIdSelected(String resumeId) {
                    if (mWebView != null && !mWebView.isRecycled() && !TextUtils.isEmpty(mCallback)) {
                        // JSONObject.quote produces a quoted, escaped JavaScript string; for
                        // example, id 123 with callback cb loads javascript:cb("123").
                        mWebView.loadDirect("javascript:" + mCallback + "(" + JSONObject.quote(resumeId) + ")");
                    }
                }
            });
        }
        mHelper.handleResumeDelivery(bean);
    }
}
