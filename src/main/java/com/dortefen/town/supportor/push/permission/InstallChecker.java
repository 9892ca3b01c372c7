/*
 * Decides whether to show a notice after an app update and reports the result to an
 * InstallResultCallback. checkInstall skips on a first install or when the stored version already
 * equals 100001. Otherwise it stores 100001 and asks the InstallStateSource for its version: 1
 * shows the notice, -1 defers the decision to onVersionChecked, and any other value skips. The
 * constructor registers this object as the source's listener, and removeListener releases it.
 */
package com.dortefen.town.supportor.push.permission;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dortefen.rx.RxDataManager;
import com.dortefen.town.supportor.log.LogUtil2;

public class InstallChecker implements InstallListener {
    private InstallResultCallback callback;
    private final InstallStateSource stateSource;
    /**
     * Set to true only when the source had no version yet. onVersionChecked ignores callbacks
     * while it is false.
     */
    private boolean waitingForCallback = false;
    private static final String VERSION_KEY = "SP_KEY_CURRENT_VERSION";
    private final Context mContext;

    public InstallChecker(Context context, InstallStateSource stateSource, InstallResultCallback callback) {
        this.mContext = context;
        this.stateSource = stateSource;
        this.callback = callback;
        registerSelf();
    }

    private void registerSelf() {
        stateSource.addListener(this);
    }

    public void checkInstall() {
        if (isFirstInstall()) {
            //首次安装直接退出
            callback.onSkipNotice();
            return;
        }
        // The marker is written before the source is asked. The next checkInstall therefore skips,
        // whatever this run decides or whether the deferred callback ever arrives.
        int saved = getSavedVersion(-1);
        if (saved != 100001){
            //尚未保存该版本号，保存版本号
            saveVersion(100001);
        }else{
            callback.onSkipNotice();
            return;
        }
        // 非首次安装才展示通知
        int version = stateSource.getSavedVersion();
        // -1 means the source has no version yet, so the decision waits for onVersionChecked.
        if (version == -1) {
            waitingForCallback = true;
        } else {
            dispatchResult(version);
        }
    }

    private void dispatchResult(int versionCode) {
        if (versionCode == 1) {
            callback.onShowNotice();
        } else {
            callback.onSkipNotice();
        }
    }

    @Override
    public void onVersionChecked(int versionCode) {
        if (waitingForCallback) {
            dispatchResult(versionCode);
        }
    }

    public void removeListener(){
        stateSource.releaseListener();
    }

    /**
     * 是否是第一次安装
     */
    private boolean isFirstInstall() {
        try {
            PackageInfo pkInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // Equal install and update times mean the package has not been updated since it was
            // installed. A failed lookup counts as a first install, so the notice is skipped.
            return pkInfo.firstInstallTime == pkInfo.lastUpdateTime;
        } catch (Throwable th) {
            LogUtil2.e("OppoPhoneManager", "fail isFirstInstall", new Object[]{th});
            return true;
        }
    }

    /**
     * Reads the marker from persistent shared preferences synchronously. This static method is
     * separate from the source's getSavedVersion.
     */
    public static int getSavedVersion(int defaultVersion) {
        //从sp中读取保存的版本号
        return RxDataManager.getInstance().createSPPersistent().getIntSync(VERSION_KEY, defaultVersion);
    }

    public static void saveVersion(int version) {
        RxDataManager.getInstance().createSPPersistent().putIntSync(VERSION_KEY,version);
    }
}
