/*
 * Shows title bar buttons that the web page asks for. For at most the first two entries of the
 * bean's list, a key of "search", "publish" or "share" makes the matching button visible. It also
 * sets a click listener that calls the page's callback with that key. Other keys are skipped but
 * still use up one of the two slots.
 */
package com.dortefen.frame.parse.ctrl;

import android.text.TextUtils;
import android.view.View;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.baseui.TitlebarHolder;
import com.dortefen.frame.parse.beans.MutiExtendButtonBean;
import com.dortefen.frame.parse.parses.MutiExtendButtonParser;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 处理原生扩展按钮
 * */ 
public class MutiExtendButtonCtrl extends ActionCtrl {

	/**
	 * Supplies the search, publish and share buttons this class reveals; none of them is ever
	 * hidden here.
	 */
	private TitlebarHolder mTitlebarHolder;
	
	public MutiExtendButtonCtrl(TitlebarHolder titlebarHolder) {
		mTitlebarHolder = titlebarHolder;
	}


	@Override
	public void dealActionInUIThread(ActionBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		handleButtons((MutiExtendButtonBean) actionBean, webview, loadHelper);
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return MutiExtendButtonParser.class;
	}

	public void handleButtons(final MutiExtendButtonBean bean, final WubaWebView webView, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		// A missing or empty list leaves the title bar unchanged.
		if (bean == null || bean.btns == null || bean.btns.isEmpty()) {
			return;
		}
		// 最多处理前两个按钮
		int len = bean.btns.size();
		// Example: keys [share, foo, search] show only share, because foo takes the second slot
		// and search is never reached.
		for (int i = 0; i < len && i < 2; i ++) {
			final MutiExtendButtonBean.ExtendButton item = bean.btns.get(i);
			if ("search".equals(item.key)) {
				mTitlebarHolder.searchButton.setVisibility(View.VISIBLE);
				mTitlebarHolder.searchButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        WmdaAgent.onViewClick(view);
						// Each listener captures this bean's callback, so a later action replaces
						// the listener on a button it names again.
						invokeCallback(webView, bean.callback, item.key);
					}
				});
			} else if ("publish".equals(item.key)) {
				mTitlebarHolder.publishButton.setVisibility(View.VISIBLE);
				mTitlebarHolder.publishButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        WmdaAgent.onViewClick(view);
						invokeCallback(webView, bean.callback, item.key);
					}
				});
			} else if ("share".equals(item.key)) {
				mTitlebarHolder.shareButton.setVisibility(View.VISIBLE);
				mTitlebarHolder.shareButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
                        WmdaAgent.onViewClick(view);
						invokeCallback(webView, bean.callback, item.key);
					}
				});
			}
		}
	}

	private void invokeCallback(WubaWebView webView, String callback, String key) {
		// With an empty callback, a click is only tracked and nothing is sent to the page.
		if (!TextUtils.isEmpty(callback)) {
			// Example: callback "onBtn" and key "share" give javascript:onBtn && onBtn('share'),
			// so the call happens only when onBtn is truthy.
			webView.loadDirect(String.format("javascript:%s && %s('%s')", callback, callback, key));
		}
	}
}
