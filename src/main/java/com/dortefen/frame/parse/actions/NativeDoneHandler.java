/*
 * Sends the current city and location data to a page callback, first launching login when the user
 * is not logged in. handleNativeDone stores the callback name in a field. It then either calls
 * callbackWithCityInfo at once or registers a one-shot login listener that calls it after login
 * finishes. buildCityInfoJson reads stored location preferences and supplies the third argument of
 * that call. destroy must run when the fragment goes away: it unregisters a pending listener and
 * clears the fragment reference the listener checks.
 */
package com.dortefen.frame.parse.actions;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.message.MessageBaseFragment;
import com.dortefen.frame.parse.beans.NativeDoneBean;
import com.dortefen.frame.parse.parses.NativeDoneParser;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.utils.ActivityUtils;

import org.json.my.JSONException;
import org.json.my.JSONObject;

/**
 * 如果已经登录就直接回调跳转 如果没有登录调用登录，登录完成后回调跳转
 * 
 */
public class NativeDoneHandler extends ActionDealer {

	private MessageBaseFragment fragment;
	/**
	 * Overwritten by each action, so a second action that arrives during login changes which
	 * function the pending listener calls.
	 */
	private String callBack = "";

	public NativeDoneHandler(MessageBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Class getActionParserClass(String action) {
		return NativeDoneParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		handleNativeDone((NativeDoneBean) action, webView, loadCallback);
	}

	public void handleNativeDone(NativeDoneBean action, WubaWebView webView,
			WebPageLoadCallback loadCallback) throws Exception {
		this.callBack = action.getCallBack();
		if (TextUtils.isEmpty(callBack)) {
			return;
		}
		// The fragment must be attached here, because getActivity() is dereferenced without a
		// check.
		if (LoginClient.isLogin(fragment.getActivity().getApplicationContext())) {
			callbackWithCityInfo(webView);
		} else {
			// An existing listener is reused rather than replaced.
			if (mLoginCallback == null) {
				mLoginCallback = new SimpleLoginCallback() {

					@Override
					public void onLogin58Finished(boolean success, String msg, @Nullable LoginSDKBean loginSDKBean) {
						super.onLogin58Finished(success, msg, loginSDKBean);
						// The finally block unregisters the listener and clears the field even on
						// an early return, so the next logged-out action builds a fresh one.
						try {
							if (fragment == null || fragment.getActivity() == null) {
								return;
							}
                            if(fragment.getActivity().isFinishing()){
                                return;
                            }

							callbackWithCityInfo(webView);
						} finally {
							LoginClient.unregister(mLoginCallback);
							mLoginCallback = null;
						}
					}

				};
			}
			LoginClient.register(mLoginCallback);
			// Logs a login-count action before the login screen opens.
			ActionLogUtils.writeActionLogNC(fragment.getActivity(), "list", "logincount");
			LoginClient.launch(fragment.getActivity(), 1);
		}

	}

	private LoginCallback mLoginCallback;

	private void callbackWithCityInfo(WubaWebView webView) {
		JSONObject json = buildCityInfoJson();

		String cityId = ActivityUtils.getSetCityId(fragment.getActivity());
		String version = AppCommonInfo.sVersionCodeStr;
		
		// With callBack fn and city id 1 the script is fn('1','<version>','{"localid":...}'). The
		// JSON text is placed inside single quotes as is.
		String js = "javascript:" + callBack + "('" + cityId + "','" + version + "','" + json.toString() + "')";
		webView.loadDirect(js);
	}

	private JSONObject buildCityInfoJson() {
		JSONObject json = new JSONObject();
		String locationCityId = PublicPreferencesUtils.getLocationCityId();
		String localCityId = ActivityUtils.getSetCityId(fragment.getActivity()
				.getApplicationContext());
		String busId = PublicPreferencesUtils
				.getLocationBusinessareaId();
		String regionId = PublicPreferencesUtils.getLocationRegionId();
		String lat = PublicPreferencesUtils.getLat();
		String lon = PublicPreferencesUtils.getLon();
		String geoType = PublicPreferencesUtils.getOwner();
		// An empty coordinate owner defaults to "baidu".
		if(TextUtils.isEmpty(geoType)){
			geoType = "baidu";
		}

		// A JSONException keeps the keys already put, so the page may receive a partial object.
		try {
			json.put("localid", localCityId);
			json.put("locationCid", locationCityId);
			json.put("businessid", busId);
			json.put("regionid", regionId);
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("geotype", geoType);
		} catch (JSONException e) {
		}

		return json;
	}

	/**
	 * If the listener still runs after this, it returns early because fragment is null.
	 */
	public void destroy() {
		if (mLoginCallback != null) {
			LoginClient.unregister(mLoginCallback);
		}
		fragment = null;
	}
}
