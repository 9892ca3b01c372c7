/*
 * The contract a host module implements and hands to BioAuth.inject; BioAuth forwards each of its
 * static calls here. The Type and Kind annotations limit int arguments to the BioType and
 * QueryKind constants for lint checks only, because they are kept in source and not at runtime.
 * isReady's result is returned unchanged to BioAuth callers as a SupportState value.
 */
package com.dortefen.loginsdk.thirdapi.bioauth;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * BioAuth passes the dialog listener through even when it is null, so open and verify
 * implementations have to accept a null dialog.
 */
public interface IBiometricAuth {

    /**
     * kps类型注解
     */
    @IntDef({BiometricConsts.BioType.FINGERPRINT_AUTH, BiometricConsts.BioType.FACEID_AUTH})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type {
    }

    /**
     * query类型注解
     */
    @IntDef({BiometricConsts.QueryKind.DEVICE, BiometricConsts.QueryKind.IS_ENROLLED, BiometricConsts.QueryKind.IS_FROZEN, BiometricConsts.QueryKind.SERVER_SUPPORT_STATE})
    @Retention(RetentionPolicy.SOURCE)
    @interface Kind {
    }

    /**
     * 查询该用户在该设备和服务端对某种类型生物验证的工作状态描述
     *
     * @param type      指纹识别、脸容识别
     */
    int isReady(@Type int type);

    /**
     * 绑定行为
     */
    void open(@Type int type,
              @NonNull String uid,
              @NonNull BioAuthUserListeners.IBioRequestListener listener,
              BioAuthUserListeners.IBioAuthStateListener dialog);

    /**
     * 使用行为
     */
    void verify(@Type int type, @NonNull String uid, @NonNull String orderId, @NonNull BioAuthUserListeners.IBioRequestListener listener,
                BioAuthUserListeners.IBioAuthStateListener dialog);

    /**
     * 初始化查询业务
     */
    void init(boolean reset);
    /**
     * 取消当前流程
     */
    void cancel();

    /**
     * 释放查询业务
     */
    void shutDown();

    /**
     * 释放弹窗view
     */
    void clear();
}
