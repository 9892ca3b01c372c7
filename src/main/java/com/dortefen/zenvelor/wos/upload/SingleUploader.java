/*
 * Uploads the whole file in one multipart POST once BaseUploader has fetched the auth token. The
 * blocking request runs inside an RxCall, its byte counts are posted to the listener's onTransfer,
 * and the live OkHttp call is kept in a field so a cancel from BaseUploader or from the RxCall can
 * abort it.
 */
package com.dortefen.zenvelor.wos.upload;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxCountListener;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxRetryWithDelay;
import com.dortefen.commoncode.network.rx.engine.okhttp.CountRequestBody;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.wos.WosConstants;
import com.dortefen.zenvelor.wos.api.WosApi;
import com.dortefen.zenvelor.wos.api.WosUploadEndResp;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import rx.Observable;

public class SingleUploader extends BaseUploader {

    /**
     * Set just before execute; onCanceled cancels it if still active and clears it.
     */
    private Call call;

    public SingleUploader(FileConfig config) {
        super(config);
    }

    @Override
    protected String getTag() {
        return "wos.upload.single";
    }

    @Override
    protected void onCanceled() {
        super.onCanceled();
        if (call != null && !call.isCanceled()) {
            call.cancel();
        }
        call = null;
    }

    @Override
    public Observable<WosUploadEndResp> uploadFile(final String auth) {
        // An oversize file is emitted as an item with code -2, not an error, so BaseUploader's
        // doOnNext routes it to errorHandler.
        if (config.file.length() > config.maxFileSize) {
            return Observable.just(new WosUploadEndResp(-2, "single file size larger than 4MB."));
        }
        Observable<WosUploadEndResp> observable = Observable.create(new RxRequestOnSubscribe(new RxCall() {
            @Override
            public Object exec() throws Throwable {
                return doUpload();
            }

            @Override
            public void cancel() {
                LOGGER.d("Wos", "[upload] cancel single upload config=" + config);
                onCanceled();
            }

            public WosUploadEndResp doUpload() throws Throwable {
                LOGGER.d("Wos", "[upload] try single upload config=" + config);
                // Runs on every attempt, retries included: no connection throws NoConnectionError,
                // and an already flagged cancel returns code -3 without sending anything.
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }
                if (SingleUploader.this.isCanceled()) {
                    return new WosUploadEndResp(-3, "cancel");
                }

                LOGGER.d("Wos", "[upload] exec single upload config=" + config);

                // Common headers are looked up for this file's upload URL and merged with the
                // Authorization token from auth.
                Map<String, String> commonHeaders = OkHttpHandler.getInstance().getCommonHeader().get(config.uploadUrl());
                Map<String, String> authHeader = new HashMap<>(1);
                authHeader.put("Authorization", auth);
                Headers headers = WosApi.mergeHeaders(commonHeaders, authHeader);

                MultipartBody normal = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("op", "upload")
                        .addFormDataPart("sha", config.sha1)
                        .addFormDataPart("filecontent",
                                config.getUploadName(),
                                RequestBody.create(WosConstants.OCTET_STREAM_TYPE, config.file))
                        .build();

                // Byte counts arrive as longs and are narrowed to int for onTransfer.
                CountRequestBody body = new CountRequestBody(normal, new RxCountListener.RxSimpleCountListenerAdapter() {
                    @Override
                    public void onUploadChange(final long currentBytes, final long totalBytes) {
                        postToMain(new Runnable() {
                            @Override
                            public void run() {
                                if (config.listener != null) {
                                    config.listener.onTransfer(resultBuilder.build(), (int)currentBytes, (int)totalBytes);
                                }
                            }
                        });
                    }
                });

                Request request = new Request.Builder()
                        .url(config.uploadUrl())
                        .headers(headers)
                        .post(body)
                        .build();

                // Stored before execute blocks so that onCanceled, running on another thread, can
                // cancel the request.
                call = getOkHttpClient().newCall(request);
                Response response = call.execute();
                // A body that is not a JSON object makes the JSONObject constructor throw out of
                // exec.
                WosUploadEndResp uploadEndResp = new WosUploadEndResp(new JSONObject(response.body().string()));
                LOGGER.d("Wos", "[upload] end single upload config=" + config
                        + ", wosUploadEndResp=" + uploadEndResp);
                return uploadEndResp;
            }
        }));
        // The retry operator is added only when retryTimes exceeds 1, with a delay argument of 0;
        // each retry resubscribes and runs doUpload again.
        if (config.retryTimes > 1) {
            observable = observable.retryWhen(new RxRetryWithDelay(config.retryTimes, 0));
        }
        return observable;
    }

}
