/*
 * Shows a native house-size input dialog for the web page and passes the entered size to the
 * page's JavaScript callback. The dialog and its result callback are built once, on the first
 * action that finds a live activity. Each action updates latestBean and binds it to the dialog, so
 * the result goes to the newest action's callback. If no activity is available before the dialog
 * exists, the action is ignored.
 */
package com.dortefen.hybrid.action;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.PublishInputHouseSizeBean;
import com.dortefen.hybrid.parse.PublishInputHouseSizeParser;
import com.dortefen.hybrid.publish.inputdialog.BaseInputDialog;
import com.dortefen.hybrid.publish.inputdialog.HouseSizeInputDialog;

/**
 * @Description: 输入房间面积
 */

public class PublishInputHouseSizeCtrl extends WebActionHandler {
    private PublishInputHouseSizeBean latestBean;
    /**
     * Null until an action arrives while the fragment has an activity.
     */
    private HouseSizeInputDialog sizeDialog;

    public PublishInputHouseSizeCtrl(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
    }


    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView wubaWebView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        PublishInputHouseSizeBean bean = (PublishInputHouseSizeBean) actionBean;
        showHouseSizeDialog(bean, wubaWebView, webPageLoadCallback);
    }

    @Override
    public Class getActionParserClass(String s) {
        return PublishInputHouseSizeParser.class;
    }

    public void showHouseSizeDialog(final PublishInputHouseSizeBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        latestBean = bean; // the listener below is built once, on the first call
        if (sizeDialog == null) {
            Fragment mFragment = fragment();
            FragmentActivity mActivity = (mFragment == null ? null : mFragment.getActivity());
            if (mActivity == null) {
                // Returning leaves sizeDialog null, so the next action tries again.
                return;
            }
            sizeDialog = new HouseSizeInputDialog(mActivity);
            sizeDialog.setResultCallback(new BaseInputDialog.ResultCallback<String>() {
                @Override
                public void onResult(String size) {
                    // Example: size "85" with callback "cb" gives javascript:cb && cb('85'); the
                    // size is escaped for single quotes, and the call runs only if cb is truthy in
                    // the page.
                    String js = String.format("javascript:%s && %s('%s')", latestBean.getCallback(), latestBean.getCallback(), JsStrings.escape(size));
                    webView.loadDirect(js);
                }
            });
        }

        // The dialog is bound with every action's bean.
        sizeDialog.bindHouseSize(bean);

    }
}
