/*
 * Opens a chat screen from a web action. The page data is parsed as JSON, its "im" value becomes
 * the protocol, and the router is sent to im/startChatDetail with that protocol and isLogin set to
 * true.
 */
package com.dortefen.frame.parse.actions;

import android.content.ContentResolver;
import android.content.Context;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.frame.parse.beans.IMCardPageBean;
import com.dortefen.frame.parse.parses.IMCardParser;
import com.dortefen.walle.Request;
import com.dortefen.walle.WalleRouter;

import org.json.JSONObject;

public class IMCardHandler extends ActionDealer {

	private Context context;
	String userName = "";
	private String chatId;
	private String pageType;
	private String fromUid;
	private String toUid;
	private String source;
	private String extra;
	private String userId;
	private ContentResolver contentResolver;
	private String protocol;

	public IMCardHandler(Context context) {
		this.context = context;

	}

	@Override
	public Class getActionParserClass(String action) {
		return IMCardParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		handleIMCard((IMCardPageBean) action, webView, loadCallback);
	}

	public void handleIMCard(IMCardPageBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		String data = action.getPageData();
		// Malformed page data makes the JSONObject constructor throw. The exception propagates out
		// of the handler before any routing.
		contentResolver = context.getContentResolver();
		JSONObject jsonObject = new JSONObject(data);
		// A missing "im" key yields an empty protocol rather than keeping the value from an
		// earlier call.
		if (jsonObject.has("im")) {
			protocol = jsonObject.getString("im");
		} else {
			protocol = "";
		}

		if (jsonObject.has("type")) {

		}

		// These fields are overwritten only when their keys are present, so otherwise they keep
		// values from an earlier action.
		if (jsonObject.has("to_uid")) {
			toUid = jsonObject.getString("to_uid");
		}

		if (jsonObject.has("from_uid")) {
			fromUid = jsonObject.getString("from_uid");
		}

		WalleRouter.route(context, Request.obtain().setPath("im/startChatDetail")
                .addQuery("protocol", protocol)
                .addQuery("isLogin", true));
	}
}
