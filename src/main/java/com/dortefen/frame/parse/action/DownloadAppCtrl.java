/*
 * Handles page requests to download or open another app. A null bean is ignored, and a white-list
 * check on the bean's URL comes first. The down command opens the URL in a viewing activity once
 * external storage is mounted and has room. The open command launches the named component of
 * another package if it resolves. Otherwise it installs or downloads the apk from the URL,
 * optionally after a confirmation dialog.
 */
package com.dortefen.frame.parse.action;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.R;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.action.ActionDealer;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.android.web.webview.WubaWebView.WebPageLoadCallback;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.frame.parse.beans.DownLoadBean;
import com.dortefen.frame.parse.parses.DownAppParser;
import com.dortefen.utils.AppUtils;
import com.dortefen.utils.RechargeUtils;
import com.dortefen.utils.WhiteListUtil;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class DownloadAppCtrl extends ActionDealer {
	private Context mContext;

	public DownloadAppCtrl(Context context) {
		this.mContext = context;
	}

	@Override
	public void dealActionInUIThread(ActionBean action, WubaWebView webView,
			WebPageLoadCallback callback) throws Exception {
		handleDownload((DownLoadBean) action, webView, callback);
	}

	public void handleDownload(final DownLoadBean bean, WubaWebView webView,
			WebPageLoadCallback callback) throws Exception {
		if (bean != null) {
			String url = bean.getUrl();
			// The white-list check runs before either command, so a URL outside the list stops
			// both down and open with a toast.
			if (!WhiteListUtil.isInCustomWhiteList(mContext, url)) {
				ToastUtils.showToast(mContext, "暂不支持下载 请前往应用市场搜索！");
				return;
			}
			if (DownLoadBean.CMD_DOWN.equals(bean.getCmd())) {
				// Down needs mounted external storage; without it, a toast says the SD card is
				// missing and nothing is opened.
				if (!Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					Toast.makeText(mContext, "没有Sdcard,下载失败", Toast.LENGTH_LONG)
							.show();
					return;
				}

				// The limit 5 is compared with getCapability of the external storage directory;
				// the toast describes it as 5M.
				if (FileUtils.getCapability(Environment
						.getExternalStorageDirectory()) < 5) {
					Toast.makeText(mContext, "Sdcard的容量不足5M,下载失败",
							Toast.LENGTH_LONG).show();
					return;
				}

				// Failure to start an activity for the URL is only logged, so the page gets no
				// error.
				try {

					Intent androidDown = new Intent(Intent.ACTION_VIEW,
							Uri.parse(bean.getUrl()));
					mContext.startActivity(androidDown);
				} catch (Exception e) {
					LOGGER.d("DownAppParser", "browser view error");
				}

			} else if (DownLoadBean.CMD_OPEN.equals(bean.getCmd())
					&& !mContext.getPackageName().equals(bean.getAppPackage())) {
				// The open branch is reached only when the target package differs from this app's
				// own package; asking to open this app itself does nothing.
				Intent intent = new Intent();
				intent.setComponent(new ComponentName(bean.getAppPackage(),
						bean.getMaincls()));
				// With an explicit component, queryIntentActivities returns a non-empty list only
				// when that class resolves on the device. That result decides between launching
				// the app and fetching it.
				List<ResolveInfo> apps = mContext.getPackageManager()
						.queryIntentActivities(intent, 0);
				if (apps != null && apps.size() > 0) {
					// NEW_TASK lets the start succeed even when mContext is not an activity, and
					// runs the other app in its own task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					final String apkUrl = bean.getUrl();
					// With no apk URL there is nothing to fetch, so the call ends silently.
					if (TextUtils.isEmpty(apkUrl)) {
						return;
					}
					// A URL that is already loading is not requested twice; a short in-progress
					// toast is shown instead.
					if(PublicPreferencesUtils.isLoadingAPK(apkUrl)) {
						Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();;
						return ;
					}
					
					if (!TextUtils.isEmpty(apkUrl)) {

						// installApkFromUri is tried first. Only when it returns false does the
						// dialog or download path follow.
						if (!AppUtils.installApkFromUri(mContext, apkUrl)) {
							// A dialog value of "show" asks for confirmation first; any other
							// value downloads straight away.
							if ("show".equals(bean.getDialog())) {
								String msg = mContext
										.getString(R.string.app_download_dialog_msg);
								String text = bean.getMsg();
								// A non-empty message from the bean replaces the default dialog
								// text.
								if (!TextUtils.isEmpty(text)) {
									msg = text;
								}
								WubaDialog.Builder builder = new WubaDialog.Builder(
										mContext);
								builder.setTitle("提示")
										.setMessage(msg)
										.setPositiveButtonRes(
												R.string.app_download_btn_download,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														WmdaAgent.onDialogClick(dialog, which);
														openLink(
																mContext,
																bean.getNotifyTitle(),
																apkUrl);
														dialog.dismiss();
													}
												})
										.setNegativeButtonRes(
												R.string.app_download_btn_cancel,
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface dialog,
															int which) {
														WmdaAgent.onDialogClick(dialog ,which);
														dialog.dismiss();
													}
												});

								Dialog dlg = builder.create();
								// Touches outside the dialog do not dismiss it, so the user must
								// pick download or cancel.
								dlg.setCanceledOnTouchOutside(false);
								dlg.show();
							} else {
								openLink(mContext, bean.getNotifyTitle(), apkUrl);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return DownAppParser.class;
	}

	/**
	 * Passes the bean's notify title together with the URL to RechargeUtils.downloadApk.
	 */
	private void openLink(Context context, String title, String url) {
		RechargeUtils.downloadApk(context, url, title);
	}
}
