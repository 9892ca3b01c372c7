/*
 * Drives one file upload as an RxJava chain: an optional cover step yields a cover URL, an auth
 * request returns a token and remote name, the subclass's uploadFile sends the file, and the
 * server reply is mapped into an UploadResult. Side-effect operators turn stream events into
 * listener callbacks posted to the main handler. Every stage reads the config, the shared
 * resultBuilder and the subscriber captured by lift. The completed and failed flags let the
 * unsubscribe hook tell a normal end from a user cancel. Subclasses supply uploadFile and getTag,
 * and may override onCanceled.
 */
package com.dortefen.zenvelor.wos.upload;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.wos.UploadTaskProvider;
import com.dortefen.zenvelor.wos.api.WosApi;
import com.dortefen.zenvelor.wos.api.WosAuthResp;
import com.dortefen.zenvelor.wos.api.WosUploadEndResp;
import com.dortefen.zenvelor.wos.a.WosRecordConfig;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

abstract class BaseUploader implements UploadTaskProvider {

    protected FileConfig config;
    /**
     * Shared and mutable: stages set code, message, URL or error on it, and each posted callback
     * builds its snapshot from the builder's state when the runnable runs, not when it was posted.
     */
    protected UploadResult.ResultBuilder resultBuilder;

    /**
     * The caller's subscriber, captured in lift; the callbacks check it to stop reporting once the
     * caller has unsubscribed.
     */
    private Subscriber<? super UploadResult> subscriber;
    /**
     * canceled is set only on a user unsubscribe; completed and failed record a normal end so the
     * automatic unsubscribe that follows is not taken for a cancel.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);
    private AtomicBoolean completed = new AtomicBoolean(false);
    private AtomicBoolean failed = new AtomicBoolean(false);

    public BaseUploader(FileConfig config) {
        this.config = config;
        // getTag runs here, before any subclass constructor body, so an override must not read
        // subclass fields.
        resultBuilder = new UploadResult.ResultBuilder(getTag())
                .setFile(this.config.file)
                .setSha1(this.config.sha1)
                .setUrl(this.config.uploadUrl())
                .setCoverFile(this.config.coverFile);
    }

    @Override
    public final Observable<UploadResult> createTask() {
        LOGGER.d("Wos", "[upload] try upload " + config);
        Observable<WosAuthResp> ob;
        // Without a coverUploader the task fails as an error Observable rather than throwing from
        // createTask.
        if (config.coverFile != null) {
            if (config.coverUploader == null) {
                return Observable.error(new Throwable("you must provide coverUploader for upload cover."));
            }
            ob = this.config.coverUploader.calculateHash(config.coverFile)
                    .concatMap(new Func1<String, Observable<WosAuthResp>>() {
                        @Override
                        public Observable<WosAuthResp> call(String coverUrl) {
                            // The emitted string becomes the cover URL; an empty value stops the
                            // chain before any auth request.
                            if (TextUtils.isEmpty(coverUrl)) {
                                return Observable.error(
                                        new Throwable("upload coverFile failed. coverFile=" + config.coverFile));
                            }
                            resultBuilder.setCoverUrl(coverUrl);
                            return WosApi.requestAuth(config.getBizId(), config.getUploadName());
                        }
                    });
        } else {
            ob = WosApi.requestAuth(config.getBizId(), config.getUploadName());
        }
        return ob
                .concatMap(new Func1<WosAuthResp, Observable<WosUploadEndResp>>() {
                    @Override
                    public Observable<WosUploadEndResp> call(WosAuthResp wosAuthResp) {
                        LOGGER.d("Wos", "[upload] auth config=" + config
                                + ", wosAuthResp=" + wosAuthResp);
                        // Auth is accepted only when code is 0 and auth is non-empty; anything
                        // else becomes a stream error handled by errorHandler.
                        if (wosAuthResp.code != 0 || TextUtils.isEmpty(wosAuthResp.auth)) {
                            return Observable.error(new Throwable("upload auth faild; wosAuthResp=" + wosAuthResp));
                        }
                        // Swaps in a copy carrying the server-assigned name, so getUploadName and
                        // uploadUrl inside uploadFile use it; building the copy computes sha1 from
                        // the file again.
                        config = new FileConfig.Builder(config)
                                .setRemoteName(wosAuthResp.fileName)
                                .build();
                        return uploadFile(wosAuthResp.auth);
                    }
                })
                .map(new Func1<WosUploadEndResp, UploadResult>() {
                    @Override
                    public UploadResult call(WosUploadEndResp uploadEndResp) {
                        LOGGER.d("Wos", "[upload] final config=" + config
                                + ", uploadEndResp=" + uploadEndResp);
                        // The server's URL overwrites the one set in the constructor; a null reply
                        // becomes code -2 instead of an error, so it takes the failure branch in
                        // doOnNext.
                        if (uploadEndResp != null) {
                            resultBuilder.setCode(uploadEndResp.code)
                                    .setMessage(uploadEndResp.message)
                                    .setUrl(uploadEndResp.url);
                        } else {
                            resultBuilder.setCode(-2).setMessage("uploadEndResp is null.");
                        }
                        return resultBuilder.build();
                    }
                })
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Example: once doOnCompleted has set completed, the automatic unsubscribe
                        // returns here and onCancel is never sent.
                        if (failed.get() || completed.get()) {
                            LOGGER.d("Wos", "[upload] doOnUnsubscribe " +
                                    "rxjava auto unsubscribe when complete or error, config=" + config);
                            return;
                        }
                        // 如果失败或完成则是rxjava自动unsubscribe，因为是流的方式
                        LOGGER.d("Wos", "[upload] doOnUnsubscribe user cancel config=" + config);
                        // canceled is set before onCanceled so an upload that checks isCanceled,
                        // as SingleUploader's doUpload does, sees the cancel.
                        canceled.set(true);
                        onCanceled();
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (config.listener != null) {
                                    // Code -3 marks a user cancel; the error is cleared so the
                                    // result does not carry an earlier throwable.
                                    resultBuilder.setCode(-3)
                                            .setMessage("user cancel.")
                                            .setError(null);
                                    config.listener.onCancel(resultBuilder.build());
                                }
                            }
                        });
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        LOGGER.d("Wos", "[upload] doOnSubscribe config=" + config);
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (config.listener != null) {
                                    config.listener.onStart(resultBuilder.build());
                                }
                            }
                        });
                    }
                })
                .doOnNext(new Action1<UploadResult>() {
                    @Override
                    public void call(UploadResult uploadEndResp) {
                        LOGGER.d("Wos", "[upload] doOnNext isUnsubscribed()=" + subscriber.isUnsubscribed()
                                + ", config=" + config + ", uploadEndResp=" + uploadEndResp);
                        // Success means code 0; the hook's record is loaded and saved even if the
                        // caller has already unsubscribed, and without a hook both calls do
                        // nothing.
                        boolean success = uploadEndResp != null && uploadEndResp.code == 0;
                        if (success) {
                            WosRecordConfig wosRecordConfig = loadRecord();
                            saveRecord(wosRecordConfig);
                        }
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        if (success) {
                            // 回调业务层上传成功
                            postToMain(new Runnable() {
                                @Override
                                public void run() {
                                    if (config.listener != null) {
                                        resultBuilder.setCode(0)
                                                .setMessage("success")
                                                .setError(null);
                                        config.listener.onSuccess(resultBuilder.build());
                                    }
                                }
                            });
                        } else {
                            LOGGER.d("Wos", "[upload] doOnNext fail config=" + config
                                    + ", uploadEndResp=" + uploadEndResp);
                            errorHandler.call(new Throwable("upload fail in doOnNext, uploadEndResp="
                                    + uploadEndResp));
                        }
                    }
                })
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        LOGGER.d("Wos", "[upload] doOnCompleted isUnsubscribed()="
                                + subscriber.isUnsubscribed() + ", config=" + config);
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        // Set before the automatic unsubscribe that follows completion, which lets
                        // doOnUnsubscribe skip the cancel path.
                        completed.set(true);
                        // 回调业务层上传完成
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (config.listener != null) {
                                    config.listener.onComplete(resultBuilder.build());
                                }
                            }
                        });
                    }
                })
                .doOnError(errorHandler)
                .lift(new Observable.Operator<UploadResult, UploadResult>() {
                    @Override
                    public Subscriber<? super UploadResult> call(Subscriber<? super UploadResult> subscriber) {
                        BaseUploader.this.subscriber = subscriber;
                        return BaseUploader.this.subscriber;
                    }
                });
    }

    protected void onCanceled() {}

    /**
     * Must emit the server's end response for the auth token; a null item becomes code -2 in the
     * map stage and errors reach errorHandler.
     */
    protected abstract Observable<WosUploadEndResp> uploadFile(String auth);

    protected abstract String getTag();

    public boolean isCanceled() {
        return canceled.get();
    }

    public void postToMain(Runnable runnable) {
        this.config.wosConfig.mainHandler.post(runnable);
    }

    /**
     * Derives a client from the shared OkHttp client with this file's timeouts in seconds;
     * newBuilder keeps the shared connection pool and dispatcher.
     */
    protected OkHttpClient getOkHttpClient() {
        return OkHttpHandler.getInstance().getClient()
                .newBuilder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * The record helpers delegate to config.hook; without a hook, load yields null and
     * isRecordUsable and saveRecord yield false.
     */
    protected WosRecordConfig loadRecord() {
        if (this.config.hook == null) {
            return null;
        }
        return this.config.hook.load(this.config);
    }

    protected boolean isRecordUsable(WosRecordConfig wosRecordConfig) {
        if (this.config.hook == null) {
            return false;
        }
        return this.config.hook.isUsable(this.config, wosRecordConfig);
    }

    protected boolean saveRecord(WosRecordConfig wosRecordConfig) {
        if (this.config.hook == null) {
            return false;
        }
        return this.config.hook.save(this.config, wosRecordConfig);
    }

    /**
     * Shared by doOnError and the non-zero branch of doOnNext. As an instance field it exists
     * before createTask can run, though declared last. Code -2 and the throwable reach
     * resultBuilder only when the posted runnable runs.
     */
    private Action1<Throwable> errorHandler = new Action1<Throwable>() {
        @Override
        public void call(final Throwable throwable) {
            LOGGER.d("Wos", "[upload] doOnError isUnsubscribed()="
                    + subscriber.isUnsubscribed() + ", config=" + config);
            if (subscriber.isUnsubscribed()) {
                return;
            }
            failed.set(true);
            postToMain(new Runnable() {
                @Override
                public void run() {
                    LOGGER.d("Wos", "[upload] doOnError notify listener error");
                    if (config.listener != null) {
                        resultBuilder.setCode(-2).setError(throwable);
                        config.listener.onError(resultBuilder.build(), throwable);
                    }
                }
            });
        }
    };

}
