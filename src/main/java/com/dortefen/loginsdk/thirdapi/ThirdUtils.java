/*
 * Turns third-party gateway type strings ("qq", "weixin", "sina", "accountAccess") into display
 * names, works out that type from a request's operate code, stores per-gateway bind status with a
 * client log event, packs QQ auth info into one pipe-separated string, and reports which optional
 * modules are injected as a decimal bit mask. The gateway type string links these helpers:
 * getThirdType produces it, and getThirdPlatName and saveThirdBindStatus consume it, comparing
 * without regard to case.
 */
package com.dortefen.loginsdk.thirdapi;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.model.QQAuthInfoBean;
import com.dortefen.loginsdk.storage.BiometricRemindStore;
import com.dortefen.loginsdk.thirdapi.bioauth.BioAuth;
import com.dortefen.loginsdk.thirdapi.faceapi.FaceVerify;
import com.dortefen.loginsdk.thirdapi.qqauth.QQAuthClient;
import com.dortefen.loginsdk.thirdapi.weiboauth.WeiboSignInAuth;
import com.dortefen.loginsdk.thirdapi.wxauth.WXAuth;

public class ThirdUtils {

    /**
     * Calling equalsIgnoreCase on the literal makes a null argument simply fail every branch, so
     * null or any unknown type returns the empty string rather than null.
     */
    public static String getThirdPlatName(String mGatewayType){
        String platName = "";
        if ("qq".equalsIgnoreCase(mGatewayType)) {
            platName = "QQ";
        } else if ("weixin".equalsIgnoreCase(mGatewayType)) {
            platName = "微信";
        } else if ("sina".equalsIgnoreCase(mGatewayType)) {
            platName = "微博";
        } else if ("accountAccess".equalsIgnoreCase(mGatewayType)) {
            platName = "Acme账号";
        }
        return platName;
    }

    /**
     * Each operate code belongs to at most one gateway group; for example operate 9 yields "qq"
     * and 32 yields "sina". A null request or an unlisted code returns null, which
     * getThirdPlatName turns into "" and saveThirdBindStatus ignores.
     */
    public static String getThirdType(Request request) {
        if (request != null) {
            if (request.getOperate() == 11
                    || request.getOperate() == 18
                    || request.getOperate() == 10
                    || request.getOperate() == 26) {
                return "weixin";
            } else if (request.getOperate() == 24
                    || request.getOperate() == 17
                    || request.getOperate() == 14
                    || request.getOperate() == 9
                    || request.getOperate() == 27) {
                return "qq";
            } else if (request.getOperate() == 25
                    || request.getOperate() == 19
                    || request.getOperate() == 6
                    || request.getOperate() == 32) {
                return "sina";
            } else if (request.getOperate() == 34
                    || request.getOperate() == 39
                    || request.getOperate() == 38) {
                return "accountAccess";
            }
        }
        return null;
    }

    /**
     * Unknown or null gateway types fall through every branch, so nothing is stored and nothing is
     * logged.
     */
    public static void saveThirdBindStatus(String gatewayType, boolean isBindSucc) {
        if("qq".equalsIgnoreCase(gatewayType)){
            BiometricRemindStore.saveQQBindStatus(isBindSucc);
            // The log call reads the static LoginConfig.appContext and clientLogSource, so those
            // must be set before any bind status is saved.
            LoginActionLog.writeClientLog(LoginConfig.appContext, "loginpersonal","qqbindsuc", LoginConfig.clientLogSource);
        }else if("weixin".equalsIgnoreCase(gatewayType)){
            BiometricRemindStore.saveWeixinBindStatus(isBindSucc);
            LoginActionLog.writeClientLog(LoginConfig.appContext, "loginpersonal","weixinbindsuc", LoginConfig.clientLogSource);
        }else if("sina".equalsIgnoreCase(gatewayType)){
            BiometricRemindStore.saveSinaBindStatus(isBindSucc);
            LoginActionLog.writeClientLog(LoginConfig.appContext, "loginpersonal","sinabindsuc", LoginConfig.clientLogSource);
        } else if ("accountAccess".equalsIgnoreCase(gatewayType)) {
            BiometricRemindStore.saveAccountAccessBindStatus(isBindSucc);
            LoginActionLog.writeClientLog(LoginConfig.appContext, "loginpersonal", "accountaccessbindsuc", LoginConfig.clientLogSource);
        }
    }

    /**
     * 生成QQ相关信息字符串
     */
    public static String generateQQbeanInfo(QQAuthInfoBean qqAuthInfoBean) {
        // A null bean gives an empty string instead of the text "null|null|null|null".
        if (qqAuthInfoBean == null)
            return "";
        StringBuilder builder = new StringBuilder();
        // Fields always come in the order openId|access_token|nickName|head; StringBuilder appends
        // a null field as the text "null".
        return builder.append(qqAuthInfoBean.getOpenId())
                .append("|")
                .append(qqAuthInfoBean.getAccess_token())
                .append("|")
                .append(qqAuthInfoBean.getNickName())
                .append("|")
                .append(qqAuthInfoBean.getHead())
                .toString();
    }

    /**
     * 已注入模块的位标记：1 人脸，2 微信，4 QQ，8 微博，16 生物认证
     */
    public static String generateInjectThirdInfo() {
        // Each injected module ORs in its own bit, so QQ plus face gives 4 | 1 = 5, returned as
        // "5", and all five modules give 31.
        int result = 0;
        if (QQAuthClient.isInject()) {
            result = result | 4;
        }
        if (WXAuth.isInject()) {
            result = result | 2;
        }
        if (WeiboSignInAuth.isInject()) {
            result = result | 8;
        }
        // Face is checked through isSupport, which in FaceVerify is also only a test for an
        // injected implementation.
        if (FaceVerify.isSupport()) {
            result = result | 1;
        }
        if (BioAuth.isInject()) {
            result = result | 0x10;
        }
        return String.valueOf(result);
    }
}
