/*
 * Holds one OkHttpClient for the whole process and rewrites request URLs through a lookup map kept
 * in a content provider. getClient builds the client once, with 30-second timeouts and an
 * interceptor; its first call also stores the application context that every later provider read
 * uses. The interceptor reloads the map in the background at most every two hours and, while a map
 * is present, rewrites each request URL through transferUrl. In non-release builds getClient also
 * tries to wrap the builder through a class looked up by name, and it adds a DNS lookup that fails
 * when no network is reported. Hosts text saved under a second key can be parsed into a host-to-IP
 * map for a custom resolver.
 */
package com.dortefen.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Process;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dortefen.EnvironmentConfig;
import com.dortefen.commons.crash.CatchUICrashManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesProvider;
import com.dortefen.commons.utils.TestHttpRequestUtils;
import com.dortefen.model.UrlTransferBean;
import com.dortefen.rx.utils.SubscriberAdapter;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 提供全局唯一的Okhttpclient单例，供所有的地方使用
 */
public class HttpClientManager {

    /**
     * The value is in seconds and is applied to connect, read and write.
     */
    private static final int TIMEOUT = 30;

    private static OkHttpClient sClient;

    /**
     * This is the application context captured by the first getClient call. Before that call it is
     * null, and the provider reads below then fail inside their try blocks, report the error and
     * return the default.
     */
    private static Context sContext;

    /**
     * 全局唯一的UrlTransfer Map
     */
    private static Map<String, String> urlTransferMap;

    private static String logTag = "ak";

    /**
     * Both keys share this base. Every save and load targets BASE_URI plus "string" and tells
     * entries apart by the key column.
     */
    private static final Uri BASE_URI = Uri.parse("content://" + PublicPreferencesProvider.AUTHORITY + "/");

    public static synchronized OkHttpClient getClient(Context context) {


        // Only the first caller's context is kept; contexts passed on later calls are ignored.
        if (sContext == null) {
            sContext = context.getApplicationContext();
        }
        if (sClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(createInterceptor())
                    .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(TIMEOUT, TimeUnit.SECONDS);
            sClient = builder.build();
            // This setup runs only outside release packages, which keep the plain client built
            // above.
            if(!EnvironmentConfig.IS_RELEASE_PACKGAGE) {
                try {

                    // If the class cannot be found or invoked, the exception is logged and the
                    // client from builder.build() stays in use.
                    Class<?> okhttpClientUtils = Class.forName("puff.netmonitor.utils.OkhttpClientUtils");
                    Method method = okhttpClientUtils.getDeclaredMethod("init", OkHttpClient.Builder.class, Context.class);
                    // The init method receives the builder and the context, and its return value
                    // replaces sClient.
                    Object  okhttpClient = method.invoke(okhttpClientUtils, builder, sContext);
                    sClient = (OkHttpClient) okhttpClient;
                    LOGGER.i(logTag, "reflect succ");
                } catch (Exception e) {
                    LOGGER.i(logTag, "reflect error", e);
                }
                // The new builder starts from whichever client is current, so this resolver also
                // covers the reflected client. A lookup throws UnknownHostException when Wi-Fi is
                // not available and the active network is not connected, so the request fails
                // without any name resolution.
                sClient = sClient.newBuilder().dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String s) throws UnknownHostException {
                        if(HttpClientManager.isWifiConnected(sContext) || HttpClientManager.isNetworkAvailable(sContext)) {
                            return Arrays.asList(InetAddress.getAllByName(s));
                        } else {
                            throw new UnknownHostException("net_unavailable");
                        }
                    }
                }).build();
            }
        }


        return sClient;
    }


    private static Interceptor createInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                long current = System.currentTimeMillis();
                // lastUrlMapUpdateTime starts at 0, so the first request triggers a load. The
                // timestamp is set before the background load finishes, which stops other requests
                // in the window from starting more loads; the current request still uses the old
                // map or none.
                if (current - lastUrlMapUpdateTime > URL_MAP_UPDATE_INTERVAL_MS) {
                    updateUrlTransferMapAsync();
                    lastUrlMapUpdateTime = current;
                }
                // Until a map has been loaded, requests pass through unchanged.
                if (urlTransferMap == null) {
                    return chain.proceed(chain.request());
                }
                Request request = chain.request();
                if (request == null || request.url() == null) {
                    return chain.proceed(chain.request());
                }
                String urlString = request.url().toString();
                urlString = transferUrl(urlString);

                // In non-release builds the final URL is passed to a test helper for checking.
                if (!EnvironmentConfig.IS_RELEASE_PACKGAGE) {
                    TestHttpRequestUtils.getInstance().checkIsHttpRequest(sContext, urlString);
                }

                // Only the URL changes; newBuilder carries over the method, headers and body.
                Request.Builder newBuilder = request.newBuilder();
                Request newRequest = newBuilder.url(urlString).build();
                return chain.proceed(newRequest);
            }
        };
    }

    public static String transferUrl(String urlString) {
        if (!TextUtils.isEmpty(urlString) && urlTransferMap != null) {
            String[] split = urlString.split("\\?", 2);
            if (split == null) {
                return urlString;
            }
            String matchUrl = null;
            String params = null;
            if (split.length > 0) {
                matchUrl = split[0];
            }
            if (split.length > 1) {
                params = split[1];
            }
            if (TextUtils.isEmpty(matchUrl)) {
                return urlString;
            }
            LOGGER.i(logTag, "matchUrl:" + matchUrl);
            String transferUrl = urlTransferMap.get(matchUrl);
            // A single trailing slash is dropped, and only when the exact key has no non-empty
            // value.
            if (TextUtils.isEmpty(transferUrl) && matchUrl.endsWith("/")) {
                matchUrl = matchUrl.substring(0, matchUrl.length() - 1);
                transferUrl = urlTransferMap.get(matchUrl);
            }
            if (!TextUtils.isEmpty(transferUrl)) {
                if (TextUtils.isEmpty(params)) {
                    urlString = transferUrl;
                } else {
                    urlString = transferUrl + "?" + params;
                }
                LOGGER.i(logTag, "urlTransfer:" + matchUrl + ":" + transferUrl + ":" + urlString);
            } else {
                return urlString;
            }
        }
        return urlString;
    }

    /**
     * 上次获取Url Map的时间
     */
    private static long lastUrlMapUpdateTime;

    /**
     * Url Map更新频率：2个小时
     */
    private static final long URL_MAP_UPDATE_INTERVAL_MS = 1000 * 60 * 120;

    /**
     * Installs the map and restarts the two-hour timer, so a map set from outside also delays the
     * next background reload.
     */
    public static synchronized void setUrlTransferMap(Map urlTransferMap) {
        LOGGER.i(logTag, "setMap:" + urlTransferMap);
        HttpClientManager.urlTransferMap = urlTransferMap;
        lastUrlMapUpdateTime = System.currentTimeMillis();
    }

    /**
     * Runs loadUrlTransferMap on the io scheduler. Because of defer, an exception from the load,
     * such as bad JSON, reaches onError instead of the calling thread. The subscriber unsubscribes
     * itself once it finishes or fails.
     */
    public static void updateUrlTransferMapAsync() {
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                loadUrlTransferMap();
                LOGGER.i(logTag, "updateMap:" + Process.myPid());
                return Observable.just("");
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                unsubscribe();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                unsubscribe();
            }
        });
    }

    /**
     * Reads the JSON saved by saveUrlTransferString and installs the result field of the parsed
     * bean. An empty string leaves the current map in place, while a bean whose result is null
     * clears it, so requests pass through again.
     */
    public static void loadUrlTransferMap() {
        String json = loadUrlTransferString(sContext, "");
        if (TextUtils.isEmpty(json)) {
            return;
        }
        UrlTransferBean bean = new Gson().fromJson(json, UrlTransferBean.class);
        if (bean != null) {
            setUrlTransferMap(bean.result);
        }
    }

    /**
     * Starts an asynchronous hosts load and returns a resolver that reads dnsMap on every lookup,
     * so entries loaded later apply to later lookups.
     */
    private static Dns createDnsResolver() {
        loadDnsMapAsync();
        return new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                if (dnsMap != null) {
                    String dnsValue = dnsMap.get(hostname);
                    if (!TextUtils.isEmpty(dnsValue)) {
                        LOGGER.i("okhttp_dns", "dsnMatch:" + hostname + ":ip:" + dnsValue);
                        String[] split = dnsValue.split("\\.");
                        if (split != null && split.length == 4) {
                            byte[] bytes = {
                                    (byte) (Integer.parseInt(split[0]) & 0xff),
                                    (byte) (Integer.parseInt(split[1]) & 0xff),
                                    (byte) (Integer.parseInt(split[2]) & 0xff),
                                    (byte) (Integer.parseInt(split[3]) & 0xff)
                            };
                            return Arrays.asList(InetAddress.getByAddress(bytes));
                        }
                    }

                }
                return Arrays.asList(InetAddress.getAllByName(hostname));
            }
        };
    }

    /**
     * 全局唯一的Dns Map
     */
    private static Map<String, String> dnsMap;

    /**
     * Replaces dnsMap with a fresh parse of the saved hosts text. When the text is empty dnsMap
     * becomes null, which sends every lookup to the system resolver.
     */
    public static void loadDnsMapAsync() {
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                String hostsString = loadHostsString(sContext, "");
                dnsMap = parseDnsMap(hostsString);
                return Observable.just("");
            }
        }).subscribeOn(Schedulers.io()).subscribe(new SubscriberAdapter<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                unsubscribe();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                unsubscribe();
            }
        });

    }

    private static synchronized HashMap parseDnsMap(String body) {
        HashMap<String, String> resultMap = new HashMap<>();

        if (TextUtils.isEmpty(body)) {
            return null;
        }
        String[] data = body.trim().split("\n");
        if (data == null) {
            return null;
        }
        for (String dnsInfo : data) {
            if (TextUtils.isEmpty(dnsInfo)) {
                continue;
            }
            String[] dnsInfoList = dnsInfo.split(" ");

            // 每行格式为 "ip host"，至少需要两段
            if (dnsInfoList == null || dnsInfoList.length < 2) {
                continue;
            }
            LOGGER.i("okhttp_dns", "dnsKey:" + dnsInfoList[1] + ":dnsValue:" + dnsInfoList[0]);
            resultMap.put(dnsInfoList[1], dnsInfoList[0]);

        }
        return resultMap;
    }

    private final static String KEY_URL_TRANSFER = "urlTransfer745";

    /**
     * IPC存数据
     */
    public static void saveUrlTransferString( Context context,String value) {
        if (TextUtils.isEmpty(KEY_URL_TRANSFER)) {
            return;
        }
        // Writes the key and value columns through the provider's update call, so the value is
        // stored in the provider rather than in this class. Any failure is silently dropped.
        Uri uri = Uri.withAppendedPath(BASE_URI, "string");
        ContentValues values = new ContentValues();
        values.put("key", KEY_URL_TRANSFER);
        values.put("value", value);
        try {
            context.getApplicationContext().getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {
        }
    }

    /**
     * IPC取数据
     */
    private static String loadUrlTransferString( Context context,String defaultValue) {
        try {

            // The query passes the key and the default as selectionArgs. It returns the value
            // column of the first row, and a null cursor or an empty result falls through to the
            // default.
            Uri uri = Uri.withAppendedPath(BASE_URI, "string");
            String[] selectionArgs = new String[]{KEY_URL_TRANSFER, String.valueOf(defaultValue)};
            Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, selectionArgs, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    return value;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable  e) {
            // Any failure, including a null context, is reported to the crash manager and the
            // default is returned.
            CatchUICrashManager.getInstance().sendToBugly(e);
        }

        return defaultValue;
    }


    private final static String KEY_HOSTS= "hoststest";

    /**
     * Performs the same provider write as saveUrlTransferString, but under the hosts key, and logs
     * the value before saving.
     */
    public static void saveHostsString( Context context,String value) {
        LOGGER.i("okhttp_dns", "dsnSrc:" + value);

        if (TextUtils.isEmpty(KEY_HOSTS)) {
            return;
        }

        Uri uri = Uri.withAppendedPath(BASE_URI, "string");
        ContentValues values = new ContentValues();
        values.put("key", KEY_HOSTS);
        values.put("value", value);
        try {
            context.getApplicationContext().getContentResolver().update(uri, values, null, null);
        } catch (Exception e) {

        }
    }

    /**
     * Performs the same query as loadUrlTransferString, but under the hosts key.
     */
    public static String loadHostsString( Context context,String defaultValue) {
        try {

            Uri uri = Uri.withAppendedPath(BASE_URI, "string");
            String[] selectionArgs = new String[]{KEY_HOSTS, String.valueOf(defaultValue)};
            Cursor cursor = context.getApplicationContext().getContentResolver().query(uri, null, null, selectionArgs, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    String value = cursor.getString(cursor.getColumnIndex("value"));
                    return value;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Throwable  e) {
            CatchUICrashManager.getInstance().sendToBugly(e);
        }

        return defaultValue;
    }

    /**
     * 网络可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Returns true only when an active network exists and reports both isConnected and the
        // CONNECTED state.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected()
                    && networkInfo.getState() == NetworkInfo.State.CONNECTED;
        }
        return false;
    }

    /**
     * Wifi已连接
     */
    public static boolean isWifiConnected(Context context) {
        boolean result = false;

        if (null != context) {

            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Checks whether the Wi-Fi network entry is available, not whether it is connected. A
            // null context gives false.
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (null != networkInfo) {
                result = networkInfo.isAvailable();
            }
        }

        return result;
    }

}
