/*
 * Drives one React Native page from a JSON protocol string. initRN parses the protocol into a bean
 * and asks WubaRNManager for a bundle loader. loadCache and doHotUpdate then either mount a cached
 * bundle or ask the server for the current version, download it if needed, and mount it into a
 * ReactRootView through load and loadRN. In "sync" mode a fetched bundle is shown at once; in
 * "async" mode results go to AsyncUpdateCallbackHolder, and reloadBundle applies them later.
 * mReactNative, mRNCommonBean and mRNUpdateBean are shared across these steps. bind and initRN
 * must run before the loading calls, and lifecycle events are forwarded to the current WubaRN
 * instance.
 */
package com.dortefen.rn.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.google.gson.Gson;
import com.dortefen.rn.RNProtocolStore;
import com.dortefen.rn.RNUpdateManager;
import com.dortefen.rn.WubaRN;
import com.dortefen.rn.WubaRNManager;
import com.dortefen.rn.common.asyncupdate.AsyncUpdateCallbackHolder;
import com.dortefen.rn.common.asyncupdate.HotUpdateInfo;
import com.dortefen.rn.common.bean.BundleInfo;
import com.dortefen.rn.common.bean.RNCommonBean;
import com.dortefen.rn.common.log.WubaRNLogger;
import com.dortefen.rn.common.vector.IWubaDataVector;
import com.dortefen.rn.common.vector.IWubaRNVector;
import com.dortefen.rn.config.RNConfig;
import com.dortefen.rn.strategy.cache.ReactNative;
import com.dortefen.rn.core.statistics.WubaRNStatistics;
import com.dortefen.rn.core.statistics.sink.ReportSinkA;
import com.dortefen.rn.core.statistics.sink.ReportSinkC;
import com.dortefen.rn.core.statistics.sink.ReportSinkD;
import com.dortefen.rn.core.statistics.sink.ReportSinkE;
import com.dortefen.rn.core.statistics.sink.ReportSinkF;
import com.dortefen.rn.debug.ExceptionListener;
import com.dortefen.rn.net.RNNetClient;
import com.dortefen.rn.net.bean.RNUpdateBean;
import com.dortefen.rn.performance.PerformanceReporter;
import com.dortefen.rn.performance.RNPerformance;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RNCommonPresenter {

    /**
     * Gets the root view through overloadReactRootView in loadRN; it may be null, in which case
     * that step is skipped.
     */
    private IPresenter mPresenter;
    /**
     * View-side callbacks set by bind; without it, loading state, errors and mounting in loadRN
     * are all skipped.
     */
    private IWubaRNVector mVector;
    /**
     * Raw protocol JSON, kept for getProtocolContent and for the text of protocol error messages.
     */
    private String mProtocol;
    private RNCommonBean mRNCommonBean;
    /**
     * Bundle loader for this page. initRN creates it, and downloadBundleAndUpdate replaces it with
     * one for the freshly prepared bundle, so later reads see the new bundle's info and version.
     */
    private ReactNative mReactNative;
    /**
     * Server response saved by doHotUpdate's onNext; downloadBundleAndUpdate returns at once while
     * it is null, so a successful update check must come first.
     */
    private RNUpdateBean mRNUpdateBean;

    /**
     * Either "sync" or "async", set once in initRN and passed as the mode to the
     * PerformanceReporter stage reports; it is not recomputed when loadCache later clears the
     * async flag.
     */
    private String mUpdateMode = "sync";

    /**
     * Application context rather than the caller's, so the presenter does not hold on to an
     * activity.
     */
    private Context mContext;

    /**
     * Built only in initRN when the protocol parses; otherwise it stays null, which is why every
     * record call checks it first.
     */
    private WubaRNStatistics mWubaRNStatistics;

    /**
     * Debug exception listener from WubaRNManager; may be null.
     */
    private ExceptionListener mWubaRNExceptionHandler;

    /**
     * Stage timestamps (in, resource, bundle, execute) filled in as loading goes on and handed to
     * loadBuzBundle in loadRN.
     */
    private final RNPerformance mPerformanceBean = new RNPerformance();

    /**
     * When set, loadRN registers it with WubaRNManager under the instance id and, if it implements
     * IWubaDataVector, publishes its protocol to RNProtocolStore.
     */
    private Fragment mFragment;

    public RNCommonPresenter(IPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Must run before loadCache, doHotUpdate and load; loadRN returns early while this is unset,
     * so no bundle would be mounted.
     */
    public void bind(IWubaRNVector v) {
        mVector = v;
    }

    public void initRN(Context context, String protocol) {
        mProtocol = protocol;
        mContext = context.getApplicationContext();
        //解析协议
        try {
            // A parse failure is caught and leaves mRNCommonBean null, which the else branch below
            // handles.
            Gson gson = new Gson();
            mRNCommonBean = gson.fromJson(protocol, RNCommonBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mWubaRNExceptionHandler = WubaRNManager.getInstance().getDebugTool();

        if (mRNCommonBean != null) {
            //创建加载RN的桥梁
            mReactNative = WubaRNManager.getInstance().createBundleLoader(context, mRNCommonBean.getBundleid());
            // createBundleLoader may return null; the lifecycle forwarding methods then do nothing
            // until downloadBundleAndUpdate creates a loader.
            if (mReactNative != null) {
                mReactNative.getWubaRN().setExceptionListener(new RNExceptionCallBack(this));
            }

            // Keeps an existing recorder if initRN runs again on the same presenter, so points
            // already recorded are not lost.
            if (mWubaRNStatistics == null) {
                mWubaRNStatistics = new WubaRNStatistics.Builder()
                        .add(new ReportSinkA())
                        .add(new ReportSinkC())
                        .add(new ReportSinkD())
                        .add(new ReportSinkE())
                        .add(new ReportSinkF())
                        .build(mRNCommonBean.getBundleid());
            }
        } else {
            // Unparsable protocol: the debug tool is told first, then a default bean replaces
            // null. No loader or statistics recorder is created on this path.
            if (mWubaRNExceptionHandler != null) {
                mWubaRNExceptionHandler.onException(context, new Exception("ProtocolException: protocol is " + mProtocol));
            }

            //避免使用 NPE
            mRNCommonBean = RNCommonBean.getDefaultInstance();
        }

        if (mRNCommonBean != null) {
            // Example: a protocol whose async flag is true gives "async"; inTime marks when the
            // page entered loading.
            mUpdateMode = mRNCommonBean.isAsyncUpdate() ? "async" : "sync";

            mPerformanceBean.mode = mUpdateMode;
            mPerformanceBean.inTime = System.currentTimeMillis();
            PerformanceReporter.reportIn(mUpdateMode, mRNCommonBean.getBundleid());
        }
    }

    /**
     * Returns the parsed bean, or the default one after a parse failure; null only before initRN.
     */
    public RNCommonBean getProtocolData() {
        return mRNCommonBean;
    }

    /**
     * Delegate that loadRN registers with WubaRNManager and whose real fragment's protocol content
     * is stored under the instance id.
     */
    public void registHolder(RNCommonFragmentDelegate fragmetnHolder) {
        mRnCommonFragmentDelegate = fragmetnHolder;
    }

    public void registHolder(Fragment fragment) {
        mFragment = fragment;
    }

    /**
     * Resume is forwarded only when the hosting activity implements DefaultHardwareBackBtnHandler,
     * because WubaRN.onResume takes it as the back handler; otherwise this call does nothing.
     */
    public void onResume(Fragment fragment) {
        if (mReactNative != null) {
            if (fragment.getActivity() instanceof DefaultHardwareBackBtnHandler) {
                WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "onResume");
                mReactNative.getWubaRN().onResume(fragment.getActivity(), ((DefaultHardwareBackBtnHandler) (fragment.getActivity())));
            }
        }
    }

    public void onPause(Fragment fragment) {
        if (mReactNative != null) {
            WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "onPause");
            mReactNative.getWubaRN().onPause(fragment.getActivity());
        }
    }

    /**
     * Tears down the WubaRN instance, then removes the fragment registrations and async update
     * callbacks that loadRN and the update paths keyed by the same instance id.
     */
    public void onDestroy(Fragment fragment) {
        if (mReactNative != null) {
            WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "onDestroy");
            mReactNative.getWubaRN().onDestroy(fragment.getActivity());
            int fragmentid = getFragmentid();
            WubaRNManager.getInstance().removeRNFragment(fragmentid);
            WubaRNManager.getInstance().removeFragment(fragmentid);

            //清除异步更新回调
            AsyncUpdateCallbackHolder.getInstance().removeCache(getFragmentid());
        }
    }

    /**
     * Forwards activity results to the current WubaRN instance so React Native modules receive
     * them.
     */
    public void onActivityResult(Activity activity, int reqCode, int resultCode, Intent intent) {
        if (mReactNative != null) {
            mReactNative.getWubaRN().onActivityResult(activity, reqCode, resultCode, intent);
        }
    }

    /**
     * Wraps the raw protocol under a "content" key; for example {"a":1} becomes
     * {"content":{"a":1}}. If the protocol is not a JSON object, it returns "".
     */
    public String getProtocolContent() {
        try {
            JSONObject t = new JSONObject(mProtocol);
            JSONObject p = new JSONObject();
            p.put("content", t);
            return p.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reports an error to the view only when the bean is missing, the protocol string is empty or
     * the bundle id is empty. Callers invoke it right after signalling a load state change to the
     * view.
     */
    private void protocolError() {
        if (mRNCommonBean == null || TextUtils.isEmpty(mProtocol) || TextUtils.isEmpty(mRNCommonBean.getBundleid())) {
            if (mVector != null) {
                mVector.exception(new Exception("ProtocolException: protocol is " + mProtocol));
            }
        }
    }

    /**
     * Fast path: when the page is async and a bundle file is already stored, the cached bundle is
     * mounted on the main thread when the returned Observable is subscribed. Otherwise the view is
     * told nothing is cached and the page is switched to sync. Both paths emit true.
     */
    public Observable<Boolean> loadCache(final ReactRootView reactRootView) {
        if (mReactNative != null && mReactNative.getBundleInfo().isBundleFileExist() && (mRNCommonBean != null && mRNCommonBean.isAsyncUpdate())) {
            return Observable.create(new Observable.OnSubscribe<Boolean>() {
                @Override
                public void call(Subscriber<? super Boolean> subscriber) {
                    showContentAndLoadBundle(reactRootView);
                    subscriber.onNext(true);
                }
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread());
        }

        // Slow path, taken when no loader exists, no stored bundle file exists, or the page is
        // sync.
        RNNetClient.getInstance().requestVerify();
        if (mVector != null) {
            // Start and completion are signalled back to back because nothing cached is mounted on
            // this path.
            mVector.startLoadBundle();
            mVector.completeLoadBundle();
            protocolError();
        }

        //如果bundle文件呢不存在，且本身是异步更新的，就切换成同步更新
        if (mRNCommonBean != null) {
            // After this, doHotUpdate treats the page as sync: it calls startHotUpdate, mounts the
            // downloaded bundle directly and lets reportException show errors on the view.
            if (mRNCommonBean.isAsyncUpdate()) {
                mRNCommonBean.setAsyncUpdate(false);
            }
        }
        return Observable.just(true);
    }

    /**
     * Asks RNUpdateManager for the server's version of this bundle and then keeps the local
     * bundle, mounts it, or downloads a new one. Does nothing without a bean or a root view.
     */
    public void doHotUpdate(final ReactRootView reactRootView) {
        if (mRNCommonBean == null || reactRootView == null) {
            return;
        }

        if (mWubaRNStatistics != null) {
            mWubaRNStatistics.record("RN_fetch_bundle_start", System.currentTimeMillis());
        }

        mPerformanceBean.resourceStart = System.currentTimeMillis();
        PerformanceReporter.reportGetResourceStart(mUpdateMode, mRNCommonBean.getBundleid(), getRNCacheVersion());

        if (mVector != null) {
            // Only sync pages show hot-update progress. An async page that passed loadCache's fast
            // path already has cached content mounted.
            if (!mRNCommonBean.isAsyncUpdate()) {
                mVector.startHotUpdate();
                protocolError();
            }
        }

        RNUpdateManager instance = RNUpdateManager.getInstance();
        // "0" is sent as the local version when no loader exists.
        instance.checkUpdate(
                mRNCommonBean.getBundleid(),
                mReactNative == null ? "0" : mReactNative.getBundleInfo().getVersion(),
                WubaRNManager.getInstance().getCommonVerString())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RNUpdateBean>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed check records the end timestamps and reports failure with an
                        // empty server version. Async pages get an update-check result marked as
                        // not forced, and reportException touches the view only for sync pages.
                        WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "doHotUpdate catch error, exception: ", Log.getStackTraceString(e));

                        if (mWubaRNStatistics != null) {
                            mWubaRNStatistics.record("RN_fetch_bundle_end", System.currentTimeMillis());
                        }

                        mPerformanceBean.resourceEnd = System.currentTimeMillis();
                        String originBundleVersion = getRNCacheVersion();
                        PerformanceReporter.reportGetResourceEnd(mUpdateMode, mRNCommonBean.getBundleid(), originBundleVersion, "", false);
                        if (mRNCommonBean.isAsyncUpdate()) {
                            AsyncUpdateCallbackHolder.getInstance().onCheckForUpdate(getFragmentid(), null, new HotUpdateInfo(mRNCommonBean.getBundleid(), originBundleVersion, "", false));
                        }

                        WubaRNLogger.e(e);
                        try {
                            reportException(e);
                        } catch (Exception e1) {
                            WubaRNLogger.e(e1);
                        }
                    }

                    @Override
                    public void onNext(RNUpdateBean rnUpdateBean) {
                        WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "request single bundle update response: ", rnUpdateBean);

                        if (mWubaRNStatistics != null) {
                            mWubaRNStatistics.record("RN_fetch_bundle_end", System.currentTimeMillis());
                        }

                        mPerformanceBean.resourceEnd = System.currentTimeMillis();
                        // getVer is numeric, so a server version of 12 becomes "12" for the string
                        // comparisons below.
                        String serverBundleVersion = String.valueOf(rnUpdateBean.getVer());
                        String originBundleVersion = getRNCacheVersion();
                        PerformanceReporter.reportGetResourceEnd(mUpdateMode, mRNCommonBean.getBundleid(), originBundleVersion, serverBundleVersion, true);
                        if (mRNCommonBean.isAsyncUpdate()) {
                            // Forced only when the server gives a non-zero version that differs
                            // from the local one. Example: local "11", server "12" gives true;
                            // server "0" gives false whatever the local version is; local "12",
                            // server "12" gives false.
                            boolean isForceUpdate = !serverBundleVersion.equals("0") && !originBundleVersion.equals(serverBundleVersion);
                            AsyncUpdateCallbackHolder.getInstance()
                                    .onCheckForUpdate(getFragmentid(),
                                            null,
                                            new HotUpdateInfo(mRNCommonBean.getBundleid(),
                                                    originBundleVersion,
                                                    serverBundleVersion,
                                                    isForceUpdate));
                        }

                        // The stored response is later passed to prepareBundle, so it carries this
                        // page's bundle id with it.
                        rnUpdateBean.setBundleId(mRNCommonBean.getBundleid());
                        mRNUpdateBean = rnUpdateBean;

                        File bundleFile = WubaRNManager.getInstance().getStorage(mContext).findBundleFile(mRNCommonBean.getBundleid());

                        // Download when there is no loader, the local version is empty, the server
                        // version is non-zero and differs, or the bundle file is missing. Example:
                        // local "11", server 12 downloads; server 0 with local "11" and the file
                        // present falls through to use the local bundle.
                        if (mReactNative == null
                                || TextUtils.isEmpty(mReactNative.getBundleInfo().getVersion())
                                || (rnUpdateBean.getVer() != 0 && !mReactNative.getBundleInfo().getVersion().equals(String.valueOf(rnUpdateBean.getVer())))
                                || bundleFile == null
                                || !bundleFile.exists()) {

                            WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "doHotUpdate: start downloadBundleAndUpdate(), original bundle version=",
                                    mReactNative == null || mReactNative.getBundleInfo() == null || mReactNative.getBundleInfo().getVersion() == null ? "empty" : mReactNative.getBundleInfo().getVersion(),
                                    ", server version=", rnUpdateBean.getVer(), ", bundle file exist=", bundleFile != null && bundleFile.exists());

                            downloadBundleAndUpdate(reactRootView);
                        } else if (bundleFile.exists()) {
                            //bundle文件存在，就使用
                            if (!mReactNative.getWubaRN().isBuzBundleLoaded()) {
                                // The local bundle is current but not yet loaded into WubaRN.
                                WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "doHotUpdate: bundle file exists=true, file=",
                                        bundleFile.getAbsolutePath(),
                                        ", WubaRN.isHadLoadBuz==false, showContentAndLoadBundle() exec");

                                // An async page keeps the flag set here only after loadCache's
                                // fast path already mounted the cached bundle (when loadCache ran
                                // first), so only sync pages mount here.
                                if (!mRNCommonBean.isAsyncUpdate()) {
                                    showContentAndLoadBundle(reactRootView);
                                }
                            } else {
                                WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "doHotUpdate: bundle file exists=true, file=",
                                        bundleFile.getAbsolutePath(),
                                        ", WubaRN.isHadLoadBuz==true, exec mVector.completeLoadBundle()");

                                // The business bundle is already loaded into WubaRN, so the view
                                // only needs the completion signal.
                                mVector.completeLoadBundle();
                                protocolError();
                            }
                        } else {
                            WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class,
                                    "bundle hot update failed. bundleId=", mReactNative == null ? "null" : mReactNative.getBundleID(),
                                    ", rnUpdateBean.ver=", rnUpdateBean.getVer(),
                                    ", original bundle version=",
                                    mReactNative == null || mReactNative.getBundleInfo() == null || mReactNative.getBundleInfo().getVersion() == null ? "empty" : mReactNative.getBundleInfo().getVersion(),
                                    ", bundleFile=",
                                    bundleFile.getAbsolutePath());

                            // 会走到这里说明是出现Bug了
                            WubaRNLogger.e("bundle hot update failed. " + String.valueOf(mReactNative) == null
                                    ? "mReactNative is null, "
                                    : "bundleid = " + mReactNative.getBundleID()
                                    + ",server version = " + rnUpdateBean.getVer() + ","
                                    + mReactNative.getBundleInfo().getVersion() == null
                                    ? " original bundle version is empty, "
                                    : " original bundle version = "
                                    + mReactNative.getBundleInfo().getVersion() + "," + bundleFile == null
                                    ? "bundleFile not exist." : "");
                        }
                    }
                });
    }

    /**
     * The WubaRN instance id, used as the key for manager registrations, RNProtocolStore entries
     * and async update callbacks. It is 0 when there is no loader or WubaRN instance.
     */
    private int getFragmentid() {
        return (mReactNative == null || mReactNative.getWubaRN() == null) ? 0 : mReactNative.getWubaRN().getInstanceId();
    }

    /**
     * Prepares the bundle described by mRNUpdateBean, swaps in a loader for it, and then mounts it
     * (sync) or reports it ready (async).
     */
    public void downloadBundleAndUpdate(final ReactRootView reactRootView) {
        if (mRNUpdateBean == null) {
            return;
        }

        mPerformanceBean.bundleStart = System.currentTimeMillis();
        PerformanceReporter.reportBundleStart(mUpdateMode, mRNCommonBean.getBundleid(), String.valueOf(mRNUpdateBean.getVer()));

        RNUpdateManager.getInstance()
                .prepareBundle(mContext, mRNUpdateBean)
                .filter(new Func1<BundleInfo, Boolean>() {
                    @Override
                    public Boolean call(BundleInfo bundleInfo) {
                        // A null BundleInfo or a missing bundle file is dropped here. A dropped
                        // item reaches neither onNext nor onError, only the empty onCompleted.
                        return bundleInfo != null && new File(bundleInfo.getBundlePath()).exists();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(new Func1<BundleInfo, Observable<BundleInfo>>() {
                    @Override
                    public Observable<BundleInfo> call(BundleInfo bundleInfo) {
                        // The id must be read before mReactNative is replaced, because
                        // getFragmentid reads it from the current loader. Giving the new WubaRN
                        // the same id keeps registrations and callbacks keyed by it valid; 0 means
                        // there was no earlier id, so the new instance keeps its own.
                        int fragmentid = getFragmentid();
                        mReactNative = WubaRNManager.getInstance().createRNBundle(mContext, bundleInfo);
                        WubaRN wubarn = mReactNative.getWubaRN();
                        if (fragmentid != 0) {
                            wubarn.setInstanceId(fragmentid);
                        }
                        // The new WubaRN instance needs its own exception listener; the previous
                        // one was attached to the replaced instance.
                        wubarn.setExceptionListener(new RNExceptionCallBack(RNCommonPresenter.this));
                        return Observable.just(bundleInfo);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<BundleInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "downloadBundleAndUpdate catch error, error: ", Log.getStackTraceString(throwable));
                        WubaRNLogger.e(Log.getStackTraceString(throwable));
                        // Records the failed bundle stage and, for async pages, notifies the
                        // holder with an empty HotUpdateInfo. Then it deletes the stored zip for
                        // this bundle id and reports the error; failures in that cleanup are
                        // logged, not rethrown.
                        mPerformanceBean.bundleEnd = System.currentTimeMillis();
                        PerformanceReporter.reportBundleEnd(mUpdateMode, mRNCommonBean.getBundleid(), String.valueOf(mRNUpdateBean.getVer()), false);
                        if (mRNCommonBean != null && mRNCommonBean.isAsyncUpdate()) {
                            AsyncUpdateCallbackHolder.getInstance().onUpdateFailed(getFragmentid(), null, new HotUpdateInfo());
                        }
                        try {
                            File backFile = WubaRNManager.getInstance().getStorage(mContext).getBundleZipFile(mRNCommonBean.getBundleid());
                            if (backFile != null && backFile.exists()) {
                                backFile.delete();
                            }
                            reportException(throwable);
                        } catch (Exception e) {
                            WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "downloadBundleAndUpdate catch exception, exception: ", Log.getStackTraceString(e));
                            WubaRNLogger.e(e);
                        }
                    }

                    @Override
                    public void onNext(BundleInfo bundleInfo) {
                        // In debug builds, logs and toasts the path about to be loaded.
                        if (isDebug()) {
                            WubaRNLogger.d("SingleUpdate:start load " + mReactNative.getBundleInfo().getBundlePath());
                            Toast.makeText(mContext, "开始加载:" + mReactNative.getBundleInfo().getBundlePath(), Toast.LENGTH_LONG).show();
                        }

                        WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "downloadBundleAndUpdate success: bundleInfo=", bundleInfo);

                        mPerformanceBean.bundleEnd = System.currentTimeMillis();
                        String version = String.valueOf(mRNUpdateBean.getVer());
                        PerformanceReporter.reportBundleEnd(mUpdateMode, mRNCommonBean.getBundleid(), version, true);
                        // By now mReactNative is the new loader, so getRNCacheVersion returns the
                        // new bundle's version. The async page is only told the update is ready;
                        // reloadBundle mounts it later.
                        if (mRNCommonBean.isAsyncUpdate()) {
                            AsyncUpdateCallbackHolder.getInstance().onUpdateReady(getFragmentid(), null, new HotUpdateInfo(mRNCommonBean.getBundleid(), getRNCacheVersion(), version));
                            if (mVector != null) {
                                mVector.completeHotUpdate();
                            }
                        } else {
                            // Sync pages mount the new bundle at once.
                            showContentAndLoadBundle(reactRootView);
                        }
                    }
                });
    }

    /**
     * Returns "" when there is no loader or no bundle info, which callers report as an empty
     * origin version.
     */
    private String getRNCacheVersion() {
        return mReactNative != null && mReactNative.getBundleInfo() != null
                ? mReactNative.getBundleInfo().getVersion()
                : "";
    }

    /**
     * Expects mReactNative to be set. It mounts only when bundle info exists, is not empty and a
     * root view is given; otherwise it returns with no view callback.
     */
    public void showContentAndLoadBundle(final ReactRootView reactRootView) {
        if (mReactNative.getBundleInfo() != null && !mReactNative.getBundleInfo().isEmpty()) {
            if (reactRootView != null) {
                if (mVector != null) {
                    mVector.startLoadBundle();
                }
                load(reactRootView);
            }
        }
    }

    /**
     * Applies a ready async update by mounting the loader that downloadBundleAndUpdate swapped in;
     * it does nothing for sync pages.
     */
    public void reloadBundle(final ReactRootView reactRootView) {
        if (mRNCommonBean != null && mRNCommonBean.isAsyncUpdate()) {
            PerformanceReporter.applyUpdate(mRNCommonBean.getBundleid());
            showContentAndLoadBundle(reactRootView);
        }
    }

    /**
     * The real mount is deferred: loadRN runs from preloadFinish once WubaRN reports its preload
     * is done, and this method returns before that.
     */
    public void load(final ReactRootView reactRootView) {
        WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "WubaRN start load");
        mReactNative.getWubaRN().setPreloadCallback(new WubaRN.PreloadCallback() {
            @Override
            public void preloading() {

            }

            @Override
            public void preloadFinish(WubaRN wubaRN) {
                WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "WubaRN preload finish");
                WubaRNLogger.i("WubaRN start load");
                if (mWubaRNStatistics != null) {
                    mWubaRNStatistics.record("RN_start", System.currentTimeMillis());
                }
                loadRN(reactRootView);
            }
        });
    }

    /**
     * True only when a loader and WubaRN instance exist and the business bundle has been loaded.
     */
    public boolean isBundleHadLoaded() {
        return mReactNative != null
                && mReactNative.getWubaRN() != null
                && mReactNative.getWubaRN().isBuzBundleLoaded();
    }

    public boolean isDebug() {
        return RNConfig.getInstance().isDebug();
    }

    /**
     * Sends "view_resume" to JS with no params; emitPagePause2JS sends "view_pause".
     */
    public void emitPageResume2JS() {
        emitEvent2React("view_resume", null);
    }

    public void emitPagePause2JS() {
        emitEvent2React("view_pause", null);
    }

    public void onBackPressed() {
        if (mReactNative != null) {
            mReactNative.getWubaRN().getReactInstanceManager().onBackPressed();
        }
    }

    /**
     * Does nothing when no loader exists yet.
     */
    public void emitEvent2React(String eventName, Object params) {
        if (mReactNative != null) {
            mReactNative.getWubaRN().emitEvent2React(eventName, params);
        }
    }

    /**
     * Needs initRN to have run; before that the bean is null.
     */
    public String getBundleid() {
        return mRNCommonBean.getBundleid();
    }

    /**
     * Ignored when no statistics recorder was built, such as after a protocol parse failure.
     */
    public void statistics(String point, long ts) {
        if (mWubaRNStatistics == null) {
            return;
        }
        mWubaRNStatistics.record(point, ts);
    }

    private RNCommonFragmentDelegate mRnCommonFragmentDelegate;

    /**
     * Mount sequence. The page is resumed and told about the resume first; then the root view is
     * handed over and the fragment and protocol are registered under the instance id. Only after
     * that are the business bundle loaded and the root view started, and the view told loading is
     * complete.
     */
    private void loadRN(final ReactRootView reactRootView) {
        WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "WubaRN start loadRN");
        if (mVector == null) {
            return;
        }

        BundleInfo bundleInfo = mReactNative.getBundleInfo();

        // Casts mVector to Fragment, so the bound vector must be a Fragment for this step.
        onResume(((Fragment) mVector));
        emitPageResume2JS();
        if (mPresenter != null) {
            mPresenter.overloadReactRootView(reactRootView);
        }

        // The same id that onDestroy later uses to remove these registrations.
        int fragmentViewId = getFragmentid();
        if (mRnCommonFragmentDelegate != null) {
            WubaRNManager.getInstance().registerRNFragment(fragmentViewId, mRnCommonFragmentDelegate);

            RNCommonFragment realFragment = mRnCommonFragmentDelegate.getRealFragment();
            if (realFragment != null) {
                //注册Fragment数据
                RNProtocolStore.getInstance().setProtocol(fragmentViewId, realFragment.getProtocolContent());
            }
        }

        if (mFragment != null) {
            WubaRNManager.getInstance().registerFragment(fragmentViewId, mFragment);
            if (mFragment instanceof IWubaDataVector) {
                //注册Fragment数据
                RNProtocolStore.getInstance().setProtocol(fragmentViewId, ((IWubaDataVector) mFragment).getProtocol());
            }
        }

        // excuteFinish is stamped before loadBuzBundle so the bean passed in already carries it.
        mPerformanceBean.excuteFinish = System.currentTimeMillis();
        mReactNative.getWubaRN().loadBuzBundle(bundleInfo, mPerformanceBean);

        String moduleName;
        // Debug builds start a fixed "Wuba" module name; release builds use the bundle's own
        // component name.
        if (RNConfig.getInstance().isDebug()) {
            moduleName = "Wuba";
        } else {
            moduleName = bundleInfo.getComponentName();
        }
        mReactNative.getWubaRN().startRootView(reactRootView, moduleName, bundleInfo.getInitParams(), bundleInfo.getBundleID());

        if (mVector != null) {
            WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "WubaRN mVector.completeLoadBundle()");
            mVector.completeLoadBundle();
            protocolError();
        }

        if (mWubaRNStatistics != null) {
            mWubaRNStatistics.record("RN_ready", System.currentTimeMillis());
        }

        WubaRNManager.getInstance().invokeFunction(RNCommonPresenter.class, "WubaRN loadRN succeed");

        PerformanceReporter.reportExcuteFinish(mUpdateMode, bundleInfo.getBundleID(), bundleInfo.getVersion());
    }

    /**
     * The view gets the error, and the title bar shown or hidden per show_error_navi, only for
     * sync pages. The debug tool, when present, is told in either mode.
     */
    private void reportException(Throwable throwable) {
        if (mVector != null && !mRNCommonBean.isAsyncUpdate()) {
            mVector.exception(new Exception(throwable));
            if (mRNCommonBean.getParams() != null) {
                mVector.showTitleBarOrNot(mRNCommonBean.getParams().isShow_error_navi(), false);
            }
        }
        ExceptionListener debugTool = WubaRNManager.getInstance().getDebugTool();
        if (debugTool != null) {
            debugTool.onException(mContext, throwable);
        }
    }

    private boolean isNetAvailable(Context context) {
        if (context == null) {
            return false;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            final NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the presenter through a WeakReference and forwards a WubaRN exception only while that
     * presenter is reachable and has a debug handler. The view is told through the enclosing
     * instance's mVector.
     */
    private class RNExceptionCallBack implements WubaRN.ExceptionListener {

        private WeakReference<RNCommonPresenter> mWeakPresenter;

        public RNExceptionCallBack(RNCommonPresenter presenter) {
            mWeakPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void catchException(Exception e) {
            RNCommonPresenter presenter = mWeakPresenter.get();
            if (e != null && presenter != null && presenter.mWubaRNExceptionHandler != null) {
                if (mVector != null) {
                    mVector.exception(e);
                }
                presenter.mWubaRNExceptionHandler.onException(presenter.mContext, e);
            }
        }
    }
}
