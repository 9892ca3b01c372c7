/*
 * Handles an "sms" request by making the bean's number plain with PhoneNumberHelper and opening a
 * messaging app on an smsto: URI with the bean's content as the draft. An empty number only shows
 * a toast.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.frame.parse.beans.SMSActionBean;
import com.dortefen.frame.parse.parses.SmsParser;

/**
 * 协议"sms"：打开短信编辑页面，填好号码与内容
 */
public class SmsAction extends ActionDealer<SMSActionBean> {

    /**
     * Used both for the toast and to start the activity, so it must not be null.
     */
    private final Context mContext;

    public SmsAction(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String action) {
        return SmsParser.class;
    }

    @Override
    public void dealActionInUIThread(SMSActionBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        String number = PhoneNumberHelper.plainNumber(bean.getPhoneNum(), bean.getIsEncrypt(), bean.getLen());
        if (TextUtils.isEmpty(number)) {
            ToastUtils.showToast(mContext, "电话号码为空");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        // "sms_body" is the extra that messaging apps commonly read as the prefilled text.
        intent.putExtra("sms_body", bean.getContent());
        // NEW_TASK lets startActivity work when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
