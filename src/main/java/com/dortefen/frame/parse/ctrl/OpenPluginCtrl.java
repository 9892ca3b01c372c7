/*
 * Opens a plugin app for a web page. If the bean's package is among the installed applications, an
 * intent with the bean's action and optional params is started. Otherwise the user is offered a
 * download from the bean's URL, unless that URL is already downloading or the APK is already
 * downloaded. Before opening the URL, external storage must be mounted and report at least the
 * limit. If starting the installed plugin throws ActivityNotFoundException, the same storage
 * checks run and the URL is opened without a dialog.
 */
package com.dortefen.frame.parse.ctrl;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.ctrl.ActionCtrl;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.file.FileUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.frame.parse.beans.OpenPluginBean;
import com.dortefen.frame.parse.parses.OpenPluginActionParser;
import com.dortefen.utils.AppUtil;
import com.dortefen.views.WubaDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class OpenPluginCtrl extends ActionCtrl{

	private Context mContext;
	
	public OpenPluginCtrl(Context context) {
		mContext = context;
	}

	@Override
	public void dealActionInUIThread(ActionBean actionBean, WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		handleOpenPlugin((OpenPluginBean) actionBean, webview, loadHelper);
	}

	@Override
	public Class getActionParserClass(String actionType) {
		return OpenPluginActionParser.class;
	}
	
	public void handleOpenPlugin(final OpenPluginBean bean, final WubaWebView webview, WubaWebView.WebPageLoadCallback loadHelper) throws Exception {
		if(bean != null){
			Intent i = new Intent();
			// The intent is matched only by the bean's action string, not by package.
			i.setAction(bean.getMaincls());

			// The plugin counts as installed when an exact package name match is found in this
			// list.
			List<ApplicationInfo> infos = mContext.getPackageManager().getInstalledApplications(0);
			boolean isinstalled = false;
			for( ApplicationInfo info : infos){   //通过判断包名来确认是否安装过插件
				if( info.packageName.equals(bean.getPackage())){
					isinstalled = true;
					break;
				}
			}
			try {
				if( isinstalled ) { //已安装，启动插件
					// Params go in the "data" extra only when present.
					if(!TextUtils.isEmpty(bean.getParams())){
						i.putExtra("data", bean.getParams());
					}
					mContext.startActivity(i);
					return;
				}
				final String url = bean.getDownurl();
				if(TextUtils.isEmpty(url)){
					return;
				}
				// A download already in progress for this URL shows a toast instead of the dialog.
				if(PublicPreferencesUtils.isLoadingAPK(url)) {
					Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();
					return;
				}
				// When the APK is already downloaded, no dialog is shown and nothing else happens.
				if (!TextUtils.isEmpty(url) && !AppUtil.isApkDownloaded(mContext, url)) {
					WubaDialog.Builder dialog = new WubaDialog.Builder(mContext);
					dialog.setTitle("提示").setMessageRes(2131821626).setPositiveButtonRes(2131821627, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            WmdaAgent.onDialogClick(dialog, which);
							if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
								// The limit of 5 is compared directly with
								// FileUtils.getCapability's result and shown in the toast as "5M".
								final long LIMIT = 5L; // 5M
								long total = FileUtils.getCapability(Environment.getExternalStorageDirectory());
								if (total < LIMIT) {
									Toast toast = Toast.makeText(mContext, "Sdcard的容量不足"+LIMIT+"M,下载失败", Toast.LENGTH_LONG);
									toast.show();
								} else {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
									mContext.startActivity(intent);
									// The dialog closes only when the download starts; after a
									// storage toast it stays open so the user can retry.
									dialog.dismiss();
								}
								
							} else {
								Toast toast = Toast.makeText(mContext, "没有Sdcard,下载失败", Toast.LENGTH_LONG);
								toast.show();
							}
						}
					}).setNegativeButtonRes(2131821625, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
                            WmdaAgent.onDialogClick(dialog, which);
							dialog.dismiss();
						}
					});
					Dialog d = dialog.create();
					// Touching outside does not close the dialog.
					d.setCanceledOnTouchOutside(false);
					d.show();
				}
			} catch (ActivityNotFoundException e) {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					long total = FileUtils.getCapability(Environment.getExternalStorageDirectory());
					final long LIMIT = 5; // 5M
					if (total < LIMIT) {
						Toast toast = Toast.makeText(mContext, "Sdcard的容量不足"+LIMIT+"M,下载失败", Toast.LENGTH_LONG);
						toast.show();
					} else {
						// An empty URL ends here without any toast.
						String url = bean.getDownurl();
						if (TextUtils.isEmpty(url)) {
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						mContext.startActivity(intent);
					}
					
				} else {
					Toast toast = Toast.makeText(mContext, "没有Sdcard,下载失败", Toast.LENGTH_LONG);
					toast.show();
				}
				
			}			
		}		
	}
}
