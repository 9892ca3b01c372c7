/*
 * Shows a native alert dialog for a web page and reports the tapped button back to the page by
 * running a JavaScript function. The action framework gets DialogParser from getActionParserClass,
 * which builds a DialogBean from the page's JSON. dealActionInUIThread then passes that bean to
 * showDialog on the UI thread. The currentDialog field is shared across calls, so a new request is
 * dropped while the earlier dialog is still visible. Button taps call the bean's callback with 0
 * for the first button and 1 for the second.
 */
package com.dortefen.android.hybrid.action.d;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.dortefen.android.hybrid.widget.AnimatedAlertDialog;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class DialogAction extends ActionDealer {

    private Context context;

    /**
     * Last dialog this instance created, kept only to tell whether one is still on screen.
     */
    private Dialog currentDialog;

    public DialogAction(Context context){
        this.context = context;
    }

    @Override
    public Class getActionParserClass(String actionName) {
        return DialogParser.class;
    }

    @Override
    public void dealActionInUIThread(final ActionBean actionBean, final WubaWebView view,
            WubaWebView.WebPageLoadCallback callback) {
        // The cast relies on DialogParser having produced this bean; any other ActionBean subtype
        // would throw ClassCastException.
        final DialogBean bean = (DialogBean) actionBean;
        showDialog(bean, view, callback);
    }

    public void showDialog(final DialogBean bean, final WubaWebView view, WubaWebView.WebPageLoadCallback callback) {
        // A request that arrives while an earlier dialog is showing is ignored, not queued.
        if(currentDialog != null && currentDialog.isShowing()){
            return;
        }
        // Uses a default title when the page sends none or an empty one.
        String title = TextUtils.isEmpty(bean.getTitle()) ? "提示" : bean.getTitle();

        // DialogParser leaves the button type null for any "type" other than "single" or "double",
        // so such requests show nothing; a switch on a null enum would throw NullPointerException.
        if (bean.getButtonType() == null) {
            return;
        }
        switch (bean.getButtonType()) {
            case SINGLE:
                AnimatedAlertDialog.Builder builder1 = new AnimatedAlertDialog.Builder(context);
                builder1.setTitle(title).setMessage(bean.getContent())
                        .setPositiveButton(bean.getFirstText(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                dialog.dismiss();
                                // The callback name comes straight from the page; with callback
                                // "onDlg" this loads "javascript:onDlg(0)".
                                view.loadDirect("javascript:" + bean.getCallback() + "(0)");
                            }
                        });
                currentDialog = builder1.create();
                // An outside tap cannot close the dialog, so that gesture never skips the callback
                // to the page.
                currentDialog.setCanceledOnTouchOutside(false);
                currentDialog.show();
                break;
            case DOUBLE:
                AnimatedAlertDialog.Builder builder2 = new AnimatedAlertDialog.Builder(context);
                builder2.setTitle(title).setMessage(bean.getContent())
                        .setPositiveButton(bean.getFirstText(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                dialog.dismiss();
                                view.loadDirect("javascript:" + bean.getCallback() + "(0)");
                            }
                        })
                        .setNegativeButton(bean.getSecondText(), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                WmdaAgent.onDialogClick(dialog, which);
                                dialog.dismiss();
                                // The second (negative) button reports 1, so the page can tell
                                // which choice was made.
                                view.loadDirect("javascript:" + bean.getCallback() + "(1)");
                            }
                        });
                currentDialog = builder2.create();
                currentDialog.setCanceledOnTouchOutside(false);
                currentDialog.show();
                break;
        }
    }
}
