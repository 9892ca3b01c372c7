package com.dortefen.star.client.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.dortefen.star.client.push2.NormalPushHandler;
import com.dortefen.town.supportor.log.LogUtil2;
import com.dortefen.town.supportor.push.bean.PushMessageParser;
import com.dortefen.town.supportor.push.bean.WBUTownPushMessage;
import com.dortefen.town.supportor.push.listener.PushMessageListener;
import com.dortefen.town.supportor.push.permission.InstallListener;
import com.dortefen.town.supportor.push.permission.InstallStateSource;
import com.dortefen.wbpush.Push;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's push front: set up once at start (InitWPushTask), connected from the launch screen,
 * bound to the device's IMEI as alias, and the one place a received push message is parsed and
 * handed to the handler registered for its type. It is also the install-state source the OPPO
 * notification check waits on.
 */
public class PushManager implements InstallStateSource {
    public static final String TAG = "PushManager";

    private static final PushManager INSTANCE = new PushManager();

    private final List<PushMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private final List<InstallListener> installListeners = new CopyOnWriteArrayList<>();
    private final PushMessageParser parser = new PushMessageParser();
    private Context context;
    private volatile boolean connected;
    private volatile String alias;
    private volatile int savedVersion = -1;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the application context and registers the ordinary push handler; later calls do nothing.
     */
    public synchronized void init(Context context) {
        if (this.context != null || context == null) {
            return;
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        addPushMessageListener(new NormalPushHandler());
        LogUtil2.d(TAG, "init");
    }

    public static void connectPushService(Context context) {
        PushManager manager = getInstance();
        manager.init(context);
        manager.connected = true;
        LogUtil2.d(TAG, "connectPushService");
        // the connected service reports the install state: 1 (the notification notice) on an OPPO phone whose app
        // notifications are off, else 0
        manager.onVersionChecked(Push.getInstance().isSupportOppo()
                && !NotificationManagerCompat.from(manager.context).areNotificationsEnabled() ? 1 : 0);
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Binds the device id as the push alias; an empty id is ignored.
     */
    public void bindAlias(String alias) {
        if (!TextUtils.isEmpty(alias)) {
            this.alias = alias;
            LogUtil2.d(TAG, "bindAlias " + alias);
        }
    }

    public String getAlias() {
        return alias;
    }

    public void addPushMessageListener(PushMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    /**
     * A push arrives as JSON: it is parsed and handed to each listener of its type.
     */
    public void onPushMessage(String json) {
        WBUTownPushMessage message = parser.parse(json);
        if (message == null) {
            return;
        }
        int type = message.getContent() == null ? 0 : message.getContent().getType();
        for (PushMessageListener listener : messageListeners) {
            if (listener.getPushType() == type) {
                listener.onPushReceived(message);
            }
        }
    }

    /**
     * The version state the push service reports; -1 until it has reported.
     */
    @Override
    public int getSavedVersion() {
        return savedVersion;
    }

    public void onVersionChecked(int versionCode) {
        savedVersion = versionCode;
        for (InstallListener listener : installListeners) {
            listener.onVersionChecked(versionCode);
        }
    }

    @Override
    public void releaseListener() {
        installListeners.clear();
    }

    @Override
    public void addListener(InstallListener listener) {
        if (listener != null) {
            installListeners.add(listener);
        }
    }
}
