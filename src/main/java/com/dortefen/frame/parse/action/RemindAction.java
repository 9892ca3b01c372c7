/*
 * Registers an IM reminder for a listing when a web page asks for one. addRemind picks the
 * reminder's owner id, checks that every required field is present, and hands a WubaRemindResBean
 * to RemindManager.add. If a check fails, nothing is stored and the page gets no reply.
 */
package com.dortefen.frame.parse.action;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.im.client.entity.IMRemindActionBean;
import com.dortefen.im.client.entity.WubaRemindResBean;
import com.dortefen.im.client.parser.RemindParser;
import com.dortefen.im.client.remind.RemindManager;
import com.dortefen.walle.ext.login.LoginApi;

public class RemindAction extends ActionDealer {

    private Context mContext;

    public RemindAction(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return RemindParser.class;
    }

    public void addRemind(IMRemindActionBean imRemindActionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {

        String identifier = PublicPreferencesUtils.getAnonymousUid();

        String userId = LoginApi.getUserId();

        String infoid = imRemindActionBean.getInfoid();
        String title = imRemindActionBean.getTitle();
        String uid = imRemindActionBean.getUid();
        String url = imRemindActionBean.getUrl();
        String cateinfo = imRemindActionBean.getCateinfo();
        int isBiz = imRemindActionBean.isBiz();

        // The owner id is the logged-in user id in most cases. The anonymous uid is kept only when
        // the user is not logged in, the user id is empty and the anonymous uid is non-empty.
        if (LoginApi.isLogin() || (!TextUtils.isEmpty(userId) || TextUtils.isEmpty(identifier))) {
            identifier = userId;
        }

        // Nothing is stored unless all of these hold: a url without "remindUrl", a business
        // listing (isBiz 1), and non-empty identifier, infoid, title and uid.
        if (!TextUtils.isEmpty(url)
                && !url.contains("remindUrl")
                && isBiz == 1
                && !TextUtils.isEmpty(identifier)
                && !TextUtils.isEmpty(infoid)
                && !TextUtils.isEmpty(title)
                && !TextUtils.isEmpty(uid)) {
            WubaRemindResBean remindBean = new WubaRemindResBean();
            // identifier and uid must be decimal numbers. Otherwise parseLong throws
            // NumberFormatException out of the method.
            remindBean.setUid(Long.parseLong(identifier));
            remindBean.setToid(Long.parseLong(uid));
            remindBean.setPostid(infoid);
            remindBean.setTitle(title);
            remindBean.setUrl(url);
            remindBean.setCateinfo(cateinfo);
            RemindManager.add(mContext, remindBean);
        }
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        addRemind((IMRemindActionBean) actionBean, webView, callback);
    }
}
