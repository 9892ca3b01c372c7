/*
 * RxJava contract: one call fetches a namespace's file into the target file, the other checks for
 * an update from the app and bundle versions.
 */
package com.dortefen.rn.provider;

import com.dortefen.rn.net.bean.RNUpdateBean;

import java.io.File;

import rx.Observable;

public interface BundleService {

    public Observable<File> fetchFile(String namespace, File targetFile);

    public Observable<RNUpdateBean> checkUpdate(String namespace, String appName, String appVersion, String bundleVersion);
}
