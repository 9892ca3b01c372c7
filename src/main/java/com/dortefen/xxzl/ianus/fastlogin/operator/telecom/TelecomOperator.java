package com.dortefen.xxzl.ianus.fastlogin.operator.telecom;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.operator.BaseOperator;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger;

/**
 * 执行电信取号操作. The China Telecom one-tap SDK is not part of this build, so every step ends with
 * code 9 (the step could not start), as for an operator whose SDK fails to start.
 */
public class TelecomOperator extends BaseOperator {
    private static final String NO_SDK = "电信一键登录SDK不可用";

    @Override
    public void init(Context context) {
        Logger.log("TelecomOperator", "init");
        setOperatorName("ty");
        setContext(context.getApplicationContext());
        initialized.set(true);
    }

    @Override
    public void requestPhoneInfo(String mobile, IanusV2CallBack callBack, int timeoutInSeconds) {
        callBack.onResult(9, NO_SDK, null, null);
    }

    @Override
    public void requestLogin(String mobile, IanusV2CallBack callBack, Bundle bundle, int timeoutInSeconds) {
        callBack.onResult(9, NO_SDK, null, null);
    }

    @Override
    public void requestMobileAuth(String mobile, IanusV2CallBack callBack, Bundle bundle, int timeoutInSeconds) {
        callBack.onResult(9, NO_SDK, null, null);
    }
}
