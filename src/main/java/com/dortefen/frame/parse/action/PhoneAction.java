/*
 * Lets a web page read or save a phone number kept in a shared-preferences file. handlePhone
 * branches on the bean's type: "get" reads the stored number and passes it to the page's named
 * callback, and "save" stores the bean's number. Any other type does nothing.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.PhoneBean;
import com.dortefen.frame.parse.parses.PhoneParser;
import com.dortefen.rx.RxDataManager;

import org.json.JSONObject;

public class PhoneAction extends ActionDealer {

    private Context mContext = null;

    public PhoneAction(Context context) {
        this.mContext = context;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        handlePhone((PhoneBean)actionBean,webView,pageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return PhoneParser.class;
    }

    public void handlePhone(final PhoneBean phoneBean,final WubaWebView webView, WubaWebView.WebPageLoadCallback pageLoadCallback) throws Exception {
        if ("get".equals(phoneBean.getType())){
            // A missing key yields an empty string, so the callback always receives a string,
            // which is "" when nothing has been saved.
            String phone = RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").getStringSync("key_web_phone", "");
            // The stored value comes from web pages, so pass it as an escaped JS string literal
            webView.loadDirect("javascript:" + phoneBean.getCallback() + "(" + JSONObject.quote(phone) + ")");
        } else if ("save".equals(phoneBean.getType())){
            // Overwrites any earlier number under the same key in the same file that "get" reads
            // from.
            RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").putStringSync("key_web_phone", phoneBean.getPhoneNum());
        }
    }
}
