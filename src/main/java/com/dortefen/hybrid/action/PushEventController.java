/*
 * Lets a page open a native route for result and get a named event back through a JavaScript
 * callback. pushEvent records the callback under the action's event name, then navigates with a
 * fixed request code. onActivityResult reads the event name and data from the returned intent,
 * looks up the callback and passes it the data as a quoted string. The map lasts for the
 * controller's lifetime and is cleared on destroy.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.hybrid.beans.CommonPushBean;
import com.dortefen.hybrid.parse.PushParser;
import com.dortefen.wbrouter.core.WBRouter;
import com.dortefen.wbrouter.core.bean.RoutePacket;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PushEventController extends WebActionHandler {

	/**
	 * Maps event name to callback name; the same event name pushed again replaces its callback,
	 * and entries stay after use, so a later result for that event calls it again.
	 */
	private Map<String, String> eventCallbacks = new HashMap<String, String>();
	public static final int RESULT_DATA_CALL_BACK = 4097;
	private Fragment mFragment;

	public PushEventController(HybridPageHost hybridHost) {
		super(hybridHost);
		mFragment = hybridHost.getFragment();
	}

	@Override
	public Class getActionParserClass(String action) {
		return PushParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		pushEvent((CommonPushBean) action, webView, callback);
	}

	public void pushEvent(CommonPushBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		eventCallbacks.put(action.getDeviceEventName(), action.getCallback());
		RoutePacket packet = new RoutePacket(action.getAction());
		packet.setRequestCode(RESULT_DATA_CALL_BACK);
		// Navigates from the stored fragment with RESULT_DATA_CALL_BACK, the code onActivityResult
		// checks for.
		WBRouter.navigation(mFragment, packet);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
		if (requestCode == RESULT_DATA_CALL_BACK && resultCode == Activity.RESULT_OK && data != null) {
			String eventName = data.getStringExtra("EmitEvent");
			String resultData = data.getStringExtra("ResultData");
			if (eventCallbacks.containsKey(eventName)) {
				// Example: ResultData "ok" loads cb("ok"); a missing extra becomes the text "null"
				// through String.valueOf before quoting.
				webView.loadDirect("javascript:" + eventCallbacks.get(eventName) + "(" + JSONObject.quote(String.valueOf(resultData)) + ")");
			}
			// Any OK result with this code is claimed, even when no callback matches its event
			// name.
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		eventCallbacks.clear();
	}
}
