package com.dortefen.xxzl.deviceid.sensor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dortefen.xxzl.deviceid.config.ConfigStore;
import com.dortefen.xxzl.deviceid.config.DeviceCache;
import com.dortefen.xxzl.deviceid.crypto.Cipher2;
import com.dortefen.xxzl.deviceid.tracker.Tracker;
import com.dortefen.xxzl.deviceid.request.ConfigRequest;
import com.dortefen.xxzl.deviceid.request.SmartIdFallbackRequest;
import com.dortefen.xxzl.deviceid.request.SmartIdRequest;
import com.dortefen.xxzl.deviceid.request.TokenRequest;
import com.dortefen.xxzl.deviceid.net.Codec;
import com.dortefen.xxzl.deviceid.net.HttpError;
import com.dortefen.xxzl.deviceid.net.HttpConnection;
import com.dortefen.xxzl.deviceid.net.JsonCallback;
import com.dortefen.xxzl.deviceid.net.ProtocolDataReceiver;
import com.dortefen.xxzl.deviceid.net.Encoder;
import com.dortefen.xxzl.deviceid.info.Decoder;
import com.dortefen.xxzl.deviceid.info.AppContext;
import com.dortefen.xxzl.deviceid.info.Logger;
import com.dortefen.xxzl.deviceid.info.PrefStore;

import org.json.JSONObject;

public class GetDeviceidTask {

    private static final String Tag = "GetDeviceidTask";

    public static String defaultAppKey = "YOUR_APP_KEY";
    private static Context context;
    private static String appId;
    private static String appKey = defaultAppKey;
    private static String sessionId;
    private static String deviceId;
    private static HandlerThread sidThread;
    private static Handler handler;
    private int requestCount = 0;
    private int retryCounter = 0;
    private int retryNetErr = 0;
    private String cid;
    private String smartId;
    private String sid;

    public GetDeviceidTask(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        if (appKey == null || appKey.isEmpty()) {
            Logger.d(Tag, "GetDeviceidTask: use default appkey");
        } else {
            this.appKey = appKey;
        }
        this.requestCount = 0;
        DeviceCache.getInstance().load();
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static String getAppId() {
        return appId;
    }

    public void requestToken() {
        Logger.d(Tag, "getTokenCidDeviceId: start");
        cid = PrefStore.getCid();
        if (!TextUtils.isEmpty(cid)) {
            Logger.d(Tag, "local has cid. use it first");
            broadcastCid(cid);
        }
        TokenRequest request = new TokenRequest();
        ProtocolDataReceiver dataReceiver = new ProtocolDataReceiver();
        dataReceiver.setEncoder(request.getEncoder());
        HttpConnection conn =
                new HttpConnection(request, dataReceiver).setListener(new JsonCallback() {
                    @Override
                    public void onJsonResponse(HttpConnection conn, HttpError err,
                                               JSONObject resp) {
                        if (resp == null || resp.optInt("code") != 200) {
                            onCidFailed(resp);
                            return;
                        }
                        if (saveCidResult(resp.optString("data"))) {
                            requestConfig();
                        } else {
                            retryGetToken(-2);
                        }
                    }
                });
        conn.setConnectTimeout(3000);
        conn.setReadTimeout(3000);
        conn.execute();
    }


    private void onCidFailed(JSONObject resp) {
        Logger.d(Tag, "get cid failed. still broadcast use local cache");
        String localCid = PrefStore.getCid();
        if (!TextUtils.isEmpty(localCid)) {
            cid = localCid;
            broadcastCid(cid);
        }
        retryGetToken(-1);
    }

    // err: -1 network error, -2 no cid in the response
    public void retryGetToken(int err) {
        if (retryCounter++ < 3 && err == -2 ||
                retryNetErr++ < 3 && err == -1) {
            Logger.d(Tag, "retry get token for err " + (err == -1 ? "NET ERR" :
                    "GET TOKEN FAIL"));
            long delayMs = err == -1 ? 30 * 1000L : 3000L;

            try {
                Thread.sleep(delayMs);
                requestToken();
            } catch (InterruptedException e) {

            }
        } else {
            String localCid = PrefStore.getCid();
            String errCid = Integer.toString(err);
            if (!TextUtils.isEmpty(localCid)) {
                cid = localCid;
                errCid = cid;
            }
            broadcastCid(errCid);
        }
    }

    int confRetryCount = 0;

    public void requestConfig() {
        initHandler();
        ConfigRequest request = new ConfigRequest(0);
        ProtocolDataReceiver dataReceiver = new ProtocolDataReceiver();
        dataReceiver.setEncoder(request.getEncoder());
        HttpConnection conn =
                new HttpConnection(request, dataReceiver).setListener(new JsonCallback() {

                    @Override
                    public void onJsonResponse(HttpConnection conn, HttpError err, JSONObject resp) {
                        handleConfResponse(resp);
                    }
                });
        conn.execute();
    }

    private void handleConfResponse(JSONObject resp) {
        Log.d(Tag, "onGetConfSucc: " + resp);
        if (resp == null || resp.optInt("code") != 200) {
            retryGetConf(resp);
            return;
        }
        Cipher2 cipher = new Cipher2();
        cipher.setKey("YOUR_CONFIG_KEY");
        String data = Decoder.decode(cipher.decrypt(Codec.decode(resp.optString("data"))));
        String[] results = data.split("\u0001\u0001");
        if (results.length > 1) {
            Tracker.update(results[1]);
        }

        String smartConf = results[0];
        PrefStore.saveConfig(smartConf);

        Logger.d(Tag, "onGetConfSucc: start smartid msg");
        handler.sendMessage(handler.obtainMessage(10010));
    }

    private void retryGetConf(JSONObject resp) {
        Log.d(Tag, "retryGetConf: for err " + resp);
        if (confRetryCount++ < 3) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestConfig();
                }
            });
        } else {
            Log.d(Tag, "retryGetConf: retry end fail to get conf " + resp);
        }
    }


    // data: cid, deviceId, sessionId[, config[, smart id config]]
    private boolean saveCidResult(String dataStr) {
        String[] results = dataStr.split("\u0001\u0001");
        try {
            cid = results[0];
            deviceId = results[1];
            sessionId = results[2];
        } catch (Throwable e) {

        }

        if (results.length > 3 && !TextUtils.isEmpty(results[3])) {
            String conf = results[3];
            applyConfig(conf);
        }

        if (results.length > 4 && !TextUtils.isEmpty(results[4])) {
            String enableS = results[4];
            PrefStore.saveConfig(enableS);
        }

        boolean ok = false;
        if (!TextUtils.isEmpty(cid)) {
            PrefStore.saveCid(cid);
            broadcastCid(cid);
            ok = true;
        } else {
            Logger.d(Tag, "fail to get cid from srv");
        }

        if (!TextUtils.isEmpty(deviceId)) {
            PrefStore.saveDeviceId(deviceId);
        }
        return ok;
    }

    // "-1" resets the local cache, anything else is stored as the new config
    private void applyConfig(String configText) {
        try {
            Logger.d("config json from server is " + configText);
            if (configText.equalsIgnoreCase("-1")) {
                DeviceCache.getInstance().delete();
                DeviceCache.getInstance().load();
            } else {
                ConfigStore.getInstance().load(configText);
                ConfigStore.getInstance().save();
            }
        } catch (Throwable e) {

        }
    }

    private void initHandler() {
        if (sidThread == null) {
            sidThread = new HandlerThread("sidThread");
            sidThread.start();
        }
        if (handler == null) {
            handler = new Handler(sidThread.getLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    switch (msg.what) {
                        case 10010:
                            waitThenGetSmartId();
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private void waitThenGetSmartId() {
        try {
            boolean isSamsung = Build.BRAND.toLowerCase().contains("samsung");
            if (isSamsung) {
                Thread.sleep(5000);
            } else {
                Thread.sleep(2000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        getSmartIdSid();
        triggerDeviceIdTask();
    }

    private void triggerDeviceIdTask() {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        SensorCollector.getInstance().start();
                    } catch (Throwable e) {

                    }
                }
            });
        } catch (Throwable e) {

        }
    }

    private void getSmartIdSid() {
        Logger.d(Tag, "getSmartIdSid: start");
        if (!ConfigStore.getInstance().getReportSection().isReportEnabled()) {
            Logger.d(Tag, "getSmartIdSid: cfg disable");
            return;
        }
        System.currentTimeMillis();
        SmartIdRequest request = new SmartIdRequest();
        ProtocolDataReceiver dataReceiver = new ProtocolDataReceiver();
        dataReceiver.setEncoder(request.getEncoder());
        request.setPayload(Encoder.encode(AppContext.get()));
        HttpConnection conn =
                new HttpConnection(request, dataReceiver).setListener(new JsonCallback() {

                    @Override
                    public void onJsonResponse(HttpConnection conn, HttpError err, JSONObject resp) {
                        if (resp == null || resp.optInt("code") != 200 ||
                                !saveSmartIds(resp, false)) {
                            fetchSmartIdWithRetry();
                        }
                    }
                });
        conn.execute();
    }

    // data: smartId, sid, cid[, smart id config]
    private boolean saveSmartIds(JSONObject resp, boolean onlyCache) {
        boolean ok;
        if (resp != null && resp.optInt("code") == 200) {
            String dataStr = resp.optString("data");
            if (!TextUtils.isEmpty(dataStr)) {
                String[] ids = dataStr.split("\u0001\u0001");
                String tmpSs = ids[0];
                String tmpSid = ids.length > 1 ? ids[1] : "";
                String tmpCid = ids.length > 2 ? ids[2] : "";

                if (ids.length > 3 && !TextUtils.isEmpty(ids[3])) {
                    String newConf = ids[3];
                    PrefStore.saveConfig(newConf);
                }

                if (!TextUtils.isEmpty(tmpSid)) {
                    sid = tmpSid;
                    PrefStore.saveSid(sid);
                }

                if (!TextUtils.isEmpty(tmpSs)) {
                    smartId = tmpSs;
                    PrefStore.saveSmartId(smartId);
                }

                if (!TextUtils.isEmpty(tmpCid) &&
                        !tmpCid.equalsIgnoreCase(PrefStore.getCid())) {
                    cid = tmpCid;
                    PrefStore.saveCid(cid);
                    broadcastCid(cid);
                }

                ok = onlyCache ? true :
                        !TextUtils.isEmpty(tmpSid) &&
                                (!TextUtils.isEmpty(tmpSs) ||
                                        TextUtils.isEmpty(appId));
                if (ok) {
                    broadcastSmartIds();
                    return true;
                }
            }
        } else {
            String respStr = resp == null ? "null" : resp.toString();
            Logger.d(Tag, "saveSmartIds: " +
                    "fail to save smart id. err response " + respStr +
                    " session id " + sessionId);
        }
        return false;
    }

    private void broadcastSmartIds() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("filter.deviceid");
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("smartId", smartId);
        intent.putExtra("sid", sid);
        manager.sendBroadcast(intent);
    }

    public void broadcastCid(String cid) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("filter.cid");
        intent.putExtra("cid", cid);
        manager.sendBroadcast(intent);
    }

    private void fetchSmartIdWithRetry() {
        requestCount++;

        SmartIdFallbackRequest fallbackRequest = new SmartIdFallbackRequest();
        ProtocolDataReceiver dataReceiver = new ProtocolDataReceiver();
        dataReceiver.setEncoder(fallbackRequest.getEncoder());
        HttpConnection connection =
                new HttpConnection(fallbackRequest, dataReceiver).setListener(new JsonCallback() {
                    @Override
                    public void onJsonResponse(HttpConnection conn, HttpError err, JSONObject resp) {
                        if (saveSmartIds(resp, false)) {
                            return;
                        }
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {

                        }
                        if (requestCount < 10) {
                            fetchSmartIdWithRetry();
                        } else {
                            saveSmartIds(resp, true);
                        }
                    }
                });
        connection.execute();
    }
}
