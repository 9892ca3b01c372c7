/*
 * Hands out Retrofit service proxies that share one OkHttpClient with header, gzip and logging
 * interceptors and a 30-second timeout. Plain get calls reuse a Retrofit cached per base URL.
 * createService with extra interceptors builds a derived client and an uncached Retrofit on every
 * call. clearRetrofit empties the cache and drops the client, and the next build recreates both
 * lazily.
 */
package com.dortefen.star.client.network;

import android.text.TextUtils;

import com.dortefen.ServerUrls;
import com.dortefen.lib.json.JsonUtils;
import com.dortefen.star.client.network.header.HeaderInterceptor;
import com.dortefen.town.supportor.net.NetClient;
import com.dortefen.town.supportor.net.StringConverterFactory;
import com.jalledor.platform.service.net.INetService;
import com.dortefen.town.supportor.net.interceptor.GzipDecompressInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * Retrofit框架统一初始化类,Retrofit是基于OkHttpClient来实现的
 */
public class RetrofitProvider implements NetClient, INetService {

    /**
     * The cache is keyed by base URL only and holds Retrofits built without extra interceptors.
     * createService with interceptors builds its own Retrofit, which is not cached.
     */
    private final Map<String, Retrofit> retrofitCache = new ConcurrentHashMap<>();
    /**
     * Holds the shared client. It is null only after clearRetrofit, until buildRetrofit installs a
     * new one.
     */
    private final AtomicReference<OkHttpClient> clientRef = new AtomicReference<>();

    private static final long connectTimeoutMs = 30000L;
    private static final long writeTimeoutMs = 30000L;
    private static final long readTimeoutMs = 30000L;

    public RetrofitProvider() {
        clientRef.compareAndSet(null, buildClient());
    }

    @Override
    public <T> T get(final Class<T> service) {
        return get(ServerUrls.defaultTalentUrl, service);
    }

    @Override
    public <T> T get(String baseUrl, Class<T> service) {
        // An empty or null base URL yields null, not a service, so callers must check the result.
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // The check and the put are not atomic, so two threads can both build a Retrofit for the
        // same URL. The later put is the one kept in the cache.
        Retrofit r = retrofitCache.get(baseUrl);
        if (r == null) {
            r = buildRetrofit(baseUrl);
            retrofitCache.put(baseUrl, r);
        }
        return r.create(service);
    }

    public <T> T createService(String baseUrl, Class<T> service, Interceptor... interceptors) {
        if (TextUtils.isEmpty(baseUrl)) {
            return null;
        }
        // Non-empty interceptors bypass the cache, so each such call builds a new client and
        // Retrofit.
        if (interceptors != null && interceptors.length > 0) {
            return buildRetrofit(baseUrl, interceptors).create(service);
        }
        Retrofit r = retrofitCache.get(baseUrl);
        if (r == null) {
            // Here interceptors is null or empty. An empty array still takes the newBuilder branch
            // below, so the cached Retrofit gets a derived client with no extra interceptors.
            r = buildRetrofit(baseUrl, interceptors);
            retrofitCache.put(baseUrl, r);
        }
        return r.create(service);
    }

    @Override
    public void clearRetrofit() {
        retrofitCache.clear();
        clientRef.set(null);
    }

    private Retrofit buildRetrofit(String baseUrl, Interceptor... interceptors) {
        OkHttpClient originalClient = clientRef.get();

        if (originalClient == null) {
            // compareAndSet installs this client only if the slot is still null. If another thread
            // installed one first, this Retrofit still uses the locally built client, not the
            // shared one.
            synchronized (this) {
                originalClient = buildClient();
                clientRef.compareAndSet(null, originalClient);
            }
        }

        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(baseUrl);

        if (interceptors != null) {
            // newBuilder keeps the shared client's interceptors and timeouts, and the extra
            // interceptors run after them.
            OkHttpClient.Builder okBuilder = originalClient.newBuilder();

            for (Interceptor interceptor : interceptors) {
                okBuilder.addInterceptor(interceptor);
            }

            builder.client(okBuilder.build());
        } else {
            builder.client(originalClient);
        }

        return builder
                .addConverterFactory(StringConverterFactory.create(JsonUtils.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    private OkHttpClient buildClient() {
        // Application interceptors run in the order they are added. The header interceptor changes
        // the request before the logger sees it, and the logger sees the response before the gzip
        // interceptor processes it.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new HeaderInterceptor())// 添加header拦截器
                .addInterceptor(new GzipDecompressInterceptor())// 设置gzip解压拦截器
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)// 设置连接超时时间，默认30秒
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)    // 设置读取超时时间，默认30秒
                .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS);   // 设置写入超时时间，默认30秒

        builder.addInterceptor(new HttpLoggingInterceptor(RetrofitProvider::logMessage).setLevel(HttpLoggingInterceptor.Level.BODY));

        return builder.build();
    }

    // Log output is discarded.
    private static void logMessage(String s) {
    }
}
