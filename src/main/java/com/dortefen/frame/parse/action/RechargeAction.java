package com.dortefen.frame.parse.action;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.frame.parse.beans.RechargeBean;
import com.dortefen.frame.parse.parses.RechargeParser;

/**
 * 协议"get_recharge"：充值。本应用不接入支付（同PayAction），提示不支持并以失败回调页面
 */
public class RechargeAction extends WebActionHandler {

    /** 回调给页面的失败码 */
    private static final int RESULT_FAILED = 1;

    private final Context mContext;

    public RechargeAction(Fragment fragment) {
        super(null);
        mContext = fragment.getActivity();
    }

    public RechargeAction(HybridPageHost pageHost) {
        super(pageHost);
        mContext = pageHost.getFragment().getActivity();
    }

    @Override
    public Class getActionParserClass(String action) {
        return RechargeParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        RechargeBean bean = (RechargeBean) actionBean;
        ToastUtils.showToast(mContext, "暂不支持充值");
        if (!TextUtils.isEmpty(bean.callback)) {
            webView.loadDirect("javascript:" + bean.callback + "(" + RESULT_FAILED + ")");
        }
    }
}
