/*
 * Fetches image bytes for Fresco's network stage by running each OkHttp GET as a task on the
 * OkHttp client's dispatcher executor, through one lazily created instance. fetch submits the
 * task, which calls OkHttpHandler.doRequest with a PerformanceMonitorEntity and then reads the
 * Call, Response or exception back from that entity before reporting to Fresco's Callback. A
 * producer-context callback ties Fresco's cancellation to both the queued task and the OkHttp
 * Call, and handleException reports errors from a cancelled Call as cancellations.
 */
package com.dortefen.commons.picture.fresco.net;

import android.os.Looper;

import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commoncode.network.rx.engine.okhttp.PerformanceMonitorEntity;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Network fetcher that uses OkHttp as a backend.
 */
public class FrescoOkHttpFetcher extends BaseNetworkFetcher<FetchState> {
    private static final String TAG = "OkHttpNetworkFetchProducer";
    /**
     * 公共线程池
     */
    private ExecutorService mService;

    /**
     * Image fetches and the off-main-thread cancels share the OkHttp dispatcher's pool instead of
     * using a separate one.
     */
    private FrescoOkHttpFetcher() {
        mService = OkHttpHandler.getInstance().getClient().dispatcher().executorService();
    }

    /**
     * The instance, and the OkHttpHandler lookup in its constructor, is created on the first
     * getInstance call, and class initialization makes that happen only once.
     */
    private static class FrescoOkHttpFetcherHolder {
        private static FrescoOkHttpFetcher instance = new FrescoOkHttpFetcher();
    }

    public static FrescoOkHttpFetcher getInstance() {
        return FrescoOkHttpFetcherHolder.instance;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(final FetchState fetchState, final Callback callback) {

        // noStore keeps OkHttp from writing this response to its HTTP cache.
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noStore().build())
                .url(fetchState.getUri().toString())
                .get()
                .build();
        final PerformanceMonitorEntity entity = new PerformanceMonitorEntity();
        entity.setRequest(request);
        // 异步线程执行Call请求
        final Future<?> future = mService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The outcome is checked in this order: a stored exception, then a missing
                    // response, then a non-2xx status. Only a successful response reaches
                    // onResponse.
                    OkHttpHandler.getInstance().doRequest(entity);
                    if (entity.getException() != null) {
                        onError(entity.getException());
                        return;
                    }
                    Response response = entity.getResponse();
                    if (response == null) {
                        onError(new IOException(
                                FrescoOkHttpFetcher.class.getSimpleName() + ":response empty"));
                        return;
                    }
                    ResponseBody responseBody = response.body();
                    try {
                        if (!response.isSuccessful()) {
                            onError(new IOException("Unexpected HTTP code " + response));
                            return;
                        }

                        // OkHttp reports -1 when the length is unknown, such as for a chunked
                        // body, and that value is passed to Fresco as 0.
                        long contentLength = responseBody.contentLength();
                        contentLength = contentLength < 0 ? 0 : contentLength;
                        // The finally block closes the body as soon as onResponse returns, so the
                        // stream must be read within that call.
                        callback.onResponse(responseBody.byteStream(), (int) contentLength);
                    } catch (Exception e) {
                        onError(e);
                    } finally {
                        try {
                            responseBody.close();
                        } catch (Exception e) {
                            FLog.w(TAG, "Exception when closing response body", e);
                        }
                    }
                } catch (Exception e) {
                    onError(e);
                }
            }

            // Every error path goes through here, so an exception seen after the Call was
            // cancelled is reported as a cancellation.
            public void onError(Throwable throwable) {
                handleException(entity.getCall(), throwable, callback);
            }
        });
        // 事件回调-- 主要是用来取消之前的线程请求
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) returns true whenever the task has not completed, and cancellation
                // is then reported at once. A running task is not interrupted, so the Call is
                // cancelled below as well.
                if (future != null && future.cancel(false)) {
                    callback.onCancellation();
                }

                // Nothing more is done while the entity holds no Call yet.
                if (entity != null && entity.getCall() != null) {
                    final Call call = entity.getCall();
                    // 非UI线程，直接cancel
                    if (Looper.myLooper() != Looper.getMainLooper()) {
                        call.cancel();
                        return;
                    }

                    // UI线程条件下保护
                    if (mService == null) {
                        return;
                    }

                    // 在线程池中cancel
                    mService.execute(new Runnable() {
                        @Override
                        public void run() {
                            call.cancel();
                        }
                    });
                }
            }
        });
    }

    /**
     * No report is made without a callback. A Call that isCanceled means the throwable came from
     * cancellation, so onCancellation is sent instead of onFailure.
     */
    private void handleException(final Call call, final Throwable e, final Callback callback) {
        if (callback == null) {
            return;
        }
        if (call != null && call.isCanceled()) {
            callback.onCancellation();
        } else {
            callback.onFailure(e);
        }
    }
}
