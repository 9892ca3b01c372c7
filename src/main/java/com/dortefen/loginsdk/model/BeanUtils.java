package com.dortefen.loginsdk.model;

import com.dortefen.loginsdk.database.dao.biometric.UserBiometricBean;

/**
 * Turns passport answers into local records.
 */
public class BeanUtils {
    /**
     * The stored biometric account of a successful biometric open: user, token (the answer's
     * token) and the time; null without a bean or a user id.
     */
    public static UserBiometricBean convertBean(PassportCommonBean bean) {
        if (bean == null || bean.getUserId() == null || bean.getUserId().length() == 0) {
            return null;
        }
        UserBiometricBean local = new UserBiometricBean();
        long now = System.currentTimeMillis();
        local.setUid(bean.getUserId());
        local.setBiometricToken(bean.getToken());
        local.setUserName(bean.getUserName());
        local.setMobile(bean.getMobile());
        local.setCreateTime(now);
        local.setUpdateTime(now);
        return local;
    }
}
