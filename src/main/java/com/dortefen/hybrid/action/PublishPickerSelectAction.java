/*
 * Handles a web page action that opens a tab picker. The parser turns the request into a
 * PublishPickerSelectBean, and the UI-thread handler logs the use and shows the picker. One
 * TabPickerSelector is created on the first request and reused after that. Its listener sends the
 * picked bean, as JSON, to the JavaScript function named by the bean's callback.
 */
package com.dortefen.hybrid.action;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.PublishPickerSelectBean;
import com.dortefen.hybrid.parse.PublishPickerSelectParser;

import org.json.my.JSONException;

import java.util.regex.Pattern;

public class PublishPickerSelectAction extends WebActionHandler<PublishPickerSelectBean> {


    /**
     * Matches a dotted identifier path such as "page.onPick". Names with quotes, spaces or
     * parentheses are refused before they reach the javascript: URL.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    private TabPickerSelector pickerCtrl;
    private Context mContext;
    private FragmentManager mFragmentManager;

    public PublishPickerSelectAction(HybridPageHost hybridPageHost) {
        super(hybridPageHost);
        mContext = hybridPageHost.getFragment().getActivity();
        mFragmentManager = hybridPageHost.getFragment().getFragmentManager();
    }

    @Override
    public Class getActionParserClass(String s) {
        return PublishPickerSelectParser.class;
    }

    @Override
    public void dealActionInUIThread(PublishPickerSelectBean publishPickerSelectBean, WubaWebView webView, WubaWebView.WebPageLoadCallback webPageLoadCallback) throws Exception {
        handleSelect(publishPickerSelectBean, webView, webPageLoadCallback);
    }

    public void handleSelect(PublishPickerSelectBean bean, final WubaWebView webView, final WubaWebView.WebPageLoadCallback callback) throws Exception {
        ActionLogBuilder.create().setPageType("tz_main").setActionType("tz_track").setActionEventType("tz_action_use_info").setCommonParamsTag("").setCustomParams("tz_action_name", "PublishPickerSelectCtrl").post();
        // Later requests reuse the selector, whose listener still posts to the web view captured
        // on the first request.
        if ( pickerCtrl!=null ) {
            pickerCtrl.showPicker(bean);
        }else{
            TabPickerSelector tabPickerSelector = new TabPickerSelector(mContext, mFragmentManager, new TabPickerSelector.OnPickListener() {
                @Override
                public void onPicked(PublishPickerSelectBean publishBean) {
                    String callbackName = publishBean.getCallback();
                    // A null name or one that does not match the pattern ends the pick without any
                    // call to the page.
                    if (callbackName == null || !CALLBACK_NAME_PATTERN.matcher(callbackName).matches()) {
                        return;
                    }
                    try {
                        // The JSON text becomes the single argument of the call. If serialising
                        // throws JSONException, nothing is sent.
                        String result = publishBean.toJson();
                        webView.loadDirect("javascript:"+callbackName+"("+result+")");
                    } catch (JSONException e) {

                    }
                }
            });
            tabPickerSelector.showPicker(bean);
            pickerCtrl = tabPickerSelector;
        }
    }

}
