/*
 * Shows a save-image dialog for images a page asks to save. A single dialog is built lazily from
 * the host activity and reused; each action hands it new data and the web view before it is shown
 * again. onDestroy dismisses the dialog if visible and clears it.
 */
package com.dortefen.hybrid.action;

import android.content.Context;
import android.content.Intent;

import com.dortefen.R;
import com.dortefen.android.hybrid.HybridPageHost;
import com.dortefen.android.hybrid.ui.WebActionHandler;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.dialog.SaveImgDialog;
import com.dortefen.hybrid.beans.CommonSaveImageBean;
import com.dortefen.hybrid.parse.SaveImageParser;

public class SaveImageController extends WebActionHandler {

	private SaveImgDialog saveImgDialog;
	private Context mContext;

	public SaveImageController(HybridPageHost hybridHost) {
		super(hybridHost);
		// The host fragment needs an activity by this point, since the dialog is later built from
		// this context.
		mContext = hybridHost.getFragment().getActivity();
	}

	@Override
	public Class getActionParserClass(String action) {
		return SaveImageParser.class;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		saveImage((CommonSaveImageBean) action, webView, callback);
	}

	public void saveImage(CommonSaveImageBean action, WubaWebView webView, WubaWebView.WebPageLoadCallback callback) throws Exception {
		if (null == saveImgDialog) {
			saveImgDialog = new SaveImgDialog(mContext, R.style.save_image_dialog);
		}
		// Each call replaces the data the reused dialog holds before it is shown.
		saveImgDialog.setSaveData(action, webView);
		saveImgDialog.show();
	}

	@Override
	public void onDestroy() {
		if (null != saveImgDialog) {
			if (saveImgDialog.isShowing()) {
				saveImgDialog.dismiss();
			}
			saveImgDialog.clear();
		}
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
		// This controller never claims an activity result.
		return false;
	}
}
