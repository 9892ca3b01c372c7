package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginRequestUtils;
import com.dortefen.loginsdk.network.ApiUrls;

/**
 * The retrieve-password page (operate 20): the passport's web page, opened for a result so the
 * login page can finish when the password was reset and the user is signed in.
 */
public class PhoneRetrievePasswordActivity extends UserCommonWebActivity {

    public static void start(Activity activity, int requestCode, Request request) {
        if (activity == null) {
            return;
        }
        Request page = new Request.Builder().setExtra(request == null ? null : request.getParams()).setOperate(20)
                .setJumpLoginUrl(ApiUrls.getBaseUrl() + "h5/findpwd").setJumpLoginTitle("找回密码").create();
        Intent intent = new Intent(activity, PhoneRetrievePasswordActivity.class);
        intent.putExtra(LoginRequestUtils.KEY_REQUEST, page);
        activity.startActivityForResult(intent, requestCode);
    }
}
