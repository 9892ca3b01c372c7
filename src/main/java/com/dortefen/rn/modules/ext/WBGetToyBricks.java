/*
 * Serves JavaScript requests for an on-demand bundle's script text, first downloading a newer
 * bundle when the server reports one. getBricks looks up the local bundle version and asks
 * RNUpdateManager for the latest. It then either reads the local file through sendToJs or fetches
 * the bundle through loadBundleZip, which hands the new BundleInfo to sendToJs. readBundleContent
 * reads the bundle file on the io scheduler. Each reply is a map with strJs, a numeric code and a
 * msg: 201 with the script on success, 412 when the fetch fails, 413 when reading fails or yields
 * empty text, and 500 when the update check fails.
 */
package com.dortefen.rn.modules.ext;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.dortefen.rn.RNUpdateManager;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.base.RNContextWrapper;
import com.dortefen.rn.base.WubaReactContextBaseJavaModule;
import com.dortefen.rn.strategy.BundleFileManager;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.io.BundleContentReader;
import com.dortefen.rn.net.bean.RNUpdateBean;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WBGetToyBricks extends WubaReactContextBaseJavaModule {
    private final static String TAG = "WBGetToyBricks";
    /**
     * Result codes returned in the callback map's "code" entry; only RN_UNZIP marks success.
     */
    private final static int OTHER_ERROR = 500;
    private final static int RN_UNZIP = 201;
    private final static int RN_READ_ERROR = 413;
    private final static int RN_UNZIP_ERROR = 412;

    /**
     * Context passed to fetchBundle and to the storage lookup for the downloaded zip.
     */
    private Context mContext;

    public WBGetToyBricks(RNContextWrapper context) {
        super(context);
        mContext = context;
    }

    @ReactMethod
    public void getBricks(final ReadableMap bundleMap, final Callback callback) {

        // A null map returns without invoking the callback.
        if (bundleMap == null) {
            return;
        }
        
        // A missing bundleid key falls back to an empty id, which is still looked up and checked
        // for updates.
        String bundleId = bundleMap.hasKey("bundleid") ? bundleMap.getString("bundleid") : "";

        WubaRNLogger.d("getBricks_bundleid=" + bundleId);

        final BundleInfo bundleInfo = BundleFileManager.getInstance().getBundleInfo(bundleId);

        // Uses "0" when there is no BundleInfo or its file is absent, so any server version other
        // than "0" leads to a download.
        final String currentVersion = bundleInfo != null && bundleInfo.isBundleFileExist() ? bundleInfo.getVersion() : "0";
        // The check is subscribed on the main thread and observed on io, so onNext and onError,
        // including the callback invocation, run on an io thread.
        RNUpdateManager.getInstance().checkUpdate(bundleId, currentVersion, WubaRNManager.getInstance().getCommonVerString())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<RNUpdateBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WritableMap writeMap = Arguments.createMap();
                        writeMap.putString("strJs", "");
                        writeMap.putInt("code", OTHER_ERROR);
                        writeMap.putString("msg", "其他错误");
                        callback.invoke(writeMap);
                    }

                    @Override
                    public void onNext(RNUpdateBean updateBean) {
                        // A null update result ends the request without a reply.
                        if (updateBean == null) {
                            return;
                        }
                        // Versions are compared as strings. Local "3" against server ver 3 matches
                        // and the local file is read; local "0" against server ver 4 takes the
                        // download path.
                        if (TextUtils.equals(currentVersion, String.valueOf(updateBean.getVer()))) {
                            sendToJs(bundleInfo, callback);
                        } else {
                            loadBundleZip(updateBean, callback);
                        }

                    }
                });
    }

    private void loadBundleZip(final RNUpdateBean updateBean, final Callback callback){
        WubaRNLogger.d("loadBundleZip");
        // The fetch runs on io and its results come back on the main thread.
        RNUpdateManager.getInstance().fetchBundle(mContext, updateBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BundleInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WubaRNLogger.e(Log.getStackTraceString(e));
                        try {
                            // On fetch failure the stored zip for this bundle id is deleted if
                            // present. A failure during that cleanup is only logged, so the 412
                            // reply is still sent.
                            File file = WubaRNManager.getInstance().getStorage(mContext).getBundleZipFile(updateBean.getBundleId());
                            if (file != null && file.exists()) {
                                file.delete();
                            }
                        } catch (Exception e1) {
                            WubaRNLogger.e(e1);
                        }

                        WritableMap writeMap = Arguments.createMap();
                        writeMap.putString("strJs", "");
                        writeMap.putInt("code", RN_UNZIP_ERROR);
                        writeMap.putString("msg", "该按需加载 bundle 在 Native unzip 报错");
                        callback.invoke(writeMap);
                    }

                    @Override
                    public void onNext(BundleInfo bundleInfo) {
                        // A null BundleInfo is dropped without a reply.
                        if(bundleInfo != null){
                            sendToJs(bundleInfo, callback);
                        }
                    }
                });
    }

    private void sendToJs(final BundleInfo bundleInfo, final Callback callback) {
        WubaRNLogger.d("sendToJs");
        Observable<String> observable = readBundleContent(bundleInfo);
        // Null only when bundleInfo was null, in which case no reply is sent at all.
        if(observable == null){
            return;
        }
        // The outer subscribeOn(main) does not move the read. In RxJava the subscribeOn nearest
        // the source wins, here io from readBundleContent. observeOn then delivers the result and
        // any error on the main thread.
        observable.subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        WritableMap writeMap = Arguments.createMap();
                        writeMap.putString("strJs", "");
                        writeMap.putInt("code", RN_READ_ERROR);
                        writeMap.putString("msg", "该按需加载 bundle 在 Native 文件读取错误");
                        callback.invoke(writeMap);
                    }

                    @Override
                    public void onNext(Object o) {
                        sendContent(o);
                    }

                    private void sendContent(Object o){
                        WubaRNLogger.d(TAG, "sendToJs:" + Thread.currentThread().getName());
                        String content = (String) o;
                        WritableMap writeMap = Arguments.createMap();
                        writeMap.putString("strJs", content);
                        // A null or empty string counts as a read failure and is sent with code
                        // 413 and the read-error message; non-empty text gets 201.
                        writeMap.putInt("code", !TextUtils.isEmpty(content) ? RN_UNZIP : RN_READ_ERROR);
                        String msg = !TextUtils.isEmpty(content) ? "该按需加载 bundle 在 Native 解析成功" : "该按需加载 bundle 在 Native 文件读取错误";
                        writeMap.putString("msg", msg);
                        callback.invoke(writeMap);
                    }
                });
    }

    private Observable<String> readBundleContent(final BundleInfo bundleInfo){
        WubaRNLogger.d("readBundleContent");
        if(bundleInfo == null){
            return null;
        }
        // BundleContentReader is created as soon as the observable is built, but the file lookup
        // and readContent run only on subscription, on the io scheduler. An exception thrown there
        // reaches onError in sendToJs as a 413 reply.
        return Observable.just(new BundleContentReader())
                .map(new Func1<BundleContentReader, String>() {
                    @Override
                    public String call(BundleContentReader extractor) {
                        WubaRNLogger.d(TAG, "readBundleContent:" + Thread.currentThread().getName());
                        return extractor.readContent(BundleFileManager.getInstance().findBundleFile(bundleInfo.getBundleID()));
                    }
                })
                .subscribeOn(Schedulers.io());
    }

}
