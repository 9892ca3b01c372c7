/*
 * Launches a WeChat payment requested by a web page and forwards the payment result code to the
 * page's JavaScript callback. pay stores the bean and web view in fields, creates one local
 * broadcast receiver on first use and registers it for the pay-result action. It then sends the
 * bean's pay request through the WeChat SDK or, when WeChat is not installed, offers to open a
 * download page. The receiver logs success, failure or cancel and calls the callback with the raw
 * code. destroy unregisters the receiver and detaches the SDK object.
 */
package com.dortefen.frame.parse.action;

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
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.WXPayBean;
import com.dortefen.frame.parse.parses.WXPayParser;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class WXPayAction extends ActionDealer {
    
    /**
     * Local broadcast action the receiver listens on for the payment result.
     */
    private static final String WX_PAY_ACTION = "com.dortefen.intent.WX_PAY";
    
    private Context mContext;
    private IWXAPI api;
    private BroadcastReceiver payResultReceiver;
    /**
     * Replaced on each pay call; the single receiver reads these fields, so a result goes to the
     * latest request's page and callback.
     */
    private WXPayBean mPayBean;
    private WubaWebView mPayWebView;
    
    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView,
                                        WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        pay((WXPayBean) actionBean, webView, webPageLoadCallback);
    }
    
    public WXPayAction(Context context) {
        this.mContext = context;
    }
    
    @Override
    public Class getActionParserClass(String metaData) {
        return WXPayParser.class;
    }
    
    public void pay(WXPayBean bean,WubaWebView webView, WubaWebView.WebPageLoadCallback callBack) throws Exception {

        // A missing bean or pay request ends the call with no reply to the page.
        if (bean == null || bean.payReq == null) {
            return;
        }
        
        LOGGER.d("WXPayCtrl", "微信支付调起 ");
        mPayBean = bean;
        mPayWebView = webView;
        if (payResultReceiver == null) {
            payResultReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LOGGER.d("WXPayCtrl", "微信支付回调接收 ");
                    if (intent != null) {
                        // A missing extra defaults to -1 and is logged as a failure. The codes 0,
                        // -1 and -2 each write their own action log and any other code writes
                        // none, but every code still reaches the page, for example
                        // javascript:cb(-2) on cancel.
                        final int resultCode = intent.getIntExtra("msg", -1);
                        LOGGER.d("WXPayCtrl", "微信支付回调接收结果 " + resultCode);
                        switch (resultCode) {
                            case 0:
                                ActionLogUtils.writeActionLogNC(mContext, "wechatpayguaranteed", "succwechatpay");
                                break;
                            case -1:
                                ActionLogUtils.writeActionLogNC(mContext, "wechatpayguaranteed", "failwechatpay");
                                break;
                            case -2:
                                ActionLogUtils.writeActionLogNC(mContext, "wechatpayguaranteed", "cancwechatpay");
                                break;
                        }
                        mPayWebView.loadDirect("javascript:" + mPayBean.callback + "(" + resultCode + ")");
                    }
                }
            };
        }
        
        IntentFilter f = new IntentFilter();
        f.addAction(WX_PAY_ACTION);
        // Unregistering before registering keeps a single registration when pay runs more than
        // once; both calls, and destroy, use the application context.
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(payResultReceiver);
        LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(payResultReceiver, f);
        // The SDK object is created once and reused until destroy detaches it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(mContext, WubaSettingCommon.CONSUMER_KEY_WEIXIN);
        }
        if (!api.isWXAppInstalled()) {
            // 提示未安装微信，是否安装
            promptInstallWeChat();
        } else {
            ActionLogUtils.writeActionLogNC(mContext, "wechatpayguaranteed", "enterwechatpay");
            // The entry log and the global flag are written only on this branch, so a missing
            // WeChat install leaves them untouched.
            EnvironmentConfig.weChatPayStarted = true;
            api.registerApp(WubaSettingCommon.CONSUMER_KEY_WEIXIN);
            api.sendReq(bean.payReq);
        }
    }
    
    private void promptInstallWeChat() {
        // The dialog is built on mContext, so the Context passed to the constructor must be able
        // to show a dialog.
        WubaDialog.Builder builder = new WubaDialog.Builder(mContext);
        builder.setTitle("提示").setMessage("微信尚未安装，是否安装？").setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
            }
        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WmdaAgent.onDialogClick(dialog, which);
                dialog.dismiss();
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("http://weixin.qq.com/m"));
                mContext.startActivity(webIntent);
            }
        });
        
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            
            }
        });
        dialog.show();
    }
    
    public void destroy() {
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(mContext.getApplicationContext()).unregisterReceiver(payResultReceiver);
        }
        
        if (api != null) {
            api.detach();
        }
    }
}
