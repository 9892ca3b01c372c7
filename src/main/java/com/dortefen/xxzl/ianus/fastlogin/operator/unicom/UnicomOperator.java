package com.dortefen.xxzl.ianus.fastlogin.operator.unicom;

import android.content.Context;
import android.os.Bundle;

import com.dortefen.xxzl.ianus.fastlogin.IanusV2CallBack;
import com.dortefen.xxzl.ianus.fastlogin.operator.BaseOperator;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger;

/**
 * 执行联通取号操作. The China Unicom one-tap SDK is not part of this build, so every step ends with
 * code 9 (the step could not start), as for an operator whose SDK fails to start.
 */
public class UnicomOperator extends BaseOperator {
    private static final String NO_SDK = "联通一键登录SDK不可用";

    @Override
    public void init(Context context) {
        Logger.log("UnicomOperator", "init");
        setOperatorName("lt");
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
