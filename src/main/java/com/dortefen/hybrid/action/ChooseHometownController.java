/*
 * Bridges a page's hometown-picker action to a native city chooser and reports the picked city
 * back to the page's JavaScript callback. dealActionInUIThread hands the parsed bean to
 * chooseHometown, which stores it in a field and starts one of two chooser activities for result.
 * onActivityResult later reads the callback name from that stored bean, so chooseHometown must run
 * before the result arrives. A picked city yields state "0" with a one-element data array; any
 * other outcome yields state "1".
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.database.client.model.CityBean;
import com.dortefen.hybrid.beans.ChooseHometownBean;
import com.dortefen.hybrid.parse.ChooseHometownParser;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseHometownController extends WebActionHandler {

	/**
	 * Marks the chooser's result; onActivityResult returns false at once for any other code.
	 */
	public static final int HOMETOWN_REQUEST_CODE = 503;

    private static final String TAG = ChooseLocationCtrl.class.getSimpleName();
	/**
	 * Holds the last launched action; a second launch before the result arrives replaces the
	 * callback that receives it.
	 */
	private ChooseHometownBean hometownBean;

	public ChooseHometownController(HybridPageHost hybridHost) {
		super(hybridHost);
	}

	@Override
	public Class getActionParserClass(String action) {
		// Every action string routed here uses the same parser.
		return ChooseHometownParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		chooseHometown((ChooseHometownBean) action, webView, callback);
	}

	public void chooseHometown(ChooseHometownBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		Fragment fragment = fragment();
		FragmentActivity activity = fragment == null ? null : fragment.getActivity();
		// With no parsed action or no live activity, nothing is launched and the page gets no
		// callback.
		if (null == action || null == activity) {
			return;
		}
		hometownBean = action;

		Intent intent = new Intent();
		// isNew picks the newer chooser screen; otherwise the older one opens.
		if(hometownBean.isNew){
			intent.setClassName(activity, "com.dortefen.activity.personal.choose.PersonalChooseCityActivity");
		}else {
			intent.setClassName(activity, "com.dortefen.activity.personal.choose.PersonalChooseCityOldActivity");
		}
		// The current hometown is passed only when both id and name are non-empty; either one
		// alone is dropped.
		if (!TextUtils.isEmpty(action.hometownId) && !TextUtils.isEmpty(action.hometownName)) {
			intent.putExtra("homeTownId", action.hometownId);
			intent.putExtra("homeTownName", action.hometownName);
		}
		// Started through the fragment, so the result returns to the fragment side with this
		// request code.
		fragment.startActivityForResult(intent, HOMETOWN_REQUEST_CODE);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
		if (requestCode != HOMETOWN_REQUEST_CODE) return false; // results of other ctrls' screens reach every ctrl
		JSONObject json = new JSONObject();
		if (requestCode == HOMETOWN_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
			CityBean cityBean = (CityBean) data.getSerializableExtra("cityBean");
			String cityId = "";
			String cityName = "";
			if (cityBean != null) {
				cityId = cityBean.getId();
				cityName = cityBean.getName();
			}
			// A missing CityBean, or one lacking id or name, falls through to the failure report
			// below.
			if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
				try {
					json.put("state", "0");
					JSONObject jsoncity = new JSONObject();
					jsoncity.put("hometownId", cityId);
					jsoncity.put("hometownName", cityName);
					JSONArray jsonArray = new JSONArray();
					jsonArray.put(0, jsoncity);
					json.put("data", jsonArray);
					// Example: callback "onCity", id "1", name "X" gives the page state "0" and
					// data [{"hometownId":"1","hometownName":"X"}].
					webView.loadDirect("javascript:" + hometownBean.callback + "(" + json.toString() + ")");
					return true;
				} catch (Exception e) {
					LOGGER.d(TAG, "ChooseHometownCtrl onActivityResult error", e);
				}
			}
		}
		// Any other result reports failure to the page
		try {
			// Reuses the same json object, so if the success path threw after filling it, "state"
			// is overwritten with "1" while any "data" already put stays.
			json.put("state", "1");
			webView.loadDirect("javascript:" + hometownBean.callback + "(" + json.toString() + ")");
		} catch (Exception e) {
			LOGGER.d(TAG, "ChooseHometownCtrl onActivityResult error", e);
		}
		// Only a delivered success returns true.
		return false;
	}

}
