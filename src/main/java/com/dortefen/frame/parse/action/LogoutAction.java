/*
 * Logs the user out only after they confirm in a dialog. Confirming calls LoginApi.logout,
 * dismisses the dialog, calls the page's JavaScript callback with the bean's url and shows a
 * toast. Cancelling only dismisses. Both buttons report the click to WmdaAgent before acting.
 */
package com.dortefen.frame.parse.action;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.R;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.LogoutBean;
import com.dortefen.frame.parse.parses.LogoutParser;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.wmda.autobury.WmdaAgent;

public class LogoutAction extends ActionDealer {

    private Context mContext;

    public LogoutAction(Context context) {
        mContext = context;
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return LogoutParser.class;
    }

    /**
     * The dialog is built with mContext, which must be an activity-capable context for the dialog
     * to show.
     */
    public void logout(final LogoutBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setTitle("提示").setMessageRes(R.string.logout).setPositiveButtonRes(R.string.exit_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                String uid = LoginApi.getUserId();
                LOGGER.d("00000000", "注销uid=" + uid);
                if (!TextUtils.isEmpty(uid)) {

                }
                LoginApi.logout();
                dialog.dismiss();
                String callback = bean.getCallback();
                String url = bean.getUrl();
                LOGGER.e("logout_debug", "bean.getCallback()=" + callback + "-----" + "bean.getUrl()=" + url);
                // The url is passed as a single-quoted string. For example, callback done and url
                // /home produce javascript:done('/home').
                webView.loadDirect("javascript:" + callback + "('" + url + "')");
                Toast.makeText(mContext, mContext.getString(R.string.logouttip), Toast.LENGTH_SHORT).show();
            }
        }).setNegativeButtonRes(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        // A tap outside the dialog does not close it, so the user has to pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        logout((LogoutBean) actionBean, webView, callback);
    }
}
