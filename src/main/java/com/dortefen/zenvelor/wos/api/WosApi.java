/*
 * Static helpers for the WOS endpoints: request an upload credential, delete a file, and upload
 * one small file. requestAuth goes through the shared RxDataManager engine with a JSON parser.
 * deleteFile and uploadFile instead wrap a blocking okhttp call in an RxCall run by
 * RxRequestOnSubscribe. Each of those two checks connectivity, then a cancel flag, then sends a
 * POST. Its headers are the common headers for the url merged with an Authorization value, and the
 * JSON reply becomes a response object. mergeHeaders and getOkHttpClient are the shared pieces
 * both use.
 */
package com.dortefen.zenvelor.wos.api;

import android.text.TextUtils;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxRetryWithDelay;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commoncode.network.rx.parser.RxJsonStringParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.rx.RxDataManager;
import com.dortefen.zenvelor.wos.WosConstants;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Internal;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class WosApi {

    /**
     * Sends fileName as the filename parameter, and the reply body is parsed into a WosAuthResp
     * whose auth comes from the reply's data key.
     */
    public static Observable<WosAuthResp> requestAuth(final String url, final String fileName) {
        final RxRequest<WosAuthResp> rxRequest = new RxRequest<WosAuthResp>().
                setUrl(url).
                addParam("filename", fileName).
                setParser(new RxJsonStringParser() {
                    @Override
                    public Object parse(String input) throws JSONException {
                        return parseAuth(input);
                    }

                    /** JSON解析 */
                    public WosAuthResp parseAuth(String input) throws JSONException {
                        return new WosAuthResp(new JSONObject(input));
                    }
                });

        return RxDataManager.getHttpEngine().exec(rxRequest);
    }

    public static Observable<WosDeleteResp> deleteFile(final String url, final String auth) {
        // The call field lets cancel abort a request already in flight. The canceled flag makes an
        // exec that starts after cancel return a code -3 response without sending anything.
        return Observable.create(new RxRequestOnSubscribe(new RxCall() {
            Call call;
            boolean canceled = false;

            @Override
            public Object exec() throws Throwable {
                return executeDelete();
            }

            public WosDeleteResp executeDelete() throws Throwable {

                // Connectivity is checked before the cancel flag, so with no network the result is
                // NoConnectionError even after cancel.
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }

                if (canceled) {
                    return new WosDeleteResp(-3, "cancel");
                }

                LOGGER.d("Wos", "[delete] try delete file url=" + url);

                Map<String, String> headers = OkHttpHandler.getInstance().getCommonHeader().get(url);
                Map<String, String> newHeaders = new HashMap<>(1);
                newHeaders.put("Authorization", auth);
                Headers okHttpHeaders = mergeHeaders(headers, newHeaders);

                // Deletion is a POST carrying the JSON body {"op":"delete"}, not an HTTP DELETE.
                final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), "{\"op\":\"delete\"}");

                final Request request = new Request.Builder().
                        url(url).
                        headers(okHttpHeaders).
                        post(requestBody).
                        build();

                call = getOkHttpClient().newCall(request);
                Response response = call.execute();
                // A body that is not JSON throws JSONException out of exec instead of producing a
                // response object.
                JSONObject jsonObject = new JSONObject(response.body().string());
                return new WosDeleteResp(jsonObject);
            }

            @Override
            public void cancel() {
                LOGGER.d("Wos", "[delete] cancel delete file url=" + url);
                canceled = true;
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
        }));
    }

    /**
     * 上传单文件至WOS，文件不能大于4MB，retryCount 大于1时出现异常会重试
     *
     * @param url       上传地址
     * @param auth      上传凭证
     * @param file      上传文件
     * @param fileName  上传时使用的文件名
     * @param retryCount 重试次数
     * @return          上传结果通知
     */
    public static Observable<WosUploadEndResp> uploadFile(final String url, final String auth, final File file, final String fileName, int retryCount) {
        // The limit is 4 × 1024 × 1024 = 4194304 bytes. For example, a 5,000,000-byte file gets
        // code -2 at once, with no request and no retry.
        if (file.length() > (1024 * 1024 * 4)) {
            return Observable.just(new WosUploadEndResp(-2, "single file size larger than 4MB."));
        }

        Observable<WosUploadEndResp> retObservable = Observable.create(new RxRequestOnSubscribe(new RxCall() {
            Call call;
            boolean canceled = false;

            @Override
            public Object exec() throws Throwable {
                return executeUpload();
            }

            public WosUploadEndResp executeUpload() throws Throwable {
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }

                if (canceled) {
                    return new WosUploadEndResp(-3, "cancel");
                }

                Map<String, String> headers = OkHttpHandler.getInstance().getCommonHeader().get(url);

                Map<String, String> newHeaders = new HashMap<>(1);
                newHeaders.put("Authorization", auth);
                Headers okHttpHeaders = mergeHeaders(headers, newHeaders);
                // Derived from the shared client with newBuilder, so the 30-second timeouts apply
                // only to this upload and the shared client keeps its own.
                OkHttpClient client = getOkHttpClient().newBuilder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS).build();

                // Multipart form with op=upload and the file under the filecontent part, named by
                // fileName rather than by the file's own name.
                RequestBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("op", "upload")
                        .addFormDataPart("filecontent", fileName, RequestBody.create(WosConstants.OCTET_STREAM_TYPE, file)).build();

                final Request request = new Request.Builder()
                        .url(url)
                        .headers(okHttpHeaders)
                        .post(requestBody).build();

                call = client.newCall(request);
                Response response = call.execute();
                JSONObject jsonObject = new JSONObject(response.body().string());
                return new WosUploadEndResp(jsonObject);
            }

            @Override
            public void cancel() {
                canceled = true;
                if (null != call && !call.isCanceled()) {
                    call.cancel();
                }
            }
        }));

        // Retry wrapping is added only for counts above 1; a count of 0 or 1 leaves the observable
        // without retry.
        if (retryCount > 1) {
            retObservable = retObservable.retryWhen(new RxRetryWithDelay(retryCount, 0));
        }

        return retObservable;
    }

    // ------- 以下公共方法 --------------------

    public static OkHttpClient getOkHttpClient() {
        return OkHttpHandler.getInstance().getClient();
    }


    /**
     * Builds one Headers from both maps, common headers first. Null maps and empty keys are
     * skipped, and empty or null values become empty strings. addLenient appends instead of
     * replacing, so a key found in both maps ends up with both values.
     */
    public static Headers mergeHeaders(Map<String, String> headers, Map<String, String> newHeaders) {
        Headers.Builder builder = new Headers.Builder();
        if (null != headers) {
            for (String key : headers.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String value = headers.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Internal.instance.addLenient(builder, key, value);
            }
        }

        if (null != newHeaders) {
            for (String key : newHeaders.keySet()) {
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                String value = newHeaders.get(key);
                if (TextUtils.isEmpty(value)) {
                    value = "";
                }
                Internal.instance.addLenient(builder, key, value);
            }
        }

        return builder.build();
    }
}
