/*
 * Shows a native one- or two-button dialog requested by a web page and reports which button was
 * pressed through the page's JavaScript callback. The context comes from the host fragment when
 * the handler is built and is reused for every dialog. mDialog keeps the last dialog, so a new
 * request is dropped while one is still showing. The positive button calls callback(0) and the
 * negative button calls callback(1). Each click is reported to WmdaAgent, and the dialog is
 * dismissed before the page is called.
 */
package com.dortefen.hybrid.action;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonDialogBean;
import com.dortefen.hybrid.parse.DialogParser;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

public class CommonDialogCtrl extends WebActionHandler {
    private Context mContext;
    private Dialog mDialog;

    public CommonDialogCtrl(HybridPageHost delegate) {
        super(delegate);
        // Read once, so every dialog uses the context the host fragment had when this handler was
        // created.
        mContext = delegate.getFragment().getContext();
    }

    @Override
    public Class getActionParserClass(String action) {
        return DialogParser.class;
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        showDialog((CommonDialogBean) actionBean, webView, mUILoader);
    }

    public void showDialog(final CommonDialogBean bean, final WubaWebView view, WubaWebView.WebPageLoadCallback mUILoader) throws Exception {
        // Only one dialog at a time: a request that arrives while the previous dialog is visible
        // is ignored, and its callback never fires.
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        // A null or empty title falls back to a fixed default title.
        String title = TextUtils.isEmpty(bean.getTitle()) ? "提示" : bean.getTitle();
        // Types other than SINGLE and DOUBLE show nothing and leave mDialog unchanged.
        switch (bean.getType()) {
            case SINGLE:
                WubaDialog.Builder builder1 = new WubaDialog.Builder(mContext);
                builder1.setTitle(title).setMessage(bean.getContent()).setPositiveButton(bean.getFirstText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        view.loadDirect("javascript:" + bean.getCallback() + "(0)");
                    }
                });
                mDialog = builder1.create();
                // Touching outside does not close the dialog.
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                break;
            case DOUBLE:
                WubaDialog.Builder builder2 = new WubaDialog.Builder(mContext);
                builder2.setTitle(title).setMessage(bean.getContent()).setPositiveButton(bean.getFirstText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WmdaAgent.onDialogClick(dialog, which);
                        dialog.dismiss();
                        view.loadDirect("javascript:" + bean.getCallback() + "(0)");
                    }
                })
                        .setNegativeButton(bean.getSecondText(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                dialog.dismiss();
                                // The second button reports 1, so the page can tell it from the
                                // first button's 0.
                                view.loadDirect("javascript:" + bean.getCallback() + "(1)");
                            }
                        });
                mDialog = builder2.create();
                mDialog.setCanceledOnTouchOutside(false);
                mDialog.show();
                break;
        }
    }
}
