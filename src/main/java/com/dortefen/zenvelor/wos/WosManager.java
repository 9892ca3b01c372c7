/*
 * Turns a local file into WOS requests. A FileConfig is built lazily from fixed app settings and
 * is then either handed to a SingleUploader with the cover and listener added, or used to fetch a
 * signature and delete the stored copy. Each step is chained with concatMap, so no network request
 * starts until the config has been emitted, and an error at any step ends the returned Observable.
 */
package com.dortefen.zenvelor.wos;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.zenvelor.wos.api.WosApi;
import com.dortefen.zenvelor.wos.api.WosAuthResp;
import com.dortefen.zenvelor.wos.api.WosDeleteResp;
import com.dortefen.zenvelor.wos.upload.FileConfig;
import com.dortefen.zenvelor.wos.upload.SingleUploader;
import com.dortefen.zenvelor.wos.upload.UploadListener;
import com.dortefen.zenvelor.wos.upload.UploadResult;

import java.io.File;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * Entry of WOS uploads: builds a file's config (hashing it) and runs or deletes its upload.
 */
public final class WosManager {
    private WosManager() {
    }

    private static WosConfig config() {
        // Built anew on each call, so the URLs follow the current host setting, and no store of
        // resumable uploads is passed.
        return new WosConfig(WosConstants.APP_ID, WosConstants.TRADE_LINE, WosConstants.uploadUrlFormat(),
                WosConstants.tokenServerUrl(), new Handler(Looper.getMainLooper()), null);
    }

    /** The file's upload config; the SHA-1 is worked out when subscribed. */
    public static Observable<FileConfig> getFileConfig(final File file) {
        // fromCallable puts off the build, and its hashing, until subscription, runs it on the
        // subscribing thread and repeats it for each subscription.
        return Observable.fromCallable(new Callable<FileConfig>() {
            @Override
            public FileConfig call() {
                return new FileConfig.Builder().setWosConfig(config()).setFile(file).build();
            }
        });
    }

    public static Observable<UploadResult> uploadByConfig(FileConfig config) {
        return new SingleUploader(config).createTask();
    }

    /** Uploads the file, with its cover when one and the cover uploader are given. */
    public static Observable<UploadResult> uploadFile(File file, final File coverFile, final FileDigester coverUploader,
                                                      final UploadListener listener) {
        return getFileConfig(file).concatMap(new Func1<FileConfig, Observable<UploadResult>>() {
            @Override
            public Observable<UploadResult> call(FileConfig config) {
                // The cover, cover uploader and listener go into a copy of the emitted config, and
                // the upload task starts only when concatMap subscribes to it.
                return uploadByConfig(config.toBuilder()
                        .setCoverFile(coverFile)
                        .setCoverUploader(coverUploader)
                        .setListener(listener)
                        .build());
            }
        });
    }

    /** Deletes the uploaded copy of the local file, signed like its upload. */
    public static Observable<WosDeleteResp> deleteFile(File file) {
        return getFileConfig(file).concatMap(new Func1<FileConfig, Observable<WosDeleteResp>>() {
            @Override
            public Observable<WosDeleteResp> call(final FileConfig config) {
                // The delete is signed with the same biz id and upload name an upload of this file
                // would use, and is sent to the same URL.
                return WosApi.requestAuth(config.getBizId(), config.getUploadName())
                        .concatMap(new Func1<WosAuthResp, Observable<WosDeleteResp>>() {
                            @Override
                            public Observable<WosDeleteResp> call(WosAuthResp auth) {
                                return WosApi.deleteFile(config.uploadUrl(), auth.auth);
                            }
                        });
            }
        });
    }
}
