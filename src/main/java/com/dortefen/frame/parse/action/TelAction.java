/*
 * Handles a "tel" request by making the bean's number plain with PhoneNumberHelper and opening the
 * dialer with the held context. An empty result shows a toast saying the number is empty instead.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.frame.parse.beans.TelBean;
import com.dortefen.frame.parse.parses.TelParser;
import com.dortefen.utils.CallPhoneUtils;

/**
 * 协议"tel"：打开拨号盘拨打页面给出的号码
 */
public class TelAction extends ActionDealer<TelBean> {

    private final Context mContext;
    private final CallPhoneUtils mCallPhoneUtils;

    public TelAction(Context context, CallPhoneUtils callPhoneUtils) {
        mContext = context;
        mCallPhoneUtils = callPhoneUtils;
    }

    @Override
    public Class getActionParserClass(String action) {
        return TelParser.class;
    }

    @Override
    public void dealActionInUIThread(TelBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        // The encryption flag and length from the parsed bean go to the same plainNumber call that
        // ReversePhoneAction and SmsAction use.
        String number = PhoneNumberHelper.plainNumber(bean.getPhoneNum(), bean.getIsEncrypt(), bean.getLen());
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast(mContext, "电话号码为空");
            return;
        }
        // ACTION_DIAL fills in the number without placing the call, so no call permission is
        // needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        // NEW_TASK keeps startActivity working when mContext is an application or service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
