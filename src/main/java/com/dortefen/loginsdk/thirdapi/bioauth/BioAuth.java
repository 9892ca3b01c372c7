/*
 * A static facade over one caller-supplied IBiometricAuth. inject stores that implementation,
 * publishes the URL bridge into BiometricConsts.getter, and every other method then forwards to
 * the stored implementation. Before injection, isReady returns SUPPORT_NONE, open and verify
 * report IMPL_NULL to a non-null listener, and init, cancel, shutDown and clear only write a debug
 * log. So inject has to run before any biometric flow can work.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

import androidx.annotation.NonNull;

import com.dortefen.loginsdk.base.log.SLog;
import com.dortefen.loginsdk.network.ApiUrls;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BioAuth {
    private static final String TAG = "BioAuth#";
    /**
     * One implementation shared across the process; it stays null until inject, and a later inject
     * replaces it.
     */
    private static IBiometricAuth bioAuthImpl;

    /**
     * 用于获取生物验证模块工作中需要的actionurl，详见IBioAuthGetterBridge
     */
    private static IBioAuthGetterBridge urlsGetterImpl = new IBioAuthGetterBridge() {
        @Override
        public String getSupportUrl() {
            return ApiUrls.getSupportUrl();
        }

        @Override
        public String getASKUrl() {
            return ApiUrls.getAskUrl();
        }

        @Override
        public String getAuthkeyUrl() {
            return ApiUrls.getAuthkeyUrl();
        }

        @Override
        public String getOpenUrl() {
            return ApiUrls.getOpenUrl();
        }

        @Override
        public String getVerifyUrl() {
            return ApiUrls.getVerifyUrl();
        }
    };

    /**
     * 注入由调用方实现的IBiometricAuth实现
     * 如果模块没有实现注入就不能使用BioAuth中提供的其他任何方法
     *
     * @param auth 肯定不能是null
     */
    public static void inject(@NonNull IBiometricAuth auth) {
        BioAuth.bioAuthImpl = auth;
        // BiometricConsts.getter stays null until the first inject, so code that reads it earlier
        // sees null.
        BiometricConsts.getter = urlsGetterImpl;
        SLog.d(TAG, "生物指纹模块实例注入成功");
    }

    /**
     * 是否已经注入
     *
     * @return true 已注入 false未注入
     */
    public static boolean isInject() {
        return bioAuthImpl != null;
    }

    /**
     * 获取设备是否支持生物验证功能
     *
     * @return SupportState SUPPORT_ALL常规设备 SUPPORT_FINGER指纹设备 SUPPORT_FACEID仅面容设备 SUPPORT_NONE不支持（或实例未注入）
     */
    public static int isReady(int type) {
        if (bioAuthImpl != null) {
            return bioAuthImpl.isReady(type);
        }
        SLog.d(TAG, "isReady运行失败，impl为null");
        // Returning 0 lets callers treat a missing module exactly like a device with no biometric
        // support.
        return BiometricConsts.SupportState.SUPPORT_NONE;
    }

    /**
     * 开启生物认证——开通流程，此方法会有一些UI操作
     *
     * @param type     加密KPS类型
     * @param uid      用户的ppu id
     * @param listener 开通结果的反馈
     * @param dialog   生物验证流程过程的监听，可以为null
     */
    public static void open(@NonNull @BioType int type,
                            @NonNull String uid,
                            @NonNull BioAuthUserListeners.IBioRequestListener listener,
                            BioAuthUserListeners.IBioAuthStateListener dialog) {
        if (bioAuthImpl != null) {
            // The dialog state listener is passed through unchanged and may be null.
            bioAuthImpl.open(type, uid, listener, dialog);
        } else if (listener != null) {
            SLog.d(TAG, "bioAuthImpl为null！！");
            // The failure is delivered synchronously on the calling thread as success false with
            // code IMPL_NULL (11).
            listener.onResult(new BioAuthBean(false, BiometricConsts.AuthErrCode.IMPL_NULL));
        }
    }

    /**
     * 开启生物认证并获取加密结果——验证流程，此方法会有一些UI操作
     *
     * @param type     加密KPS类型
     * @param uid      用户的ppu id
     * @param orderId  订单id
     * @param listener 验证结果的反馈
     * @param dialog   生物验证流程过程的监听，可以为null
     */
    public static void verify(@NonNull @BioType int type,
                              @NonNull String uid,
                              @NonNull String orderId,
                              @NonNull BioAuthUserListeners.IBioRequestListener listener,
                              BioAuthUserListeners.IBioAuthStateListener dialog) {
        if (bioAuthImpl != null) {
            // Same as open, plus the orderId; the no-implementation path reports IMPL_NULL the
            // same way.
            bioAuthImpl.verify(type, uid, orderId, listener, dialog);
        } else if (listener != null) {
            SLog.d(TAG, "bioAuthImpl为null！！");
            listener.onResult(new BioAuthBean(false, BiometricConsts.AuthErrCode.IMPL_NULL));
        }
    }

    /**
     * 初始化查询服务
     */
    public static void init(boolean reset) {
        if (bioAuthImpl != null) {
            bioAuthImpl.init(reset);
        } else {
            SLog.d(TAG, "init 运行失败");
        }
    }

    /**
     * 取消当前工作流
     */
    public static void cancel() {
        if (bioAuthImpl != null) {
            bioAuthImpl.cancel();
        } else {
            SLog.d(TAG, "cancel运行失败");
        }
    }

    /**
     * 查询模块收工
     */
    public static void shutDown() {
        if (bioAuthImpl != null) {
            bioAuthImpl.shutDown();
        } else {
            SLog.d(TAG, "shutDown运行失败");
        }
    }

    /**
     * 弹窗重置
     */
    public static void clear() {
        if (bioAuthImpl != null) {
            bioAuthImpl.clear();
        } else {
            SLog.d(TAG, "shutDown运行失败");
        }
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface QueryType {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface BioType {
    }
}
