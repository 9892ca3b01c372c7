/*
 * Flags plain-http request URLs by posting a system notification, but only while a stored on/off
 * switch is set. A lazily created singleton holds the notification manager, a cached copy of the
 * switch and a running notification id. sendNotification runs init on first use, and init loads
 * the switch from preference storage through RxDataManager. changeTestState updates both the
 * cached field and the stored value, while isNeedTestHttpRequest re-reads storage on each call.
 * The static save and get helpers pass the file name through dealPreName, so every caller using
 * the same name reaches the same preference file.
 */
package com.dortefen.commons.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.dortefen.rx.RxDataManager;

/**
 * 检测http协议请求的地址列表
 */
public class TestHttpRequestUtils {

    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile TestHttpRequestUtils instance;
    /**
     * 防止多个请求过来，创建的notification被覆盖，无法展示
     */
    private int notificationId;
    /**
     * Stays null until init obtains the service; sendNotification treats null as not yet
     * initialised and retries init on each call until the lookup succeeds.
     */
    private NotificationManager mNotificationManager;

    /**
     * 存储判断检测http请求的开关
     */
    public static final String WUBA_TEST_HTTP_REQUEST_SP_NAME = "wuba_test_http_request_sp";
    public static final String KEY_WUBA_IS_NEED_TEST_HTTP_REQUEST = "key_wuba_is_need_test_http_request";
    /**
     * Cached copy of the stored switch, loaded by init and otherwise changed only by
     * changeTestState; sendNotification reads this field rather than storage.
     */
    private boolean isNeedTestHttpRequest;

    private TestHttpRequestUtils() {}

    public static TestHttpRequestUtils getInstance() {
        if (instance == null) {
            synchronized (TestHttpRequestUtils.class){
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                if (instance == null) {
                    instance = new TestHttpRequestUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化
     * @param context
     */
    private void init(Context context) {
        if (context == null) {
            return;
        }
        // The counter restarts at this value whenever init runs, and init runs only while the
        // manager is still null.
        notificationId = 199;
        mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Defaults to false, so with no stored value nothing is ever posted.
        isNeedTestHttpRequest = getBoolean(context,
                WUBA_TEST_HTTP_REQUEST_SP_NAME, KEY_WUBA_IS_NEED_TEST_HTTP_REQUEST, false);
    }

    /**
     * 是否需要检测http协议请求
     *
     * @param context
     * @return
     */
    public boolean isNeedTestHttpRequest(Context context) {
        // Reads storage on every call instead of the cached field, so it reflects the last
        // changeTestState even before init has run.
        return getBoolean(context,
                WUBA_TEST_HTTP_REQUEST_SP_NAME, KEY_WUBA_IS_NEED_TEST_HTTP_REQUEST, false);
    }

    /**
     * 是否是http协议
     *
     * @param url 地址
     * @return
     */
    public boolean isUrlHttpScheme(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any parse exception is swallowed and counted as not http.
        try {
            return isUrlHttpScheme(Uri.parse(url));
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否是http协议
     *
     * @param uriAddress uri
     * @return
     */
    public boolean isUrlHttpScheme(Uri uriAddress) {
        return uriAddress != null && TextUtils.equals(uriAddress.getScheme(), "http");
    }

    /**
     * 发送http协议的请求地址通知
     *
     * @param context    上下文对象
     * @param httpRequestUrl 地址
     */
    private boolean sendNotification(Context context, String httpRequestUrl) {
        if (context == null) {
            return false;
        }
        // The first call with a usable context runs init; the second null check covers a failed
        // service lookup.
        if (mNotificationManager == null) {
            init(context);
        }
        if (mNotificationManager == null) {
            return false;
        }
        // 非工程模式直接不做处理  直接返回
        if (!isNeedTestHttpRequest) {
            return false;
        }
        // From API 26 a notification has to belong to a channel, so the group and channel are
        // registered before building; registering the same ids again updates them rather than
        // adding new ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "常规通知";
            String id = "normal_notification";
            String channelId = "notice_project";
            String channelName = "工程模式";
            compatNotificationAbove26(id, description, channelId, channelName);
        }
        // The channel id set further down has to match the channelId registered above, or the
        // notification has no valid channel on API 26 and above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker("捕捉到http请求");
        builder.setContentTitle("http请求");
        // An empty URL leaves the notification with a title only.
        if (!TextUtils.isEmpty(httpRequestUrl)) {
            builder.setContentText(httpRequestUrl);
        }
        builder.setAutoCancel(true);
        builder.setSmallIcon(2131231768);
        builder.setDefaults(Notification.DEFAULT_ALL);
        // 将id传递给notification
        builder.setChannelId("notice_project");
        Notification notification = builder.build();

        // Posting before incrementing means the first notification after init uses the starting id
        // and each later one uses the next integer.
        mNotificationManager.notify(notificationId, notification);
        // 自增
        notificationId++;
        // true only when a notification was actually posted; checkIsHttpRequest ignores the
        // result.
        return true;
    }

    /**
     * Creates the group first and then a default-importance channel assigned to it; the id passed
     * to setGroup has to be the same string used to create the group.
     */
    @TargetApi(26)
    private void compatNotificationAbove26(String id, String description, String channelId, String channelName) {
        if (mNotificationManager == null) {
            return;
        }
        NotificationChannelGroup channelGroup = new NotificationChannelGroup(id, description);
        mNotificationManager.createNotificationChannelGroup(channelGroup);
        NotificationChannel channel = new NotificationChannel(channelId, channelName,
                NotificationManager.IMPORTANCE_DEFAULT);
        channel.setGroup(id);
        mNotificationManager.createNotificationChannel(channel);
    }

    /**
     * 检测地址是否是http协议 是则发送通知
     *
     * @param context
     * @param requestUrl
     */
    public void checkIsHttpRequest(Context context, String requestUrl) {
        // A null, empty, unparsable or non-http URL posts nothing; the switch itself is checked
        // later, inside sendNotification.
        if (isUrlHttpScheme(requestUrl)) {
            sendNotification(context, requestUrl);
        }
    }

    /**
     * 改变测试检测http请求状态 用于工程模式的切换
     *
     * @param context
     * @param isNeedTestHttpRequest
     */
    public void changeTestState(Context context, boolean isNeedTestHttpRequest) {
        if (context == null) {
            return;
        }
        // The cached field is updated first so the running instance reacts at once, and the stored
        // value is then written so isNeedTestHttpRequest and any later init read the new state.
        this.isNeedTestHttpRequest = isNeedTestHttpRequest;
        saveBoolean(context, WUBA_TEST_HTTP_REQUEST_SP_NAME, KEY_WUBA_IS_NEED_TEST_HTTP_REQUEST, isNeedTestHttpRequest);
    }

    /**
     * 保存Boolean
     *
     * @param context           上下文对象
     * @param fileName          Boolean文件名称
     * @param key               键
     * @param valueBooleanValue 值
     */
    public static void saveBoolean(@NonNull Context context, String fileName, String key, boolean valueBooleanValue) {
        // An empty key turns the save into a no-op.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        fileName = dealPreName(fileName);
        // The name goes through dealPreName, as in getBoolean, so the write and the later reads
        // reach the same file.
        RxDataManager.getInstance().createSPPersistent(fileName).putBooleanSync(key, valueBooleanValue);
    }

    /**
     * 获取保存的Boolean
     *
     * @param context      上下文对象
     * @param fileName     Boolean文件名称
     * @param key          键
     * @return 值
     */
    public static boolean getBoolean(@NonNull Context context, String fileName, String key) {
        return getBoolean(context, fileName, key, false);
    }

    /**
     * 获取保存的Boolean
     *
     * @param context      上下文对象
     * @param key          键
     * @param defaultValue 默认值
     * @return 值
     */
    public static boolean getBoolean(@NonNull Context context, String key, boolean defaultValue) {
        // A null fileName makes dealPreName pick the default file, so this overload reads a
        // different file from any overload given a name.
        return getBoolean(context, null, key, defaultValue);
    }

    /**
     * 获取保存的Boolean
     *
     * @param context      上下文对象
     * @param fileName     Boolean文件名称
     * @param key          键
     * @param defaultValue 默认值
     * @return 值
     */
    public static boolean getBoolean(@NonNull Context context,
                                     String fileName, String key, boolean defaultValue) {
        // An empty key returns the default without touching storage.
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        fileName = dealPreName(fileName);
        return RxDataManager.getInstance().createSPPersistent(fileName).getBooleanSync(key, defaultValue);
    }

    /**
     * 如果未传入，则设置默认SP的文件名称
     *
     * @param fileName
     * @return
     */
    public static String dealPreName(String fileName) {
        // "wuba_test_http_request_sp" becomes "com.dortefen.wuba_test_http_request_sp", and null or ""
        // becomes "com.dortefen.def_sp_file".
        if (fileName == null || fileName.isEmpty()) {
            fileName = "com.dortefen.def_sp_file";
        } else {
            fileName = "com.dortefen." + fileName;
        }
        return fileName;
    }
}
