/*
 * Saves a count sent by a web page into the app's default shared preferences, where it persists
 * beyond the page.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.frame.parse.beans.UpdateInfoNumBean;
import com.dortefen.frame.parse.parses.UpdateInfoNumParser;
import com.dortefen.rx.RxDataManager;

public class UpdateInfoNumAction extends ActionDealer {

    private Context mContext;

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        saveUpdateNum((UpdateInfoNumBean) actionBean, webView, webPageLoadCallback);
    }

    public UpdateInfoNumAction(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String metaData) {
        return UpdateInfoNumParser.class;
    }

    /**
     * Writes the count synchronously as a string under new_subscription_msg in the preferences
     * file com.dortefen.def_sp_file. A count of 7 is stored as "7" and replaces any earlier value.
     * Nothing is reported back to the page.
     */
    public void saveUpdateNum(UpdateInfoNumBean bean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        //存更新数量
        RxDataManager.getInstance().createSPPersistent("com.dortefen.def_sp_file").putStringSync("new_subscription_msg", String.valueOf(bean.getNum()));
    }
}
