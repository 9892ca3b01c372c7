/*
 * Starts a WeChat payment for a web page and passes the result code back to the page. handleWXPay
 * stores the bean and web view, registers a local-broadcast receiver for the WX_PAY action once,
 * and creates the WeChat API once. It then either offers to install WeChat, or logs the entry,
 * sets EnvironmentConfig.weChatPayStarted and sends the bean's pay request. The receiver writes an
 * action log according to the error code and calls the page's callback with that code. destroy
 * unregisters the receiver and detaches the API.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dortefen.EnvironmentConfig;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.WXPayBean;
import com.dortefen.frame.parse.parses.WXPayParser;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class WXPayCtrl extends ActionCtrl<WXPayBean> {
    private Context mContext;
    private IWXAPI api;
    /**
     * Registered with the application context's LocalBroadcastManager, so only in-process
     * broadcasts with the WX_PAY action reach it; it stays registered across payments until
     * destroy.
     */
    private BroadcastReceiver payReceiver;
    private WXPayBean mPayBean;
    private WubaWebView mPayWebView;
    private static final String WX_PAY_ACTION = "com.dortefen.intent.WX_PAY";

    public WXPayCtrl(Context context) {
        this.mContext = context;
    }

    @Override
    public void dealActionInUIThread(WXPayBean wxPayBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallBack) throws Exception {
        handleWXPay(wxPayBean, wubaWebView, webPageLoadCallBack);
    }

    @Override
    public Class getActionParserClass(String action) {
        return WXPayParser.class;
    }

    public void handleWXPay(final WXPayBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callBack) throws Exception {
        // A null bean or a bean without a pay request is ignored, and the page gets no answer.
        if (bean == null || bean.payReq == null) return;
        LOGGER.d("WXPayCtrl", "微信支付调起 ");
        mPayBean = bean;
        mPayWebView = webView;
        if (payReceiver == null) {
            payReceiver = new BroadcastReceiver() {//微信支付回调接收
                @Override
                public void onReceive(Context context, Intent data) {
                    LOGGER.d("WXPayCtrl", "微信支付回调接收 ");
                    if (data != null) {
                        // A missing "msg" extra defaults to -1, so it is logged as a failure.
                        // Example: a cancelled payment gives -2, which writes "cancwechatpay" and
                        // loads "javascript:cb(-2)" for callback "cb".
                        int errCode = data.getIntExtra("msg", -1);
                        LOGGER.d("WXPayCtrl", "微信支付回调接收结果 " + errCode);
                        switch (errCode) {
                            case 0:
                                ActionLogUtils.writeActionLogNC(mContext, "wechatpayguaranteed", "succwechatpay");
                                break;
                            case -1:
                                ActionLogUtils.writeActionLogNC(mContext, "wechatpayguaranteed", "failwechatpay");
                                break;
                            case -2:
                                ActionLogUtils.writeActionLogNC(mContext, "wechatpayguaranteed", "cancwechatpay");
                                break;

                            default:
                                break;
                        }
                        // Every code reaches the page, including codes other than 0, -1 and -2;
                        // only the action log is limited to those three.
                        mPayWebView.loadDirect("javascript:" + mPayBean.callback + "(" + errCode + ")");
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(WX_PAY_ACTION);
            // Registration happens only when the receiver is first created, so repeated payments
            // share one registration, and mPayBean and mPayWebView decide where each result goes.
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(
                    payReceiver, filter);
        }
        // Created once and reused for later payments until destroy detaches it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mContext,  WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        }
        // When WeChat is not installed, the page's callback is not called for this request.
        if (!api.isWXAppInstalled()) {
            showInstallWeChatDialog();
        } else {
            ActionLogUtils.writeActionLogNC(mContext, "wechatpayguaranteed", "enterwechatpay");
            EnvironmentConfig.weChatPayStarted = true;
            api.registerApp( WubaSettingCommon.CONSUMER_KEY_WEIXIN);
            api.sendReq(bean.payReq);
        }

    }

    /**
     * "否" only dismisses the dialog; "是" dismisses it and opens a fixed web address through
     * ACTION_VIEW. Tapping outside the dialog also closes it.
     */
    private void showInstallWeChatDialog() {
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setTitle("提示")
                .setMessage("微信尚未安装，是否安装？")
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("是", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        Intent pushIntent = new Intent(
                                Intent.ACTION_VIEW);
                        pushIntent.setData(Uri
                                .parse("http://weixin.qq.com/m"));
                        mContext.startActivity(pushIntent);
                    }

                });
        Dialog alter = builder.create();
        alter.setCanceledOnTouchOutside(true);

        alter.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        alter.show();
    }

    public void destroy() {
        if (payReceiver != null) {
            // Setting the field to null lets a later handleWXPay create and register a new
            // receiver.
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(payReceiver);
            payReceiver = null;
        }
        if (api != null) {
            api.detach();
        }
    }
}
