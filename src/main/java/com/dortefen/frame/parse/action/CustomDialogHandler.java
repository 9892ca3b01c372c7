/*
 * Shows native dialogs that a web page requests and reports the user's choice back through a
 * JavaScript callback. handle picks the dialog from the bean's type. SINGLE and DOUBLE build
 * WubaDialog alerts with one or two buttons, and RECHARGE starts a recharge flow from its positive
 * button. CUSTOM hands the request to an ICustomDialog stored earlier through registerDialog under
 * the bean's type string. Only built-in dialogs are tracked in mDialog, and a new request is
 * ignored while one of them is showing. A CUSTOM request whose type string has no registration
 * does nothing, so registrations must come first.
 */
package com.dortefen.frame.parse.action;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.frame.parse.beans.CustomDialogBean;
import com.dortefen.frame.parse.parses.CustomDialogParser;
import com.dortefen.model.ICustomDialog;
import com.dortefen.utils.RechargeUtils;
import com.dortefen.views.WubaDialog;
import com.dortefen.walle.ext.login.LoginApi;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.HashMap;

public class CustomDialogHandler extends ActionDealer<CustomDialogBean> {

    private static final String TAG = "l";
    private Context mContext;
    /**
     * The last dialog built for SINGLE, DOUBLE or RECHARGE. CUSTOM dialogs are not stored here, so
     * they never block later requests.
     */
    private Dialog mDialog;

    /**
     * Maps a type string to its custom dialog; registering the same type again replaces the
     * earlier entry.
     */
    private HashMap<String, ICustomDialog> dialogs = new HashMap<String, ICustomDialog>();

    @Override
    public void dealActionInUIThread(CustomDialogBean actionBean,
            final WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback callback)
            throws Exception {
        handle(actionBean, wubaWebView, callback);
    }

    public CustomDialogHandler(Context context) {
        mContext = context;
    }

    public void registerDialog(String type, ICustomDialog dialog) {
        dialogs.put(type, dialog);
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return CustomDialogParser.class;
    }

    public void handle(CustomDialogBean actionBean, final WubaWebView wubaWebView,
            WubaWebView.WebPageLoadCallback callback) throws Exception {
        LOGGER.d(TAG, "handleCustomDialogBean : " + actionBean.getContent());
        // Drops the request while a built-in dialog is visible, so when a page sends two requests
        // quickly only the first is shown, and the second one's callback is never called.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        String callbackName = actionBean.getCallBackName();
        final String jsCallback;
        // A missing callback name falls back to a fixed default page function, so a page that
        // omits the name must define that function to receive answers.
        if (TextUtils.isEmpty(callbackName)) {
            jsCallback = "$.common.dialog_callback";
        } else {
            jsCallback = actionBean.getCallBackName();
        }
        String titleStr = actionBean.getTitle();
        final String title;
        // A missing title falls back to a fixed default title string.
        if (TextUtils.isEmpty(titleStr)) {
            title = "提示";
        } else {
            title = actionBean.getTitle();
        }
        // Switches on an enum, so a null type throws NullPointerException here.
        switch (actionBean.getType()) {
            case SINGLE:
                WubaDialog.Builder singleBuilder = new WubaDialog.Builder(mContext);
                singleBuilder
                        .setTitle(title)
                        .setMessage(actionBean.getContent())
                        .setPositiveButton(actionBean.getBtnText1(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        WmdaAgent.onDialogClick(dialog, which);
                                        dialog.dismiss();
                                        // The single button reports 0; with no callback name
                                        // given, this runs $.common.dialog_callback(0).
                                        wubaWebView.loadDirect("javascript:" + jsCallback + "(0)");
                                    }
                                });
                mDialog = singleBuilder.create();
                // Touches outside the dialog do not dismiss it, because a dismissal that way would
                // send nothing to the page.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                break;
            case DOUBLE:
                WubaDialog.Builder doubleBuilder = new WubaDialog.Builder(mContext);
                doubleBuilder
                        .setTitle(title)
                        .setMessage(actionBean.getContent())
                        .setPositiveButton(actionBean.getBtnText1(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        WmdaAgent.onDialogClick(dialog, which);
                                        dialog.dismiss();
                                        wubaWebView.loadDirect("javascript:" + jsCallback + "(0)");
                                    }
                                })
                        .setNegativeButton(actionBean.getBtnText2(),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        WmdaAgent.onDialogClick(dialog, which);
                                        dialog.dismiss();
                                        // The positive button reports 0 and the negative button
                                        // reports 1, so the page can tell which one was pressed.
                                        wubaWebView.loadDirect("javascript:" + jsCallback + "(1)");
                                    }
                                });
                mDialog = doubleBuilder.create();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                break;
            case RECHARGE:
                WubaDialog.Builder rechargeBuilder = new WubaDialog.Builder(mContext);
                rechargeBuilder
                        .setTitle(title)
                        .setMessage(actionBean.getContent())
                        .setPositiveButton(actionBean.getBtnText1(),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WmdaAgent.onDialogClick(dialog, which);
                                        dialog.dismiss();
                                        // The recharge button sends nothing to the page directly;
                                        // the callback name goes to RechargeUtils.recharge
                                        // together with the user avatar, and an action log entry
                                        // is written afterwards.
                                        RechargeUtils.recharge(mContext, LoginApi.getUserAvatar(), jsCallback);
                                        ActionLogUtils.writeActionLogNC(mContext, "recharge58", "button");
                                    }
                                })
                        .setNegativeButton(actionBean.getBtnText2(),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        WmdaAgent.onDialogClick(dialog, which);
                                        dialog.dismiss();
                                        // Declining the recharge reports 1, the same as the DOUBLE
                                        // negative button.
                                        wubaWebView.loadDirect("javascript:" + jsCallback + "(1)");
                                    }
                                });
                mDialog = rechargeBuilder.create();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                break;
            case CUSTOM:
                // Looked up by the raw type string rather than the enum, so each registered string
                // selects its own dialog under the single CUSTOM type. That dialog receives the
                // web view and the callback and reports back by its own means.
                ICustomDialog customDialog = dialogs.get(actionBean.getTypeStr());
                if (customDialog != null) {
                    customDialog.show(actionBean, wubaWebView, callback);
                }
                break;

        }

    }

}
