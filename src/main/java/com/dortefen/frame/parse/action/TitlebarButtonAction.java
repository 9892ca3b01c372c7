/*
 * Shows search, publish or share buttons in the title bar at the web page's request and sends
 * their clicks back to the page. updateTitlebar goes through the bean's button list and makes each
 * known key visible with a click listener. A click calls invokeCallback with the bean's callback
 * name and the button key.
 */
package com.dortefen.frame.parse.action;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.parse.beans.MutiExtendButtonBean;
import com.dortefen.frame.parse.parses.TitlebarParser;
import com.dortefen.wmda.autobury.WmdaAgent;

public class TitlebarButtonAction extends ActionDealer {

    private TitlebarHolder mTitlebarHolder;

    public TitlebarButtonAction(TitlebarHolder titlebarHolder) {
        mTitlebarHolder = titlebarHolder;
    }

    @Override
    public Class getActionParserClass(String scheme) {
        return TitlebarParser.class;
    }

    public void updateTitlebar(final MutiExtendButtonBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {

        // A missing bean, a null list or an empty list changes nothing. Buttons that are already
        // visible stay visible, because this method only ever shows buttons.
        if (bean == null || bean.btns == null || bean.btns.isEmpty()) {
            return;
        }

        // At most the first two buttons are shown
        int size = bean.btns.size();
        // An unknown key still uses one of the two slots. For example, the list [foo, share,
        // search] shows only share.
        for (int i = 0; i < size && i < 2; ++i) {
            final MutiExtendButtonBean.ExtendButton btn = bean.btns.get(i);
            if ("search".equals(btn.key)) {
                mTitlebarHolder.searchButton.setVisibility(View.VISIBLE);
                mTitlebarHolder.searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        // Each listener keeps its own bean and key, so a later call replaces the
                        // listener for that button.
                        invokeCallback(webView, bean.callback, btn.key);

                    }
                });
            } else if ("publish".equals(btn.key)) {
                mTitlebarHolder.publishButton.setVisibility(View.VISIBLE);
                mTitlebarHolder.publishButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        invokeCallback(webView, bean.callback, btn.key);

                    }
                });
            } else if ("share".equals(btn.key)) {
                mTitlebarHolder.shareButton.setVisibility(View.VISIBLE);
                mTitlebarHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WmdaAgent.onViewClick(v);
                        invokeCallback(webView, bean.callback, btn.key);

                    }
                });
            }
        }
    }

    private void invokeCallback(WubaWebView webView, String callback, String key) {
        if (!TextUtils.isEmpty(callback)) {
            // For example, callback cb and key share give javascript:cb && cb('share'). The page
            // function is called only when cb exists, and an empty callback name skips the call
            // entirely.
            webView.loadDirect(String.format("javascript:%s && %s('%s')", callback, callback, key));
        }
    }

    @Override
    public void dealActionInUIThread(ActionBean actionBean, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
        updateTitlebar((MutiExtendButtonBean) actionBean, webView, callback);
    }
}
