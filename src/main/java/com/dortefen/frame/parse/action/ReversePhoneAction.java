/*
 * Handles a "reversephone" request by turning the bean's number into plain text with
 * PhoneNumberHelper.plainNumber and opening the dialer on it from the web view's own context.
 */
package com.dortefen.frame.parse.action;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.TelBean;
import com.dortefen.frame.parse.parses.TelParser;

/**
 * 协议"reversephone"：回拨页面给出的（可能加密的）号码，参数同"tel"
 */
public class ReversePhoneAction extends ActionDealer<TelBean> {

    @Override
    public Class getActionParserClass(String action) {
        // Uses the same TelParser as the "tel" action, so both actions read the same fields.
        return TelParser.class;
    }

    @Override
    public void dealActionInUIThread(TelBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        String number = PhoneNumberHelper.plainNumber(bean.getPhoneNum(), bean.getIsEncrypt(), bean.getLen());
        // A null or empty number ends the request silently, with no toast.
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webView.getContext().startActivity(intent);
    }
}
