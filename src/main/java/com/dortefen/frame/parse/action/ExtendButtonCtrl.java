/*
 * Configures the title bar's right button from a page action. For the top_right type, the button
 * shows the bean's text. When tapped, it runs the bean's JavaScript callback, or a default
 * extend-button function if the callback is empty. For add_subscription and edit_subscription, it
 * is hidden when the bean is disabled, and otherwise shown and wired to the bean's callback. Other
 * types leave the button untouched.
 */
package com.dortefen.frame.parse.action;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.parse.beans.ExtendButtonBean;
import com.dortefen.frame.parse.parses.ExtendButtonParser;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ExtendButtonCtrl extends ActionDealer{
	
	private TitlebarHolder mTitlebarHolder;
	public ExtendButtonCtrl(TitlebarHolder mTitlebarHolder) {
	    this.mTitlebarHolder = mTitlebarHolder;
    }

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView,
			WebPageLoadCallback callback) throws Exception {
		this.handleExtendButton((ExtendButtonBean) action, webView, callback);
		
	}
	
	
    public void handleExtendButton(final ExtendButtonBean bean, final WubaWebView webView, WebPageLoadCallback callback) throws Exception {
        if ("top_right".equals(bean.getType())) {
        	mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        	mTitlebarHolder.mRightBtn.setText(bean.getText());
            // Each call replaces the previous click listener, so the button runs the callback of
            // the most recent action.
            mTitlebarHolder.mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	WmdaAgent.onViewClick(v);
                    // The callback is read at tap time, from the bean captured when the listener
                    // was set.
                    String callback = bean.getCallback();
                    if (TextUtils.isEmpty(callback)) {
                        // 为空执行默认的
                        webView.loadDirect("javascript:$.common.extend_btn_callback()");
                    } else {
                        webView.loadDirect("javascript:" + callback + "()");
                    }
                }
            });
        } else if ("add_subscription".equals(bean.getType()) || "edit_subscription".equals(bean.getType())) {
        	// A disabled bean hides the button and returns before any text or listener is set, so
        	// the earlier listener stays on the hidden button.
        	if (!bean.isEnable()) {
        	    mTitlebarHolder.mRightBtn.setVisibility(View.GONE);
                return;
            }
        	mTitlebarHolder.mRightBtn.setVisibility(View.VISIBLE);
        	mTitlebarHolder.mRightBtn.setText(bean.getText());
            mTitlebarHolder.mRightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	WmdaAgent.onViewClick(v);
                    // Unlike top_right, there is no default here; the bean's callback name is used
                    // as is, e.g. cb becomes javascript:cb().
                    webView.loadDirect("javascript:" + bean.getCallback() + "()");
                }
            });
        }
    }

	@Override
	public Class getActionParserClass(String actionType) {
		return ExtendButtonParser.class;
	}

}
