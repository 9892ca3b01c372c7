/*
 * Opens the camera QR scanner for a page and returns the scanned text to the page's callback.
 * openScanner stores the action, replaces any earlier permission callback with a new one and
 * requests the camera permission; only on grant is the scanner activity started for result.
 * onActivityResult answers every result with its request code, passing the text or an empty call,
 * and sendScanResult builds the JavaScript from the stored action's callback. So openScanner must
 * have run before a result arrives.
 */
package com.dortefen.hybrid.action;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.grant.PermissionCallback;
import com.dortefen.android.web.webview.grant.PermissionManager;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.hybrid.beans.CommonCallbackBean;
import com.dortefen.hybrid.parse.QrScanParser;

import org.json.JSONObject;

public class QrScanController extends WebActionHandler {

	private static final int REQUEST_CODE_SCAN = 7;
	/**
	 * The most recent scan request; its callback receives the result.
	 */
	private CommonCallbackBean callbackBean;
	/**
	 * At most one permission callback stays registered with the manager: it is removed before a
	 * new one is made and on destroy.
	 */
	private PermissionCallback permissionGrant;

	public QrScanController(HybridPageHost hybridHost) {
		super(hybridHost);
	}

	@Override
	public Class getActionParserClass(String action) {
		return QrScanParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		openScanner((CommonCallbackBean) action, webView, callback);
	}

	public void openScanner(CommonCallbackBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		final Fragment fragment = fragment();
		final Activity scanActivity = fragment == null ? null : fragment.getActivity();
		if (scanActivity == null) {
			return;
		}
		callbackBean = action;

		// Removing the old callback first leaves only the newest request's callback registered
		// with the manager.
		if (permissionGrant != null) {
			PermissionManager.getInstance().removeCallback(permissionGrant);
		}
		permissionGrant = new PermissionCallback() {
			@Override
			public void onGranted() {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(scanActivity.getPackageName(),
						"com.dortefen.zxing.scan.activity.CaptureFragmentActivity"));
                intent.putExtra("just_pass_result", true);
				fragment.startActivityForResult(intent, REQUEST_CODE_SCAN);
			}

			@Override
			public void onDenied(String permission) {
				// On denial the page gets no callback; only a toast asks for camera permission.
				ToastUtils.showToast(scanActivity, "请授权相机权限用于扫码");
			}
		};
		PermissionManager.getInstance().requestPermissions(scanActivity, new String[]{"android.permission.CAMERA"}, permissionGrant);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
		// Cancel, failure or a missing intent still answers the page, with an empty result.
		if (REQUEST_CODE_SCAN == requestCode) {
			if (Activity.RESULT_OK == resultCode && data != null) {
				String resultStr = data.getStringExtra("scan_result");
				sendScanResult(resultStr, webView);
			} else {
				sendScanResult("", webView);
			}
			return true;
		}
		// Other request codes go to the base handler.
		return super.onActivityResult(requestCode, resultCode, data, webView);
	}

	@Override
	public void onDestroy() {
		if (permissionGrant != null) {
			PermissionManager.getInstance().removeCallback(permissionGrant);
			permissionGrant = null;
		}
		super.onDestroy();
	}

	public void sendScanResult(String result, WubaWebView webView) {
		String scanResult = "javascript:";
		// Example: null or "" loads javascript:cb(), while the text a"b loads
		// javascript:cb("a\"b").
		if (TextUtils.isEmpty(result)) {
			scanResult += callbackBean.getCallback() + "()";
		} else {
			// Scanned text is passed as an escaped string literal
			scanResult = String.format("javascript:%s(%s)", callbackBean.getCallback(), JSONObject.quote(result));
		}
		webView.loadDirect(scanResult);
	}

}
