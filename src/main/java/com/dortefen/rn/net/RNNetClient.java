/*
 * Entry point for the React Native bundle network calls: downloading a bundle file, asking whether
 * a single bundle has an update, and a one-off verify request. The download and update methods
 * first check whether a bundle service is configured in WubaRNManager and, if so, hand the whole
 * call to it. Otherwise they build an RxRequest and run it through the shared RxDataManager HTTP
 * engine. Every path logs through WubaRNManager.invokeFunction. The verify result is written back
 * to WubaRNManager as the useLocalBundle flag, which the verify method itself also reads.
 */
package com.dortefen.rn.net;

import android.text.TextUtils;
import android.util.Log;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.net.bean.RNUpdateBean;
import com.dortefen.rn.net.bean.RNVerifyBean;
import com.dortefen.rx.RxDataManager;

import java.io.File;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Description: RN网络请求处理
 */
public final class RNNetClient {

	/**
	 * Ten seconds, applied to the download, update and verify requests alike.
	 */
	private static final int TIMEOUT_MILLIS = 10 * 1000;

	private RNNetClient() {}

	public static RNNetClient getInstance(){
		return SingletonHolder.INSTANCE;
	}

	public Observable<File> downloadFile(String url, File destFile) {
		WubaRNManager.getInstance().invokeFunction(RNNetClient.class, "start download file: url=", url, ", destFile=",
				destFile == null ? "null" : destFile.getAbsolutePath());
		// A configured bundle service takes over completely, so the empty-url check and the file
		// preparation below are not reached on that path.
		if (WubaRNManager.getInstance().getConfig() != null && WubaRNManager.getInstance().getConfig().getBundleService() != null) {
            return WubaRNManager.getInstance().getConfig().getBundleService().fetchFile(url, destFile);
        }
		// A null or empty url yields an Observable that completes without emitting, so subscribers
		// get no file.
		if (TextUtils.isEmpty(url)){
			return Observable.empty();
		}
		// Standard Java behaviour: the destination is deleted when the JVM exits normally.
		destFile.deleteOnExit();
		try {
			// The file is created only when it is missing and mkdirs reports that it created the
			// parent directories; a createNewFile failure then returns null instead of an
			// Observable.
			if (!destFile.exists()){
				if (destFile.getParentFile().mkdirs() ){
					if (!destFile.createNewFile()){
						return null;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		RxRequest<File> request = new RxRequest<File>()
				.setUrl(url)
				.setDownloadFile(destFile.getAbsolutePath())
				.setMethod(RxRequest.GET)
				.setTimeout(TIMEOUT_MILLIS)
				.setParser(new RxFileDownloadParser());
		// No scheduler is set here, unlike requestBundleUpdate, so the caller decides which
		// threads run the download.
		return RxDataManager.getHttpEngine().exec(request);
	}

    public Observable<RNUpdateBean> requestBundleUpdate(String bundleid, String bundlever, String commver, String appver) {
        // The bundle service receives the arguments in a different order from this method: bundle
        // id, commver, appver, then bundlever.
        if (WubaRNManager.getInstance().getConfig() != null && WubaRNManager.getInstance().getConfig().getBundleService() != null) {
            WubaRNManager.getInstance().invokeFunction(RNNetClient.class, "request single bundle update by WubaRNNetHandler");
            return WubaRNManager.getInstance().getConfig().getBundleService().checkUpdate(bundleid, commver, appver, bundlever);
        }
		RxRequest<RNUpdateBean> request = RNUpdateBean.Request.buildRequest(bundleid, bundlever, commver, appver).createRxRequest();
		request.setTimeout(TIMEOUT_MILLIS);
		// params() already lists "appversion" with the same value, so this key is passed to the
		// request a second time.
		request.addParam("appversion", appver);
		WubaRNManager.getInstance().invokeFunction(RNNetClient.class, "start request single bundle update: url=", request.getUrl(), "?commver=", commver, "&ver=", bundlever, "&bundleid=", bundleid, "&appversion=", appver);
		// The request runs on the IO scheduler; the caller chooses the thread that observes the
		// result.
		return RxDataManager.getHttpEngine().exec(request).subscribeOn(Schedulers.io());
	}

	public void requestVerify() {

		// Once a verify result has been received, the flag is true, so later calls return here
		// without another request.
		if (WubaRNManager.getInstance().isUseLocalBundle()){
			return;
		}

		if (WubaRNManager.getInstance().getAppContext() == null) {
			return;
		}

		String appid = WubaRNManager.getInstance().getAppid();
		String packname = WubaRNManager.getInstance().getAppContext().getPackageName();
		RxRequest<RNVerifyBean> request = RNVerifyBean.Request.buildRequest(appid, packname).createRxRequest();
		request.addHeader("wubarn-sdk-version", "3.3.10");
		request.addHeader("app-version", WubaRNManager.getInstance().getSdkVersion());
		request.setTimeout(TIMEOUT_MILLIS);
		WubaRNManager.getInstance().invokeFunction(RNNetClient.class, "request verify url=", request.getUrl(), "?packname=", packname, "&appid=", appid, "&platform=android");
		// The request runs on the IO scheduler, and the result is delivered on the Android main
		// thread, where the flag is set.
		RxDataManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {
					}
					@Override
					public void onError(Throwable e) {
						WubaRNManager.getInstance().invokeFunction(RNNetClient.class, "request verify catch error: ", Log.getStackTraceString(e));
						WubaRNLogger.e(e);
					}
					@Override
					public void onNext(Object o) {
						// The raw Subscriber gets an Object, which is cast to the bean type that
						// the verify request's Gson parser produces.
						handleVerifyResult((RNVerifyBean)o);
					}

					// Any non-null parsed bean turns on useLocalBundle, whatever its code or
					// result fields hold.
					public void handleVerifyResult(RNVerifyBean verifyBean){
						if (verifyBean != null){
							WubaRNManager.getInstance().invokeFunction(RNNetClient.class, "request verify result: ", verifyBean);
							WubaRNLogger.d("verify result " + verifyBean.toString());
							WubaRNManager.getInstance().setUseLocalBundle(true);
						}
					}
				});
	}

	/**
	 * Holder class: INSTANCE is built on first use of the holder, and the JVM's class
	 * initialisation makes that happen once.
	 */
	private static final class SingletonHolder {
		private static RNNetClient INSTANCE = new RNNetClient();
	}
}
