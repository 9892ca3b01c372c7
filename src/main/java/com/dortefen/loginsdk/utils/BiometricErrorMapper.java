package com.dortefen.loginsdk.utils;

import com.dortefen.loginsdk.thirdapi.bioauth.BiometricConsts;

/**
 * Texts of biometric failures, and which failures should send the user to another login way.
 */
public class BiometricErrorMapper {

    public static String getErrorMsg(int code, int biometricType) {
        boolean face = biometricType == BiometricConsts.BioType.FACEID_AUTH;
        switch (code) {
            case BiometricConsts.AuthErrCode.ERR_AUTH_FAILED:
                return face ? "人脸验证失败" : "指纹验证失败";
            case BiometricConsts.AuthErrCode.ERR_NET:
                return "网络异常，请稍后重试";
            case BiometricConsts.AuthErrCode.ERR_CHALLENGE:
                return "验证信息已失效，请重试";
            case BiometricConsts.AuthErrCode.IMPL_NULL:
            case BiometricConsts.AuthErrCode.ERR_INIT_FAILED:
                return face ? "当前设备不支持人脸登录" : "当前设备不支持指纹登录";
            default:
                return "";
        }
    }

    /** Failures after which biometric login cannot succeed on this device now. */
    public static boolean isSwitchLoginError(int code) {
        return code == BiometricConsts.AuthErrCode.IMPL_NULL
                || code == BiometricConsts.AuthErrCode.ERR_INIT_FAILED;
    }
}
