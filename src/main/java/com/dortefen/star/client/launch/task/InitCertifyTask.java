/*
 * Starts the device-fingerprint SDK and keeps its IDs in sync with login and local storage. call
 * registers a login callback and runs initDeviceId once, and each successful login runs it again.
 * initDeviceId clears the cached IDs, registers two listeners that refresh the login request
 * parameter, store the new value and post a CertifyDeviceEvent on the RxDataManager bus, then
 * starts the SDK with the current user ID and posts a launch fingerprint action log. Failures are
 * caught and reported with a different safe tag.
 */
package com.dortefen.star.client.launch.task;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dortefen.ApplicationHolder;
import com.dortefen.actionlog.builder.ActionLogBuilder;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.storage.KvCache;
import com.dortefen.star.client.StarTrace;
import com.dortefen.town.supportor.log.TLog;
import com.dortefen.xxzl.deviceid.CidEventListener;
import com.dortefen.xxzl.deviceid.DeviceIdManager;
import com.dortefen.xxzl.deviceid.UpdateListener;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 初始化设备指纹
 */

public class InitCertifyTask implements Callable<Void> {

    /**
     * Key for the cached smart ID in the SP-backed store; CID_KEY plays the same role for the CID.
     */
    public static final String XXZL_SID = "XXZL_SID";
    public static final String CID_KEY = "XXZL_CID";

    /**
     * Re-runs initDeviceId only after a successful login that returns a bean, so the SDK is
     * started again with the new user ID; a failed login or a null bean changes nothing.
     */
    private final LoginCallback mLoginCallback = new SimpleLoginCallback() {
        @Override
        public void onLoginFinished(boolean success, String msg,
                                    @Nullable LoginSDKBean loginBean) {
            super.onLoginFinished(success, msg, loginBean);

            if (success && loginBean != null) {
                initDeviceId(ApplicationHolder.getApplication());
            }
        }
    };

    @Override
    public Void call() {
        StarTrace.d("StarTrace.init", InitCertifyTask.class.getSimpleName());
        // Start time for the duration log below, which covers the callback registration and the
        // synchronous part of initDeviceId.
        long t = System.currentTimeMillis();
        LoginClient.register(mLoginCallback);
        initDeviceId(ApplicationHolder.getApplication());
        TLog.d("InitCertifyTask","totelTime" + (System.currentTimeMillis() - t));
        return null;
    }

    private void initDeviceId(Context context) {
        try {
            // Both listeners below capture this engine, so their writes go to the same store that
            // is cleared just after.
            KvCache.KvCacheEngine cacheEngine = RxDataManager.getInstance().createSPPersistent();

            // 清除设备id缓存
            cacheEngine.deleteStringSync(XXZL_SID);
            cacheEngine.deleteStringSync(InitCertifyTask.CID_KEY);

            // Reports a new smart ID; the event it posts carries only smartId, with cid left null.
            DeviceIdManager.registerUpdateListener(context, new UpdateListener() {
                @Override
                public void onUpdate(String cid, String deviceId) {
                    TLog.print("InitCertifyTask", "addUpdateListener deviceId " + cid + " smartId " + deviceId);
                    //设置额外的参数
                    String xxzlid = DeviceIdManager.getCidCompat(context);
                    String deviceId2 = DeviceIdManager.getSmartId(context);
                    // The login request parameter is updated only when a CID is available, but the
                    // smart ID is stored either way.
                    if (!TextUtils.isEmpty(xxzlid)) {
                        HashMap<String, String> xxzlReqTag = new HashMap<>();
                        xxzlReqTag.put("xxzlcid", xxzlid);
                        LoginClient.setReqExtendParams(xxzlReqTag);
                    }
                    cacheEngine.putStringSync(XXZL_SID, deviceId2);

                    // 设备指纹变更事件
                    CertifyDeviceEvent event = new CertifyDeviceEvent(null, deviceId2);
                    RxDataManager.getBus().post(event);
                }
            });
            DeviceIdManager.registerCidListener(context, new CidEventListener() {
                @Override
                public void onCidChanged(String cid) {
                    TLog.print("InitCertifyTask", "addCidCallBack cid " + cid);
                    String xxzlId = DeviceIdManager.getCidCompat(context);
                    if (!TextUtils.isEmpty(xxzlId)) {
                        HashMap<String, String> xxzlReqTag = new HashMap<>();
                        xxzlReqTag.put("xxzlcid", xxzlId);
                        LoginClient.setReqExtendParams(xxzlReqTag);
                    }
                    // Stored with no emptiness check, so the cache holds whatever CID the SDK
                    // reports, empty or not.
                    cacheEngine.putStringSync(InitCertifyTask.CID_KEY, xxzlId);

                    // 后台cid更新事件
                    CertifyDeviceEvent event = new CertifyDeviceEvent(xxzlId, null);
                    RxDataManager.getBus().post(event);
                }
            });
            // Both listeners are registered before this call, so they are in place for any update
            // the SDK reports from init onward.
            DeviceIdManager.init(context, "YOUR_DEVICE_ID_APP_KEY", LoginClient.getUserID(context));

            String cid = DeviceIdManager.getCidCompat(context);
            // A null or empty CID is logged as "--" so the action log always carries a value.
            if (TextUtils.isEmpty(cid)) {
                cid = "--";
            }
            // Safe tag "3" marks a completed init in this log; the catch block posts "4" for a
            // failed one.
            ActionLogBuilder.create()
                    .setPageType("launch")
                    .setActionType("fingerprint")
                    .setActionEventType("tzsafe")
                    .setCustomParams("tz_safetag", "3")
                    .setCustomParams("tz_xxzl_cid", cid) // CID
                    .post();
            TLog.print("InitCertifyTask", "init");
        } catch (Exception e) {
            TLog.e("InitCertifyTask", "DeviceIdSDK initialize failed", e);

            String cid = "--";
            ActionLogBuilder.create()
                    .setPageType("launch")
                    .setActionType("fingerprint")
                    .setActionEventType("tzsafe")
                    .setCustomParams("tz_xxzl_cid", cid)
                    .setCustomParams("tz_safetag", "4")
                    .post();
        }
    }

    /**
     * 设备指纹变更事件，{@link CertifyDeviceEvent#cid} 或 {@link CertifyDeviceEvent#smartId} 其一不为空。
     */
    public static class CertifyDeviceEvent {
        public String cid;       // 后台cid，对应XXZL_CID
        public String smartId;   // 设备指纹，对应XXZL_SID

        public CertifyDeviceEvent(String cid, String smartId) {
            this.cid = cid;
            this.smartId = smartId;
        }
    }


}
